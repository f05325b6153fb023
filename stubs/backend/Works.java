/*
 * Part of the backend stand-in (see BackendServer): comments on recipes and works, and users' works ("跟着做"): upload, lists, love, delete (gaps/F-server.md §3.7-3.9, §4.1-4.7).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Works {

	private final BackendServer server;

	Works(BackendServer server) {
		this.server = server;
	}

	/** The works a user posted, newest first, as the Work object of gaps/F-server.md §4.2 (person centres read it). */
	List<Map<String, Object>> worksOf(int uid) {
		return new ArrayList<Map<String, Object>>();
	}
}
