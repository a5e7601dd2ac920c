// Replacement server (a stand-in for the app's backend): the guest book (CRM), caller-ID phone tips and SMS.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.Comparator;
import java.util.LinkedHashMap;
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
 * Registers nine handlers over the shared store's guests, bookings and SMS records. A guest's
 * stays are the booking sets store.live gives for its inn that have the same non-empty phone,
 * ordered by first arrival date. view copies the guest and adds code names, total spent, last
 * arrival and stay count. sync returns guests whose updated stamp exceeds lasttime, with the
 * highest stamp; add and edit stamp updated with store.next(). sendSms charges one credit per
 * started 70 characters, so 141 characters cost 3, and refuses when the balance is short.
 */
final class Guests {
	private static final List<String> FIELDS = List.of("guestname", "phone", "idnum", "weixin", "remark", "idtype", "level", "sex",
			"birthday", "mail", "cityname");

	static void register(Map<String, InnServer.Api> m) {
		m.put("Crm/getguestlist", Guests::sync);
		m.put("Crm/addguest", Guests::add);
		m.put("Crm/editguest", Guests::edit);
		m.put("getcrmguestorder.php", Guests::stays);
		m.put("getcrmbirthlist.php", Guests::birthdays);
		m.put("Crm/getguestinfo", Guests::phoneTips);
		m.put("ShortMessage/getTemplate", r -> ok("data", InnServer.arr(store.templates)));
		m.put("getmsglastrecord.php", Guests::lastSms);
		m.put("ShortMessage/sendInfo", Guests::sendSms);
	}

	private static List<Store.OrderSet> setsOf(JsonObject g) {
		return store.live(s(g, "hid")).filter(x -> !x.phone.isEmpty() && x.phone.equals(s(g, "phone")))
				.sorted(Comparator.comparing(x -> x.orders.get(0).arrivedate)).collect(Collectors.toList());
	}

	private static String name(String list, String code) {
		for (JsonElement e : store.crm.getAsJsonArray(list))
			if (s(e.getAsJsonObject(), "code").equals(code)) return s(e.getAsJsonObject(), "name");
		return "";
	}

	/** A guest with the names of its codes, what it has spent and its last stay, under both sets of key names. */
	private static JsonObject view(JsonObject g) {
		JsonObject v = g.deepCopy();
		List<Store.OrderSet> stays = setsOf(g);
		String spent = m(stays.stream().mapToDouble(Store.OrderSet::total).sum()),
				last = stays.isEmpty() ? "" : stays.get(stays.size() - 1).orders.get(0).arrivedate;
		v.addProperty("idtypename", name("idtype", s(g, "idtype")));
		v.addProperty("levelname", name("guestlevel", s(g, "level")));
		v.addProperty("totalroomprice", spent);
		v.addProperty("totalprice", spent);
		v.addProperty("lastdate", last);
		v.addProperty("lastenddate", last);
		v.addProperty("ordercount", String.valueOf(stays.size()));
		return v;
	}

	/** Guests of the inn changed since lasttime, and the new lasttime. */
	private static JsonObject sync(InnServer.Req r) {
		String hid = r.hid();
		long since = (long) r.d("lasttime");
		List<JsonObject> inn = store.guests.stream().filter(g -> s(g, "hid").equals(hid)).collect(Collectors.toList());
		JsonArray list = new JsonArray();
		inn.stream().filter(g -> g.get("updated").getAsLong() > since).forEach(g -> list.add(view(g)));
		long last = inn.stream().mapToLong(g -> g.get("updated").getAsLong()).max().orElse(since);
		return ok("lasttime", last, "guestlist", list);
	}

	private static JsonObject add(InnServer.Req r) {
		String hid = r.hid();
		if (r.p("guestname").isEmpty()) throw fail("请输入客人姓名");
		if (!r.p("phone").isEmpty() && store.guests.stream().anyMatch(g -> s(g, "hid").equals(hid) && s(g, "phone").equals(r.p("phone"))))
			throw fail("该手机号的客人已存在");
		JsonObject g = obj("id", String.valueOf(store.next()), "hid", hid, "weixin", "", "level", "1", "status", "1");
		for (String f : FIELDS) if (r.p.containsKey(f)) g.addProperty(f, r.p(f));
		g.addProperty("updated", store.next());
		store.guests.add(g);
		store.log(r, hid, "crm", "新增客人", r.p("guestname") + " " + r.p("phone"));
		return ok("msg", "添加成功", "guest", view(g));
	}

