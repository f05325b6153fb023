/*
 * Part of the backend stand-in (see BackendServer): special sales: commodities, details, favours, wish list, buy check, share; invitations.
 * Also the Baichuan items of the home page.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds special-sale commodities, home-page Baichuan items and invitation codes in memory. The
 * constructor seeds six commodities, two items and their HTML pages, then registers every route.
 * Status comes from the clock on each call: 0 before start, 2 once past end or with num at 0 or
 * less, else 1. So 102, seeded with num 0, reads as sold out inside its window. set_favor removes
 * the uid before re-adding it, which keeps favours free of duplicates with the newest last.
 * Invitation codes are six digits, drawn at random until unused and mapped both ways; a valid code
 * gives each side 5 hearts, once per invitee.
 */
class Sales {

	/** A seeded commodity; times are Unix seconds, prices numeric strings as the detail screen reads them. */
	static class Commodity {
		int id, width = 750, height = 400, num, saled, openType, shopType, baoyou;
		String title, place, price, reservePrice, openIid, notifTitle, notifText, group;
		long start, end;
		/** Who set a reminder/wish, latest last: uids. */
		final List<Integer> favors = new ArrayList<Integer>();

		/** 0 not started, 1 on sale, 2 ended or sold out. */
		int status(long now) {
			return now < start ? 0 : now > end || num <= 0 ? 2 : 1;
		}
	}

	/** The home page's Baichuan (Taobao/Tmall) items, by item_id. */
	static class BaichuanItem {
		int itemId, shopType;
		String title, openIid, shareTitle, shareDesc;
	}

	/** The hearts an accepted invitation gives each side (the create reply's score.invitated). */
	static final int INVITATION_HEARTS = 5;

	private final BackendServer server;
	final Map<Integer, Commodity> commodities = new LinkedHashMap<Integer, Commodity>();
	final Map<Integer, BaichuanItem> baichuan = new LinkedHashMap<Integer, BaichuanItem>();
	/** uid → invitation code, and back. */
	final Map<Integer, Integer> codes = new LinkedHashMap<Integer, Integer>();
	private final Map<Integer, Integer> codeOwners = new LinkedHashMap<Integer, Integer>();
	private final Random random = new Random();

