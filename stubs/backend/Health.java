/*
 * Part of the backend stand-in (see BackendServer): growth records: get, update, count.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Health {

	private final BackendServer server;
	/** Each user's growth records as the app last uploaded them: {time, height, weight, head, score} by uid. */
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
		server.route("/baby/user/update_health_data", d -> {
			update(d);
			return null;
		});
		server.route("/baby/user/get_baby_health_info_count", d -> {
			Users.User u = server.users.user(d);
			List<Map<String, Object>> list = records.get(u.uid);
			return Users.mapOf("count", list == null ? 0 : list.size());
		});
	}

	/** Replaces the user's records with the uploaded ones and takes their health_version. */
	private void update(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		if (!(d.get("data") instanceof List)) {
			throw new BackendServer.Fail("缺少成长数据", null);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) d.get("data")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> in = (Map<String, Object>) o;
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("time", (long) number(in, "time"));
			r.put("height", number(in, "height"));
			r.put("weight", number(in, "weight"));
			r.put("head", number(in, "head"));
			r.put("score", number(in, "score"));
			list.add(r);
		}
		list.sort((a, b) -> Long.compare((Long) a.get("time"), (Long) b.get("time")));
		records.put(u.uid, list);
		u.healthVersion = (long) number(d, "health_version");
	}

	private static double number(Map<String, Object> d, String key) {
		Object v = d.get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}
}
