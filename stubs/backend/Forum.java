/*
 * Part of the backend stand-in (see BackendServer): the forum: classes, topics, replies, pictures, likes and votes, my topics (gaps/F-server.md §6).
 */
package backend;

class Forum {

	private final BackendServer server;

	Forum(BackendServer server) {
		this.server = server;
	}

	/** How many topics a user has posted (person centres read it). */
	int topicCount(int uid) {
		return 0;
	}
}
