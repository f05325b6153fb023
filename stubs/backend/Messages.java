/*
 * Part of the backend stand-in (see BackendServer): private messages, announcements, unread state, and the person centres of both halves (gaps/F-server.md §7, 1.11-1.14).
 */
package backend;

class Messages {

	private final BackendServer server;

	Messages(BackendServer server) {
		this.server = server;
	}

	/** Whether a user has unread private messages. */
	boolean hasUnread(int uid) {
		return false;
	}
}
