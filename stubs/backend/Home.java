/*
 * Part of the backend stand-in (see BackendServer): the baby-food home page: suggestion modules, module lists, content pages, share urls, Baichuan items, the splash, doctor's advice.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Home {

	/** A seeded home module: the items it holds, each for a range of baby months. */
	static class Module {
		int moduleId, style;
		String title, color, icon;
		final List<Item> items = new ArrayList<Item>();
	}

	/** A module's item: its row on the home page and its article (the body put into a web style). */
	static class Item {
		int itemId, contentStyle, openType, fromMonth, toMonth;
		String title, desc, image = "", style = "default", content;
		final List<Map<String, Object>> moreParams = new ArrayList<Map<String, Object>>();
	}

	/** A doctor's advice article, for a range of baby months. */
	static class Advice {
		String title, doctor;
		int fromMonth, toMonth;
		String page;
	}

	private final BackendServer server;
	final List<Module> modules = new ArrayList<Module>();
	final List<Advice> advices = new ArrayList<Advice>();

	Home(BackendServer server) {
		this.server = server;
		seed();
		server.route("/baby/suggestion/get_suggestion_list", d -> suggestions(d));
		server.route("/baby/suggestion/get_content", d -> content(d));
		server.route("/baby/suggestion/get_module_list", d -> moduleList(d));
		server.route("/baby/suggestion/get_suggestion_share_url", d -> shareUrl(d));
		server.route("/baby/user/get_baby_health_suggestion", d -> advice(d));
	}

	/** The modules for the baby's months: module 101 (the plan, built by the app) always, the others with the items
	 * whose month range holds the baby's months, a module without such items left out. */
	private List<Map<String, Object>> suggestions(Map<String, Object> d) {
		int months = BackendServer.intOf(d, "months");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Module m : modules) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Item it : m.items) {
				if (months >= it.fromMonth && months <= it.toMonth) {
					items.add(itemView(it));
				}
			}
			if (m.moduleId != 101 && items.isEmpty()) {
				continue;
			}
			Map<String, Object> mv = new LinkedHashMap<String, Object>();
			mv.put("module_id", m.moduleId);
			mv.put("style", m.style);
			mv.put("title", m.title);
			mv.put("color", m.color);
			mv.put("icon", server.staticUrl("img/" + m.icon));
			if (m.moduleId != 101) {
				mv.put("items", items);
			}
			list.add(mv);
		}
		return list;
	}

	private Map<String, Object> itemView(Item it) {
		Map<String, Object> iv = new LinkedHashMap<String, Object>();
		iv.put("item_id", it.itemId);
		iv.put("content_style", it.contentStyle);
		iv.put("open_type", it.openType);
		iv.put("title", it.title);
		iv.put("desc", it.desc);
		iv.put("image", it.image.isEmpty() ? "" : server.staticUrl("img/" + it.image));
		iv.put("more_params", it.moreParams);
		return iv;
	}

	private Item item(Map<String, Object> d) throws BackendServer.Fail {
		int moduleId = BackendServer.intOf(d, "module_id"), itemId = BackendServer.intOf(d, "item_id");
		for (Module m : modules) {
			if (m.moduleId == moduleId) {
				for (Item it : m.items) {
					if (it.itemId == itemId) {
						return it;
					}
				}
			}
		}
		return null;
	}

	private Map<String, Object> content(Map<String, Object> d) throws BackendServer.Fail {
		Item it = item(d);
		if (it == null || it.content == null) {
			throw new BackendServer.Fail("内容不存在", new LinkedHashMap<String, Object>());
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("style", it.style);
		out.put("content", it.content);
		return out;
	}

	/** The module's articles in groups by month stage, and where the asked item sits among them. */
	private Map<String, Object> moduleList(Map<String, Object> d) throws BackendServer.Fail {
		int moduleId = BackendServer.intOf(d, "module_id"), itemId = BackendServer.intOf(d, "item_id");
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
		Map<String, Object> current = new LinkedHashMap<String, Object>();
		current.put("group_index", 0);
		current.put("item_index", 0);
		for (Module m : modules) {
			if (m.moduleId != moduleId) {
				continue;
			}
			for (Item it : m.items) {
				if (it.content == null) {
					continue;
				}
				String stage = stage(it);
				List<Map<String, Object>> group = groups.get(stage);
				if (group == null) {
					groups.put(stage, group = new ArrayList<Map<String, Object>>());
				}
				if (it.itemId == itemId) {
					current.put("group_index", groups.size() - 1);
					current.put("item_index", group.size());
				}
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("header", stage);
				Map<String, Object> iv = new LinkedHashMap<String, Object>();
				iv.put("item_id", it.itemId);
				iv.put("title", it.title);
				iv.put("image", it.image.isEmpty() ? "" : server.staticUrl("img/" + it.image));
				entry.put("item", iv);
				group.add(entry);
			}
		}
		List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
			Map<String, Object> gv = new LinkedHashMap<String, Object>();
			gv.put("title", g.getKey());
			gv.put("items", g.getValue());
			groupList.add(gv);
		}
		if (groupList.isEmpty()) {
			throw new BackendServer.Fail("栏目不存在", Users.mapOf("group", groupList));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("group", groupList);
		out.put("current_item", current);
		return out;
	}

	private static String stage(Item it) {
		return it.toMonth >= 99 ? it.fromMonth + "个月以上" : it.fromMonth + "-" + it.toMonth + "个月";
	}

	/** A short link to a page holding the article, with what the share shows. */
	private Map<String, Object> shareUrl(Map<String, Object> d) throws BackendServer.Fail {
		Item it = item(d);
		if (it == null || it.content == null) {
			throw new BackendServer.Fail("内容不存在", new LinkedHashMap<String, Object>());
		}
		String page = "s/" + BackendServer.intOf(d, "module_id") + "-" + it.itemId + ".html";
		server.files.put(page, ("<html><head><meta charset=\"utf-8\"><title>" + it.title + "</title></head><body>"
				+ it.content + "</body></html>").getBytes(StandardCharsets.UTF_8));
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("tinyurl", server.staticUrl(page));
		out.put("title", it.title);
		out.put("desc", it.desc);
		out.put("icon", server.staticUrl("img/logo.png"));
		return out;
	}

	/** The advice articles for the user's baby's months (all of them while the baby is unknown). */
	private List<Map<String, Object>> advice(Map<String, Object> d) throws BackendServer.Fail {
		Users.User u = server.users.user(d);
		int months = u.baby == null ? -1 : Users.months((String) u.baby.get("birthday"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Advice a : advices) {
			if (months < 0 || (months >= a.fromMonth && months <= a.toMonth)) {
				Map<String, Object> av = new LinkedHashMap<String, Object>();
				av.put("title", a.title);
				av.put("doctor", a.doctor);
				av.put("url", server.staticUrl(a.page));
				list.add(av);
			}
		}
		return list;
	}

	private Module module(int id, int style, String title, String color, String icon) {
		Module m = new Module();
		m.moduleId = id;
		m.style = style;
		m.title = title;
		m.color = color;
		m.icon = icon;
		modules.add(m);
		return m;
	}

	private Item item(Module m, int id, int contentStyle, int openType, int from, int to, String title, String desc,
			String image, String content) {
		Item it = new Item();
		it.itemId = id;
		it.contentStyle = contentStyle;
		it.openType = openType;
		it.fromMonth = from;
		it.toMonth = to;
		it.title = title;
		it.desc = desc;
		it.image = image;
		it.content = content;
		m.items.add(it);
		return it;
	}

	private static Map<String, Object> param(String name, String value) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("name", name);
		p.put("value", value);
		return p;
	}

	private void seed() {
		module(101, 401, "我的辅食计划", "7bb661", "icon_plan");
		Module zaojiao = module(105, 401, "早教课堂", "72c8fa", "icon_zaojiao");
		item(zaojiao, 1, 203, 302, 0, 6, "和宝宝玩躲猫猫", "锻炼宝宝的客体永久性", "zaojiao_1",
				"<h3>和宝宝玩躲猫猫</h3><p>用手帕遮住脸再拿开，宝宝会发现妈妈一直都在。</p>").moreParams.add(param("subtitle", "0-6个月 · 认知"));
		item(zaojiao, 2, 203, 302, 4, 12, "认识身体的部位", "边指边说，宝宝学得快", "zaojiao_2",
				"<h3>认识身体的部位</h3><p>洗澡时指着鼻子、眼睛、小手说给宝宝听。</p>").moreParams.add(param("subtitle", "4-12个月 · 语言"));
		item(zaojiao, 3, 203, 302, 7, 99, "学着搭积木", "手眼协调的好游戏", "zaojiao_3",
				"<h3>学着搭积木</h3><p>先搭两块，再慢慢加高，推倒也是一种乐趣。</p>").moreParams.add(param("subtitle", "7个月以上 · 动作"));
		Module yuer = module(106, 401, "育儿百科", "f8674f", "icon_yuer");
		item(yuer, 11, 204, 302, 0, 6, "宝宝夜里总醒怎么办", "建立睡前程序，白天多活动",  "",
				"<h3>宝宝夜里总醒怎么办</h3><p>固定的洗澡、换睡衣、讲故事，能帮宝宝分清白天和夜晚。</p>");
		item(yuer, 12, 204, 302, 4, 12, "出牙期的护理", "牙胶和清洁都很重要", "",
				"<h3>出牙期的护理</h3><p>出牙时用干净纱布擦拭牙龈，准备冷藏过的牙胶。</p>");
		item(yuer, 13, 204, 302, 10, 99, "学走路不必急", "让宝宝按自己的节奏来", "",
				"<h3>学走路不必急</h3><p>多给宝宝光脚在地上爬和站的机会，不建议用学步车。</p>");
		Module hot = module(107, 401, "热门话题", "8272fa", "icon_hot");
		Item topic = item(hot, 21, 205, 303, 0, 99, "第一次添加辅食，大家都是怎么做的？", "", "", null);
		topic.moreParams.add(param("class_name", "辅食交流"));
		topic.moreParams.add(param("view_count", "128"));
		topic.moreParams.add(param("reply_count", "16"));
		Module ads = module(108, 402, "活动", "fd6876", "icon_ad");
		Item ad = item(ads, 31, 206, 307, 0, 99, "辅食课堂开课啦", "", "ad_banner", null);
		ad.moreParams.add(param("url", server.staticUrl("pages/ad/class.html")));
		ad.moreParams.add(param("web_title", "辅食课堂"));
		ad.moreParams.add(param("disappear_tag", "0"));
		item(ads, 3092, 206, 309, 0, 99, "进口婴儿有机果泥 6袋", "", "ad_baichuan", null); // a Baichuan item (Sales), opened in the app
		// screens the app opens only by a server item's class_name (open_type 308): invite friends and the two older sale lists
		String[][] screens = { { "3081", "邀请好友，赚爱心", "ad_invite", "YaoQinHaoYouActivity" },
				{ "3082", "萌宝特卖", "ad_temai", "MengBaoTeMaiActivity" }, { "3083", "今日特卖", "ad_temai_new", "NewMengBaoTeMaiActivity_" } };
		for (String[] s : screens) {
			item(ads, Integer.parseInt(s[0]), 206, 308, 0, 99, s[1], "", s[2], null).moreParams
					.add(param("class_name", "com.solnonor.mbms.ui.activity." + s[3]));
		}
		server.files.put("pages/ad/class.html", "<html><head><meta charset=\"utf-8\"></head><body><h3>辅食课堂</h3><p>每周三晚八点，营养师在线答疑。</p></body></html>"
				.getBytes(StandardCharsets.UTF_8));

		String[][] adv = { { "宝宝身高增长的规律", "儿科 王医生", "0", "12" }, { "怎样判断宝宝体重是否正常", "儿保科 李医生", "0", "36" },
				{ "头围的测量方法", "儿保科 张医生", "0", "24" }, { "幼儿挑食与生长发育", "营养科 陈医生", "12", "99" } };
		for (int i = 0; i < adv.length; i++) {
			Advice a = new Advice();
			a.title = adv[i][0];
			a.doctor = adv[i][1];
			a.fromMonth = Integer.parseInt(adv[i][2]);
			a.toMonth = Integer.parseInt(adv[i][3]);
			a.page = "pages/health/" + (i + 1) + ".html";
			server.files.put(a.page, ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + a.title + "</h3><p>" + a.doctor
					+ "：定期测量并记录，和标准曲线对照着看。</p></body></html>").getBytes(StandardCharsets.UTF_8));
			advices.add(a);
		}
	}
}
