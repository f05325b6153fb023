/*
 * Part of the backend stand-in (see BackendServer): the baby-food home page: suggestion modules, module lists, content pages, share urls, Baichuan items, the splash, doctor's advice (gaps/F-server.md §5, 1.15, 9.4).
 */
package backend;

class Home {

	private final BackendServer server;

	Home(BackendServer server) {
		this.server = server;
	}
}