	Sales(BackendServer server) {
		this.server = server;
		long now = System.currentTimeMillis() / 1000;
		seed(101, "早场 10:00", "新西兰有机胡萝卜泥 宝宝辅食 4袋装", "新西兰", "29.90", "59.80", now - 3600, now + 26 * 3600, 50, 120, 0, 1, 86001, 86002, 86003, 86004, 86005, 86006);
		seed(102, "早场 10:00", "婴儿原味有机米粉 400g", "澳大利亚", "45.00", "68.00", now - 3600, now + 26 * 3600, 0, 300, 0, 0, 86001, 86002);
		seed(106, "早场 10:00", "宝宝有机蓝莓溶豆 20g", "美国", "24.90", "39.00", now - 3600, now + 26 * 3600, 80, 66, 0, 1);
		seed(105, "午场 14:00", "婴儿纯棉口水巾 10条装", "中国·南通", "35.50", "49.00", now - 600, now + 5 * 3600, 200, 38, 1, 1, 86003);
		seed(103, null, "宝宝手指磨牙饼干 原味", "英国", "19.90", "39.90", now + 2 * 3600, now + 50 * 3600, 100, 0, 0, 0, 86002, 86004);
		seed(104, null, "儿童不锈钢餐具套装", "德国", "88.00", "128.00", now + 2 * 3600, now + 50 * 3600, 30, 0, 0, 1);
		baichuan(3091, 1, "宝宝辅食研磨碗套装", "AAEhZ9Y3AAeGwJedwSnHktBI");
		baichuan(3092, 2, "进口婴儿有机果泥 6袋", "AAGkNs2hAAeGwJedwSnHktBI");
		page("pages/tmall/detail.html", "天猫商品详情", "萌宝优选 天猫旗舰店");
		page("pages/share/app.html", "萌宝辅食", "下载萌宝辅食app 陪伴宝宝成长每一天！");

		server.route("/commodity/commodity/get_list_2", d -> {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("top_ads", ads());
			List<Object> list = new ArrayList<Object>();
			for (Commodity c : commodities.values()) {
				list.add(view(c, uidOf(d)));
			}
			out.put("list", list);
			out.put("bottom_ads", emptyAds());
			return out;
		});
		server.route("/commodity/commodity/get_list_3", d -> listByGroup(uidOf(d)));
		server.route("/commodity/commodity/detail_3", d -> detail(commodity(d), uidOf(d)));
		server.route("/commodity/commodity/get_commodity_favors", d -> {
			Commodity c = commodity(d);
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("favor_count", c.favors.size());
			out.put("favors", favorHeads(c));
			return out;
		});
		server.route("/commodity/favor/set_favor", d -> {
			Commodity c = commodity(d);
			int uid = server.users.user(d).uid;
			c.favors.remove(Integer.valueOf(uid));
			if (BackendServer.intOf(d, "favor_status") == 1) {
				c.favors.add(uid);
			}
			return Users.mapOf("favor_count", c.favors.size());
		});
		server.route("/commodity/favor/my_favors", d -> {
			int uid = server.users.user(d).uid;
			List<Object> list = new ArrayList<Object>();
			for (Commodity c : commodities.values()) {
				if (c.favors.contains(uid)) {
					list.add(view(c, uid));
				}
			}
			return list;
		});
		server.route("/commodity/commodity/check_commodity2", d -> {
			Commodity c = commodity(d);
			int status = c.status(System.currentTimeMillis() / 1000);
			if (status == 0) {
				throw new BackendServer.Fail("抢购还没有开始，请稍候", null);
			}
			if (status == 2) {
				throw new BackendServer.Fail("该商品已抢光", null);
			}
			return null;
		});
		server.route("/commodity/commodity/share", d -> {
			Commodity c = commodity(d);
			return share(c.title, "萌宝特卖：￥" + c.price + "（原价￥" + c.reservePrice + "），" + c.place + "直供",
					"pages/share/commodity_" + c.id + ".html", "img/commodity_" + c.id + "_1");
		});
		server.route("/commodity/commodity/get_commodity_num", d -> {
			List<Object> list = new ArrayList<Object>();
			Object ids = d.get("commoditys");
			if (ids instanceof List) {
				for (Object id : (List<?>) ids) {
					Commodity c = commodities.get(((Number) id).intValue());
					if (c != null) {
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("commodity_id", c.id);
						m.put("num", c.num);
						m.put("saled", c.saled);
						list.add(m);
					}
				}
			}
			return list;
		});

		server.route("/baby/suggestion/getBaichuanContent", d -> {
			BaichuanItem b = baichuanItem(d);
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("shop_type", b.shopType);
			out.put("content_url", server.staticUrl("pages/baichuan/" + b.itemId + ".html"));
			out.put("share_title", b.shareTitle);
			out.put("share_desc", b.shareDesc);
			out.put("share_img", server.staticUrl("img/baichuan_" + b.itemId));
			out.put("title", b.title);
			out.put("open_iid", b.openIid);
			return out;
		});
		server.route("/baby/suggestion/get_baichuan_short_url", d -> Users.mapOf("tinyurl",
				server.staticUrl("pages/share/baichuan_" + baichuanItem(d).itemId + ".html")));

		server.route("/invitation/get_invitation_code", d -> Users.mapOf("code", codeOf(server.users.user(d).uid)));
		server.route("/invitation/check_invitation", d -> {
			Users.User u = server.users.user(d);
			String typed = BackendServer.strOf(d, "code").trim();
			Integer owner = typed.matches("\\d{1,9}") ? codeOwners.get(Integer.valueOf(typed)) : null;
			if (owner == null) {
				throw new BackendServer.Fail("邀请码不存在，请核对后再填写", null);
			}
			if (owner == u.uid) {
				throw new BackendServer.Fail("不能填写自己的邀请码", null);
			}
			if (u.invitated == 1) {
				throw new BackendServer.Fail("你已经填写过邀请码了", null);
			}
			u.invitated = 1;
			u.score += INVITATION_HEARTS;
			server.users.byUid.get(owner).score += INVITATION_HEARTS;
			return null;
		});

	}

