package backend;

import java.util.List;
import java.util.Map;

/** Test-side reads of the backend replacement's state that no app path returns (a user's hearts and push token, the error log). */
public final class SalesState {

	private SalesState() {
	}

	public static int score(BackendServer server, int uid) {
		return server.users.byUid.get(uid).score;
	}

	public static String pushToken(BackendServer server, int uid) {
		return server.users.byUid.get(uid).token;
	}

	public static List<Map<String, Object>> errLogs(BackendServer server) {
		return server.users.errLog;
	}
}
