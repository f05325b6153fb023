/*
 * Part of the backend stand-in (see BackendServer): growth records: get, update, count (gaps/F-server.md §9.1-9.3).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Health {

	private final BackendServer server;
	/** Each user's growth records as the app sends them: {time (seconds), height, weight, head}. */
	final Map<Integer, List<Map<String, Object>>> records = new LinkedHashMap<Integer, List<Map<String, Object>>>();

	Health(BackendServer server) {
		this.server = server;
		server.route("/baby/user/get_health_data", d -> {
			Users.User u = server.users.user(d);
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("health_version", u.healthVersion);
			out.put("data", new ArrayList<Map<String, Object>>(records.getOrDefault(u.uid, new ArrayList<Map<String, Object>>())));
			return out;
		});
	}
}
