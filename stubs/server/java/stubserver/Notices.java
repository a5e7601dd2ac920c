// Replacement server (a stand-in for the app's backend): notices, pickup alerts, yesterday's summary, OTA links and OTA orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.InnServer.arr;
import static stubserver.InnServer.fail;
import static stubserver.InnServer.obj;
import static stubserver.InnServer.ok;
import static stubserver.InnServer.store;
import static stubserver.Store.m;
import static stubserver.Store.s;

final class Notices {
	private static final Map<String, String> OTAS = Map.of("elong", "艺龙", "ctrip", "携程", "qunar", "去哪儿");

	static void register(Map<String, InnServer.Api> m) {
		// the app asks for //Push/getpushlist; the server folds the double slash
		m.put("Push/getpushlist", r -> ok("data", arr(store.pushes)));
		// the notification screen takes "default" as success
		m.put("getsystemmessage.php", r -> ok("status", "default", "message", arr(store.sysmsgs)));
		m.put("pushalertlist.php", Notices::pickups);
		m.put("lastdaysummary.php", Notices::yesterday);
		m.put("getotastatus.php", Notices::otaStatus);
		m.put("otaconnect.php", Notices::otaConnect);
		m.put("otadisconnect.php", Notices::otaDisconnect);
		m.put("order/orderDeatilList", Notices::otaOrders);
		m.put("order/pushOrderDetail", Notices::otaOrder);
	}

	/** Guests leaving today and arriving tomorrow in the account's inns, with their pickup wishes. */
	private static JsonObject pickups(InnServer.Req r) {
		List<String> inns = store.innIds(r.user);
		LocalDate today = Store.today();
		JsonArray leave = new JsonArray(), come = new JsonArray();
		store.live(null).filter(s -> inns.contains(s.hid)).forEach(s -> s.orders.forEach(o -> {
			JsonObject room = store.room(o.roomid);
			JsonObject a = obj("guestname", s.guestname, "phone", s.phone, "channelname", s.channelname, "checkindate", o.arrivedate,
					"nights", String.valueOf(o.nights), "roomname", s(room, "roomname"), "needcar", s.needcar, "needcar2", s.needcar2,
					"remark", s.remark, "innid", s.hid, "roomtypename", s(store.rtype(s(room, "roomtypeid")), "name"));
			if (o.status.equals("2") && o.to().equals(today)) leave.add(a);
			if (o.status.equals("1") && o.from().equals(today.plusDays(1))) come.add(a);
		}));
		return ok("todaycheckout", leave, "tomorrowcheckin", come);
	}

	/** Two lines about yesterday: rooms that came, left and stayed, and the money taken and spent. */
	private static JsonObject yesterday(InnServer.Req r) {
		String hid = r.hid(), cur = s(store.inn(hid), "currency");
		LocalDate y = Store.today().minusDays(1);
		String day = y.toString();
		List<Store.Order> orders = store.live(hid).flatMap(s -> s.orders.stream()).filter(o -> !o.status.equals("1")).collect(Collectors.toList());
		long came = orders.stream().filter(o -> o.arrivedate.equals(day)).count();
		long left = orders.stream().filter(o -> o.to().equals(y) || o.checkouton.equals(day)).count();
		long stayed = orders.stream().filter(o -> !o.from().isAfter(y) && o.to().isAfter(y)).count();
		double rooms = store.sets.stream().filter(s -> s.hid.equals(hid)).flatMap(s -> s.pays.stream())
				.filter(p -> p.item.equals("room") && p.createon.startsWith(day)).mapToDouble(p -> p.type == 1 ? p.amount : -p.amount).sum();
		double in = Books.sum(hid, day, "1"), out = Books.sum(hid, day, "2");
		return ok("wa", "昨日入住" + came + "间，离店" + left + "间，过夜" + stayed + "间",
				"wb", "昨日房费收入" + cur + m(rooms) + "，其他收入" + cur + m(in) + "，支出" + cur + m(out));
	}

