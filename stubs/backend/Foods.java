/*
 * Part of the backend stand-in (see BackendServer): recipes: detail, collect and the collected lists, video access, finished tasks and scores, short urls (gaps/F-server.md §3.1-3.6, 1.20, 1.21, 4.8).
 */
package backend;

class Foods {

	private final BackendServer server;

	Foods(BackendServer server) {
		this.server = server;
	}
}