	private void seed(int id, String group, String title, String place, String price, String reserve, long start, long end,
			int num, int saled, int openType, int baoyou, int... favourers) {
		Commodity c = new Commodity();
		c.id = id;
		c.group = group;
		c.title = title;
		c.place = place;
		c.price = price;
		c.reservePrice = reserve;
		c.start = start;
		c.end = end;
		c.num = num;
		c.saled = saled;
		c.openType = openType;
		c.shopType = openType == 1 ? 1 : 2;
		c.openIid = "AAF" + id + "x7HAAeGwJedwSnHktBI";
		c.baoyou = baoyou;
		c.notifTitle = "萌宝特卖提醒";
		c.notifText = "您关注的“" + title + "”马上开抢了！";
		for (int uid : favourers) {
			c.favors.add(uid);
		}
		commodities.put(id, c);
		page("pages/share/commodity_" + id + ".html", title, "￥" + price + " 原价￥" + reserve);
	}

	private void baichuan(int itemId, int shopType, String title, String openIid) {
		BaichuanItem b = new BaichuanItem();
		b.itemId = itemId;
		b.shopType = shopType;
		b.title = title;
		b.openIid = openIid;
		b.shareTitle = "萌宝优选：" + title;
		b.shareDesc = "妈妈们都在买的" + title;
		baichuan.put(itemId, b);
		page("pages/baichuan/" + itemId + ".html", title, "商品详情：" + title + "（" + (shopType == 2 ? "天猫" : "淘宝") + "）");
		page("pages/share/baichuan_" + itemId + ".html", b.shareTitle, b.shareDesc);
	}

