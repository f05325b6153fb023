/*
 * Part of the backend stand-in (see BackendServer): growth records: get, update, count (gaps/F-server.md §9.1-9.3).
 */
package backend;

class Health {

	private final BackendServer server;

	Health(BackendServer server) {
		this.server = server;
	}
}