	/** One field of one guest; hid is the guest's inn. */
	private static JsonObject edit(InnServer.Req r) {
		JsonObject g = guest(r);
		if (!FIELDS.contains(r.p("field"))) throw fail("不能修改该项");
		g.addProperty(r.p("field"), r.p("value"));
		g.addProperty("updated", store.next());
		store.log(r, s(g, "hid"), "crm", "修改客人", s(g, "guestname") + " " + r.p("field") + "=" + r.p("value"));
		return ok("msg", "修改成功", "guest", view(g));
	}

	private static JsonObject guest(InnServer.Req r) {
		String hid = r.hid();
		JsonObject g = store.guests.stream().filter(x -> s(x, "id").equals(r.p("id")) && s(x, "hid").equals(hid)).findFirst().orElse(null);
		if (g == null) throw fail("客人不存在");
		return g;
	}

	private static JsonObject stays(InnServer.Req r) {
		JsonObject g = guest(r);
		JsonArray a = new JsonArray();
		for (Store.OrderSet x : setsOf(g))
			for (Store.Order o : x.orders)
				a.add(obj("id", String.valueOf(o.id), "hid", x.hid, "createon", x.createon, "roomid", String.valueOf(o.roomid),
						"roomname", s(store.room(o.roomid), "roomname"), "checkindate", o.arrivedate, "nights", String.valueOf(o.nights),
						"remark", x.remark, "totalprice", m(o.price), "groupstatus", o.status, "guestname", x.guestname,
						"innname", s(store.inn(x.hid), "hotelname")));
		return ok("orderlist", a);
	}

	/** Guests whose birthday falls in the next 30 days, in the inn asked for or (innid "") in all the account's inns. */
	private static JsonObject birthdays(InnServer.Req r) {
		List<String> inns = r.p("innid").isEmpty() ? store.innIds(r.user) : List.of(r.hid());
		LocalDate today = Store.today();
		JsonArray a = new JsonArray();
		store.guests.stream().filter(g -> inns.contains(s(g, "hid")) && s(g, "status").equals("1") && s(g, "birthday").length() >= 10)
				.filter(g -> {
					MonthDay md = MonthDay.parse("--" + s(g, "birthday").substring(5, 10));
					LocalDate next = md.atYear(today.getYear()).isBefore(today) ? md.atYear(today.getYear() + 1) : md.atYear(today.getYear());
					return next.isBefore(today.plusDays(31));
				}).forEach(g -> a.add(view(g)));
		return ok("guests", a);
	}

	/** Per phone, the last stay in the account's inns; sta "0" for a phone whose bookings were all deleted. */
	private static JsonObject phoneTips(InnServer.Req r) {
		List<String> inns = store.innIds(r.user);
		Map<String, Store.OrderSet> last = new LinkedHashMap<>();
		store.sets.stream().filter(x -> inns.contains(x.hid) && !x.phone.isEmpty())
				.sorted(Comparator.comparing((Store.OrderSet x) -> !x.deleted).thenComparing(x -> x.orders.get(0).arrivedate))
				.forEach(x -> last.put(x.phone, x));
		JsonArray a = new JsonArray();
		last.forEach((phone, x) -> {
			Store.Order o = x.orders.get(0);
			JsonObject room = store.room(o.roomid);
			a.add(obj("guestname", x.guestname, "price", m(x.total()), "roomname", s(room, "roomname"),
					"roomtypename", s(store.rtype(s(room, "roomtypeid")), "name"), "phone", phone, "sta", x.deleted ? "0" : "1",
					"arrivedate", o.arrivedate, "desc", s(store.inn(x.hid), "hotelname") + " " + o.arrivedate + " 入住" + s(room, "roomname")));
		});
		return ok("data", a);
	}

	private static JsonObject lastSms(InnServer.Req r) {
		JsonObject last = null;
		for (JsonObject x : store.sms) if (s(x, "phone").equals(r.p("phone"))) last = x;
		return ok("record", last == null ? "" : "上次发送：" + s(last, "createon") + "\n" + s(last, "msg"));
	}

	/** Stores the message and takes one credit per 70 characters from the account. */
	private static JsonObject sendSms(InnServer.Req r) {
		if (r.p("phone").isEmpty() || r.p("msg").isEmpty()) throw fail("请填写手机号和短信内容");
		int cost = (r.p("msg").length() + 69) / 70, left = (int) Store.num(s(r.user, "msgleft"));
		if (left < cost) throw fail("短信余额不足");
		r.user.addProperty("msgleft", String.valueOf(left - cost));
		store.sms.add(obj("phone", r.p("phone"), "name", r.p("name"), "msg", r.p("msg"), "info", r.p("info"),
				"roomtypename", r.p("roomtypename"), "createon", Store.now()));
		store.log(r, r.hid(), "sms", "发送短信", r.p("name") + " " + r.p("phone") + "：" + r.p("msg"));
		return ok("msg", "发送成功", "data", "发送成功，剩余短信" + (left - cost) + "条");
	}
}