	private void page(String path, String title, String body) {
		server.files.put(path, ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static int uidOf(Map<String, Object> d) {
		return BackendServer.intOf(d, "uid");
	}

	private Commodity commodity(Map<String, Object> d) throws BackendServer.Fail {
		Commodity c = commodities.get(BackendServer.intOf(d, "commodity_id"));
		if (c == null) {
			throw new BackendServer.Fail("商品不存在", new LinkedHashMap<String, Object>());
		}
		return c;
	}

	private BaichuanItem baichuanItem(Map<String, Object> d) throws BackendServer.Fail {
		BaichuanItem b = baichuan.get(BackendServer.intOf(d, "item_id"));
		if (b == null) {
			throw new BackendServer.Fail("商品不存在", new LinkedHashMap<String, Object>());
		}
		return b;
	}

	/** A user's stable unique six-digit code, made on first ask. */
	private int codeOf(int uid) {
		Integer code = codes.get(uid);
		while (code == null) {
			int candidate = 100000 + random.nextInt(900000);
			if (!codeOwners.containsKey(candidate)) {
				code = candidate;
				codes.put(uid, code);
				codeOwners.put(code, uid);
			}
		}
		return code;
	}

	/** The Commodity object as the lists read it, for one user. */
	Map<String, Object> view(Commodity c, int uid) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("commodity_id", c.id);
		m.put("title", c.title);
		m.put("img", server.staticUrl("img/commodity_" + c.id + "_1"));
		m.put("width", c.width);
		m.put("height", c.height);
		m.put("place", c.place);
		m.put("price", c.price);
		m.put("reserve_price", c.reservePrice);
		m.put("price_start_time", c.start);
		m.put("price_end_time", c.end);
		m.put("num", c.num);
		m.put("saled", c.saled);
		m.put("status", c.status(System.currentTimeMillis() / 1000));
		m.put("favor_status", c.favors.contains(uid) ? 1 : 0);
		m.put("favor_count", c.favors.size());
		m.put("notif_title", c.notifTitle);
		m.put("notif_text_android", c.notifText);
		m.put("open_type", c.openType);
		m.put("open_iid", c.openIid);
		m.put("shop_type", c.shopType);
		return m;
	}

	private Map<String, Object> detail(Commodity c, int uid) {
		long now = System.currentTimeMillis() / 1000;
		Map<String, Object> m = view(c, uid);
		m.put("baoyou", c.baoyou);
		// purchases happen in the Taobao pages and are never reported to this server
		m.put("buy_status", 0);
		int status = c.status(now);
		m.put("start_seconds", status == 0 ? c.start - now : status == 1 ? c.end - now : 0);
		Map<String, Object> imgs = new LinkedHashMap<String, Object>();
		List<Object> urls = new ArrayList<Object>();
		List<Object> details = new ArrayList<Object>();
		for (int i = 1; i <= 3; i++) {
			urls.add(server.staticUrl("img/commodity_" + c.id + "_" + i));
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("url", server.staticUrl("img/commodity_" + c.id + "_detail" + i));
			d.put("width", 750);
			d.put("height", 500 + 100 * i);
			details.add(d);
		}
		imgs.put("urls", urls);
		imgs.put("img_width", 750);
		imgs.put("img_height", 750);
		m.put("imgs", imgs);
		m.put("detail_imgs", details);
		m.put("favors", favorHeads(c));
		return m;
	}

	/** The latest favourers' avatars, padded with "" to the five the detail screen shows. */
	private List<Object> favorHeads(Commodity c) {
		List<Object> heads = new ArrayList<Object>();
		for (int i = c.favors.size() - 1; i >= 0; i--) {
			Users.User u = server.users.byUid.get(c.favors.get(i));
			String key = u != null && u.profile != null ? (String) u.profile.get("head_key") : "head_" + c.favors.get(i);
			heads.add(Users.mapOf("head_url", server.users.headUrl(key)));
		}
		while (heads.size() < 5) {
			heads.add(Users.mapOf("head_url", ""));
		}
		return heads;
	}

	/** get_list_3: the groups on sale now (by their sale slot), and the next sale to start. */
	private Map<String, Object> listByGroup(int uid) {
		long now = System.currentTimeMillis() / 1000;
		Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
		List<Object> next = new ArrayList<Object>();
		long nextStart = Long.MAX_VALUE;
		for (Commodity c : commodities.values()) {
			if (c.status(now) == 0) {
				next.add(view(c, uid));
				nextStart = Math.min(nextStart, c.start);
				continue;
			}
			String name = c.group == null ? "今日特卖" : c.group;
			Map<String, Object> g = groups.get(name);
			if (g == null) {
				g = new LinkedHashMap<String, Object>();
				g.put("name", name);
				g.put("start_time", name.replaceAll("^.* ", ""));
				g.put("commoditys", new ArrayList<Object>());
				groups.put(name, g);
			}
			@SuppressWarnings("unchecked")
			List<Object> items = (List<Object>) g.get("commoditys");
			items.add(view(c, uid));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("top_ads", ads());
		out.put("list", Users.mapOf("groups", new ArrayList<Object>(groups.values())));
		if (next.isEmpty()) {
			out.put("next", null);
		} else {
			Map<String, Object> n = new LinkedHashMap<String, Object>();
			n.put("name", "下期预告");
			n.put("start_time", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(nextStart * 1000)));
			n.put("start_seconds", nextStart - now);
			n.put("commoditys", next);
			out.put("next", n);
		}
		out.put("bottom_ads", emptyAds());
		return out;
	}

	/** The sale lists' banner: two ads opening a sale item's detail (type 3: an activity with its extras). */
	private Map<String, Object> ads() {
		List<Object> ads = new ArrayList<Object>();
		int[] items = { 101, 103 };
		for (int i = 0; i < items.length; i++) {
			Map<String, Object> ad = new LinkedHashMap<String, Object>();
			ad.put("ad_id", 501 + i);
			ad.put("type", 3);
			ad.put("img", server.staticUrl("img/temai_ad_" + (i + 1)));
			ad.put("disappear_tag", 0);
			ad.put("packet_name", "");
			ad.put("url", "");
			ad.put("web_title", "");
			ad.put("download_url", "");
			ad.put("class_name", "com.solnonor.mbms.ui.activity.TeMaiXiangQingActivity_");
			Map<String, Object> param = new LinkedHashMap<String, Object>();
			param.put("type", "int");
			param.put("param", "id");
			param.put("value", String.valueOf(items[i]));
			List<Object> params = new ArrayList<Object>();
			params.add(param);
			ad.put("params", params);
			ads.add(ad);
		}
		Map<String, Object> top = new LinkedHashMap<String, Object>();
		top.put("width", 750);
		top.put("height", 300);
		top.put("ads", ads);
		return top;
	}

	private static Map<String, Object> emptyAds() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("width", 750);
		m.put("height", 200);
		m.put("ads", new ArrayList<Object>());
		return m;
	}

	private Map<String, Object> share(String title, String desc, String page, String icon) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("title", title);
		m.put("desc", desc);
		m.put("tinyurl", server.staticUrl(page));
		m.put("icon", server.staticUrl(icon));
		return m;
	}
}
