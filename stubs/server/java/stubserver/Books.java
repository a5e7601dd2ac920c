// Replacement server (a stand-in for the app's backend): the cash book (turnover) and the operation log.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.InnServer.fail;
import static stubserver.InnServer.obj;
import static stubserver.InnServer.ok;
import static stubserver.InnServer.store;
import static stubserver.Store.m;
import static stubserver.Store.s;

/**
 * Registers four handlers. save checks the amount and type. It then updates the entry with the
 * given id or appends a new one with a fresh id. The inn comes from the request, the existing
 * entry or the last inn stored for the session key. delete removes an entry only when its inn is
 * among the user's inns. day totals one date's room payments and book entries over one inn or all
 * the user's inns, and log pages one inn's log for a day, newest first, 20 per page.
 */
final class Books {
	private static final int PAGE = 20;

	static void register(Map<String, InnServer.Api> m) {
		m.put("savewaterstatistics.php", Books::save);
		m.put("delwaterstatistics.php", Books::delete);
		m.put("getwaterstatistics.php", Books::day);
		m.put("getorderlog.php", Books::log);
	}

	static double sum(String hid, String date, String type) {
		return store.turnovers.stream().filter(t -> s(t, "innid").equals(hid) && s(t, "waterdate").equals(date) && s(t, "type").equals(type))
				.mapToDouble(t -> Store.num(s(t, "money"))).sum();
	}

	/**
	 * Adds an entry, or changes the one with the given id; the app's only source is "所有客栈" (innid ""):
	 * an edited entry keeps its inn, a new one goes to the inn the app works in.
	 */
	private static JsonObject save(InnServer.Req r) {
		if (Store.num(r.p("money")) <= 0) throw fail("请输入金额");
		if (!r.p("type").equals("1") && !r.p("type").equals("2")) throw fail("请选择收入或支出");
		JsonObject t = r.p("id").isEmpty() ? null : Store.find(store.turnovers, "id", r.p("id"));
		String hid = !r.p("innid").isEmpty() ? r.hid() : t != null ? s(t, "innid") : store.lastHid.getOrDefault(r.key, r.hid());
		if (t == null) store.turnovers.add(t = obj("id", String.valueOf(store.next())));
		t.addProperty("innid", hid);
		t.addProperty("type", r.p("type"));
		t.addProperty("typeid", r.p("typeid"));
		t.addProperty("typename", r.p("typename"));
		t.addProperty("money", m(Store.num(r.p("money"))));
		t.addProperty("waterdate", Store.date(r.p("date")).toString());
		t.addProperty("remark", r.p("remark"));
		store.log(r, hid, "water", r.p("id").isEmpty() ? "记一笔" : "修改流水",
				(r.p("type").equals("1") ? "收入 " : "支出 ") + r.p("typename") + " " + m(Store.num(r.p("money"))) + " " + r.p("remark"));
		return ok("msg", "保存成功", "id", s(t, "id"));
	}

	private static JsonObject delete(InnServer.Req r) {
		JsonObject t = Store.find(store.turnovers, "id", r.p("id"));
		if (t == null || !store.innIds(r.user).contains(s(t, "innid"))) throw fail("记录不存在");
		store.turnovers.remove(t);
		store.log(r, s(t, "innid"), "water", "删除流水", s(t, "typename") + " " + s(t, "money") + " " + s(t, "remark"));
		return ok("msg", "删除成功");
	}

	/** One day of one inn ("" = all the account's inns): room takings from the bookings, other income and expenses from the book. */
	private static JsonObject day(InnServer.Req r) {
		List<String> inns = r.p("innid").isEmpty() ? store.innIds(r.user) : List.of(r.hid());
		String date = Store.date(r.p("date")).toString();
		double rooms = store.sets.stream().filter(s -> inns.contains(s.hid)).flatMap(s -> s.pays.stream())
				.filter(p -> p.item.equals("room") && p.createon.startsWith(date)).mapToDouble(p -> p.type == 1 ? p.amount : -p.amount).sum();
		double in = inns.stream().mapToDouble(h -> sum(h, date, "1")).sum(), out = inns.stream().mapToDouble(h -> sum(h, date, "2")).sum();
		JsonObject res = ok("intotal", m(in), "outtotal", m(out), "roomtotal", m(rooms), "total", m(rooms + in),
				"typelist", obj("income", list(store.ttypes, "1"), "pay", list(store.ttypes, "2")));
		for (String type : new String[] {"1", "2"}) {
			if (!r.p("type").isEmpty() && !r.p("type").equals(type)) continue;
			JsonArray entries = new JsonArray();
			store.turnovers.stream().filter(t -> inns.contains(s(t, "innid")) && s(t, "waterdate").equals(date) && s(t, "type").equals(type))
					.forEach(entries::add);
			JsonArray wrap = new JsonArray();
			wrap.add(obj("list", entries));
			res.add(type.equals("1") ? "inlist" : "outlist", wrap);
		}
		return res;
	}

	private static JsonArray list(List<JsonObject> items, String type) {
		JsonArray a = new JsonArray();
		items.stream().filter(t -> s(t, "type").equals(type)).forEach(a::add);
		return a;
	}

	/** The inn's log for one day, newest first, by operator (creator = userid) when asked, 20 to a page. */
	private static JsonObject log(InnServer.Req r) {
		String hid = r.hid(), day = Store.date(r.p("fromdate")).toString();
		List<JsonObject> logs = store.logs.stream()
				.filter(l -> s(l, "innid").equals(hid) && s(l, "createon").startsWith(day) && (r.p("creator").isEmpty() || s(l, "userid").equals(r.p("creator"))))
				.collect(Collectors.toList());
		Collections.reverse(logs);
		logs.sort((a, b) -> s(b, "createon").compareTo(s(a, "createon")));
		int page = Math.max(1, Store.id(r.p("pageindex")));
		JsonArray out = new JsonArray(), creators = new JsonArray();
		logs.stream().skip((long) (page - 1) * PAGE).limit(PAGE).forEach(out::add);
		store.users.stream().filter(u -> store.innIds(u).contains(hid))
				.forEach(u -> creators.add(obj("uid", s(u, "id"), "userid", s(u, "userid"), "username", s(u, "username"), "rolename", s(u, "rolename"),
						"rolecode", s(u, "rolecode"), "innid", hid, "innname", s(store.inn(hid), "hotelname"))));
		return ok("creatorsearch", 1, "maxpage", Math.max(1, (logs.size() + PAGE - 1) / PAGE), "creatorlist", creators, "logs", out);
	}
}