	private static JsonObject otaStatus(InnServer.Req r) {
		String hid = r.hid();
		JsonObject status = new JsonObject();
		for (JsonObject l : store.otalinks)
			if (s(l, "hid").equals(hid)) {
				JsonObject v = l.deepCopy();
				v.remove("password");
				status.add(s(l, "otacode"), v);
				// a change asked for is taken up by the next look
				if (s(l, "connectstatus").equals("2")) {
					l.addProperty("connectstatus", "1");
					l.addProperty("statusdesc", "已关联");
				}
			}
		return ok("otastatus", status);
	}

	private static JsonObject otaConnect(InnServer.Req r) {
		String hid = r.hid(), code = r.p("otacode");
		if (!OTAS.containsKey(code)) throw fail("不支持的渠道");
		if (r.p("userid").isEmpty() || r.p("password").isEmpty()) throw fail("请输入渠道帐号和密码");
		JsonObject l = store.otalinks.stream().filter(x -> s(x, "hid").equals(hid) && s(x, "otacode").equals(code)).findFirst().orElse(null);
		if (l == null) store.otalinks.add(l = obj("id", String.valueOf(store.next()), "hid", hid, "otacode", code, "otaname", OTAS.get(code)));
		l.addProperty("userid", r.p("userid"));
		l.addProperty("password", r.p("password"));
		l.addProperty("connectstatus", "2");
		l.addProperty("statusdesc", "关联中");
		store.log(r, hid, "ota", "关联渠道", OTAS.get(code) + " 帐号 " + r.p("userid"));
		return ok("msg", "已提交关联", "id", s(l, "id"));
	}

	private static JsonObject otaDisconnect(InnServer.Req r) {
		JsonObject l = Store.find(store.otalinks, "id", r.p("id"));
		if (l == null) throw fail("没有该渠道的关联");
		store.otalinks.remove(l);
		store.log(r, s(l, "hid"), "ota", "取消关联", s(l, "otaname"));
		return ok("msg", "已取消关联");
	}

	/** An OTA notice, its text made from the booking it points at. */
	private static JsonObject notice(JsonObject n) {
		Store.OrderSet s = store.sets.stream().filter(x -> x.id == n.get("setid").getAsInt()).findFirst().orElse(null);
		StringBuilder content = new StringBuilder();
		String type = "";
		if (s != null) {
			content.append("客人：").append(s.guestname).append("\n电话：").append(s.phone);
			for (Store.Order o : s.orders) {
				JsonObject room = store.room(o.roomid);
				type = s(store.rtype(s(room, "roomtypeid")), "name");
				content.append("\n").append(type).append(" ").append(s(room, "roomname")).append("：").append(o.arrivedate)
						.append("入住，共").append(o.nights).append("晚");
			}
			content.append("\n金额：").append(s(store.inn(s.hid), "currency")).append(m(s.total()));
			if (s.deleted) content.append("\n该订单已删除");
		}
		return obj("id", s(n, "id"), "hotelname", s(store.inn(s(n, "hid")), "hotelname"), "roomtypename", type, "createon", s(n, "createon"),
				"detail", s == null ? "" : s.guestname + " " + type + " " + s.orders.get(0).arrivedate, "type", s(n, "type"),
				"header", s(n, "header"), "content", content.toString());
	}

	private static JsonObject otaOrders(InnServer.Req r) {
		String hid = r.hid();
		JsonArray a = new JsonArray();
		for (int i = store.otaorders.size() - 1; i >= 0; i--)
			if (s(store.otaorders.get(i), "hid").equals(hid)) a.add(notice(store.otaorders.get(i)));
		return ok("data", a);
	}

	/** By otaorderid, or from a push by ordersetid / guid. */
	private static JsonObject otaOrder(InnServer.Req r) {
		JsonObject n = Store.find(store.otaorders, "id", r.p("otaorderid"));
		if (n == null) {
			Store.OrderSet s = store.set(Store.id(r.p("ordersetid")));
			if (s == null) s = store.setByGuid(r.p("guid"));
			int setid = s == null ? -1 : s.id;
			n = store.otaorders.stream().filter(x -> x.get("setid").getAsInt() == setid).findFirst().orElse(null);
		}
		if (n == null) throw fail("订单通知不存在");
		JsonObject v = notice(n);
		Store.OrderSet s = store.set(n.get("setid").getAsInt());
		return ok("data", obj("header", s(v, "header"), "content", s(v, "content")), "orderdata", s == null ? new JsonArray() : store.rows(s));
	}
}
