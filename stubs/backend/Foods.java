/*
 * Part of the backend stand-in (see BackendServer): recipes: detail, collect and the collected lists, video access, finished tasks and scores, short urls.
 */
package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.reflect.TypeToken;

class Foods {

	/** Hearts per task and per video, as the bootstrap reply tells the app (Users: score{share, dianzan, consumer}). */
	static final int SHARE = 2, DIANZAN = 2, CONSUMER = 5, SHARES_A_DAY = 3;
	/** Yuezi recipes have ids from here on. */
	static final int YUEZI_FIRST = 100000;

	private static class Collect {
		final int uid, foodId;
		final long time;

		Collect(int uid, int foodId, long time) {
			this.uid = uid;
			this.foodId = foodId;
			this.time = time;
		}
	}

	private final BackendServer server;
	/** Collections, oldest first. */
	private final List<Collect> collects = new ArrayList<Collect>();
	/** "uid:food_id" of every video a user has paid hearts for. */
	private final Set<String> access = new HashSet<String>();
	/** uid → "yyyy-MM-dd:count" of rewarded shares. */
	private final Map<Integer, String> sharesToday = new LinkedHashMap<Integer, String>();
	/** The recipes of the served databases (baby_food and yuezi_food rows), by food_id. */
	private final Map<Integer, Map<String, Object>> recipes = new LinkedHashMap<Integer, Map<String, Object>>();

	Foods(BackendServer server) {
		this.server = server;
		loadRecipes(new File(System.getProperty("backend.db.dir", "target/server-db")));
		server.route("/baby/foods/detail", this::detail);
		server.route("/yuezi/foods/detail_1_5", this::detail);
		server.route("/baby/foods/detail_info_1_5", this::videoEnable);
		server.route("/yuezi/foods/detail_info_1_5", this::videoEnable);
		server.route("/baby/foods/put_access_1_5", this::putAccess);
		server.route("/yuezi/foods/put_access_1_5", this::putAccess);
		server.route("/baby/foods/collect", this::collect);
		server.route("/baby/foods/get_collected_foods", d -> collected(d, false));
		server.route("/yuezi/foods/get_collected_resource", d -> collected(d, true));
		server.route("/consumer/consumer/finished_task", this::finishedTask);
		server.route("/consumer/consumer/get_score", d -> Users.mapOf("score", server.users.user(d).score));
		server.route("/baby/resource/get_short_url", this::shortUrl);
	}

	/** Reads the recipe tables of the served SQLite files with the build's python3 (the JDK has no SQLite driver). */
	private void loadRecipes(File dir) {
		String script = "import sqlite3,json,sys\nout=[]\nfor f,t in ((sys.argv[1],'baby_food'),(sys.argv[2],'yuezi_food')):\n"
				+ "  try:\n    c=sqlite3.connect(f);c.row_factory=sqlite3.Row\n    out+=[dict(r) for r in c.execute('select * from '+t)]\n"
				+ "  except Exception: pass\nprint(json.dumps(out))\n";
		try {
			Process p = new ProcessBuilder("python3", "-c", script, new File(dir, "BabyFood.sqlite.new").getPath(),
					new File(dir, "YueZi.sqlite.new").getPath()).redirectErrorStream(false).start();
			String json = new String(BackendServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
			p.waitFor();
			List<Map<String, Object>> rows = BackendServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
			for (Map<String, Object> row : rows) {
				recipes.put(BackendServer.intOf(row, "food_id"), row);
			}
		} catch (Exception e) {
			System.err.println("backend: no recipe tables: " + e);
		}
	}

	private Map<String, Object> recipe(Map<String, Object> d) throws BackendServer.Fail {
		Map<String, Object> food = recipes.get(BackendServer.intOf(d, "food_id"));
		if (food == null) {
			throw new BackendServer.Fail("没有这道菜谱", new LinkedHashMap<String, Object>());
		}
		return food;
	}

	private Collect findCollect(int uid, int foodId) {
		for (Collect c : collects) {
			if (c.uid == uid && c.foodId == foodId) {
				return c;
			}
		}
		return null;
	}

	private Object detail(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		recipe(d);
		return Users.mapOf("colloct_status", findCollect(u.uid, BackendServer.intOf(d, "food_id")) == null ? 0 : 1);
	}

	private Object videoEnable(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		recipe(d);
		boolean paid = access.contains(u.uid + ":" + BackendServer.intOf(d, "food_id"));
		return Users.mapOf("video_enable", paid || u.score >= CONSUMER ? 1 : 0);
	}

	private Object putAccess(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		recipe(d);
		if (access.add(u.uid + ":" + BackendServer.intOf(d, "food_id"))) {
			u.score = Math.max(0, u.score - CONSUMER);
		}
		return Users.mapOf("score", u.score);
	}

	private Object collect(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		int foodId = BackendServer.intOf(d, "food_id");
		Collect old = findCollect(u.uid, foodId);
		if (BackendServer.intOf(d, "status") == 1) {
			recipe(d);
			if (old == null) {
				collects.add(new Collect(u.uid, foodId, System.currentTimeMillis() / 1000));
			}
		} else if (old != null) {
			collects.remove(old);
		}
		return null;
	}

	/** A user's collected recipes of one half, newest first, one page; the yueshi list carries the recipe fields. */
	private Object collected(Map<String, Object> d, boolean yuezi) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		int perPage = Math.max(1, BackendServer.intOf(d, "per_page"));
		int offset = (Math.max(1, BackendServer.intOf(d, "page")) - 1) * perPage;
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (int i = collects.size() - 1; i >= 0; i--) {
			Collect c = collects.get(i);
			if (c.uid != u.uid || (c.foodId >= YUEZI_FIRST) != yuezi) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("food_id", String.valueOf(c.foodId));
			if (yuezi) {
				Map<String, Object> food = recipes.get(c.foodId);
				item.put("name", BackendServer.strOf(food, "name"));
				item.put("tip", BackendServer.strOf(food, "tips"));
				item.put("pic_url", picUrl(food));
				item.put("video_url", videoUrl(food));
				item.put("time", BackendServer.strOf(food, "time"));
			}
			mine.add(item);
		}
		return mine.subList(Math.min(offset, mine.size()), Math.min(offset + perPage, mine.size()));
	}

