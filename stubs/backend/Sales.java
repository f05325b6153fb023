/*
 * Part of the backend stand-in (see BackendServer): special sales: commodities, details, favours, wish list, buy check, share; invitations (gaps/F-server.md §8, 1.18, 1.19).
 */
package backend;

class Sales {

	private final BackendServer server;

	Sales(BackendServer server) {
		this.server = server;
	}
}