	/** face_url of the row, or the picture of its face bucket and key on this server. */
	private String picUrl(Map<String, Object> food) {
		String url = BackendServer.strOf(food, "face_url");
		String key = BackendServer.strOf(food, "face_key");
		return !url.isEmpty() || key.isEmpty() ? url : server.staticUrl("img/" + BackendServer.strOf(food, "face_bucket") + "/" + key);
	}

	/** video_url of the row, or the video of its video bucket and key on this server; null for a recipe without one. */
	private String videoUrl(Map<String, Object> food) {
		String url = BackendServer.strOf(food, "video_url");
		String key = BackendServer.strOf(food, "video_key");
		return !url.isEmpty() ? url : key.isEmpty() ? null : server.staticUrl("video/" + BackendServer.strOf(food, "video_bucket") + "/" + key);
	}

	private Object finishedTask(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		int task = BackendServer.intOf(d, "task_type");
		if (task == 1) {
			String today = LocalDate.now().toString();
			String record = sharesToday.getOrDefault(u.uid, today + ":0");
			int count = record.startsWith(today + ":") ? Integer.parseInt(record.substring(today.length() + 1)) : 0;
			if (count >= SHARES_A_DAY) {
				throw new BackendServer.Fail("每天分享三次之后将不会获得积分喔", Users.mapOf("score", u.score));
			}
			sharesToday.put(u.uid, today + ":" + (count + 1));
			u.score += SHARE;
		} else if (task == 2) {
			u.score += DIANZAN;
		} else {
			throw new BackendServer.Fail("未知任务", Users.mapOf("score", u.score));
		}
		return Users.mapOf("score", u.score);
	}

	/** The recipe's share page on this server (a small page with its name, tips and picture). */
	private Object shortUrl(Map<String, Object> d) throws BackendServer.Fail {
		server.users.user(d);
		Map<String, Object> food = recipe(d);
		String page = "share/food-" + BackendServer.intOf(d, "food_id") + ".html";
		String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(BackendServer.strOf(food, "name")) + "</title></head><body><h1>"
				+ escape(BackendServer.strOf(food, "name")) + "</h1><img src=\"" + picUrl(food) + "\"><p>"
				+ escape(BackendServer.strOf(food, "tips")).replace("\n", "<br>") + "</p></body></html>";
		server.files.put(page, html.getBytes(StandardCharsets.UTF_8));
		return Users.mapOf("tinyurl", server.staticUrl(page));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
