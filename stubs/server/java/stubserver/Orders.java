// Replacement server (a stand-in for the app's backend): bookings, check-in, edits, check-out, delete, order detail, today lists.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.InnServer.fail;
import static stubserver.InnServer.obj;
import static stubserver.InnServer.ok;
import static stubserver.InnServer.store;
import static stubserver.Store.date;
import static stubserver.Store.id;
import static stubserver.Store.m;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.Store.s;

final class Orders {
	/** The app's SubmitOrder, sent as JSON in form field req. */
	static final class Sub {
		String setid, channelcode, channelname, paystatus, deposit, realdeposit, guestname, contact, idnum, appendmoney,
				dt_paytype, rm_paytype, remark, needcar, needcar2, unpay;
		List<Line> orders = new ArrayList<>(), lossesarelist = new ArrayList<>(), accounts = new ArrayList<>();
	}

	/** One entry of orders, lossesarelist or accounts. */
	static final class Line {
		String id, checkindate, roomid, nights, price, money, typeid, typename, paytypecode, amount;
	}

	static void register(Map<String, InnServer.Api> m) {
		m.put("order/create", Orders::create);
		m.put("order/modify", Orders::modify);
		m.put("ordersaveandcheckin.php", r -> {
			r.p.put("action", "checkin");
			return modify(r);
		});
		m.put("order/checkin", Orders::checkin);
		m.put("order/checkout", Orders::checkout);
		m.put("order/delete", Orders::delete);
		m.put("order/detail", Orders::detail);
		m.put("order/checkindetail", Orders::detail);
		m.put("checkinsave.php", Orders::saveRemark);
		m.put("checkinsave1.php", Orders::saveStay);
		m.put("today/index", Orders::today);
	}

	private static String nz(String v) { return v == null ? "" : v; }

	private static Sub sub(InnServer.Req r) {
		Sub q = Store.G.fromJson(r.p("req"), Sub.class);
		if (q == null || q.orders == null || q.orders.isEmpty()) throw fail("订单没有房间");
		if (q.lossesarelist == null) q.lossesarelist = new ArrayList<>();
		if (q.accounts == null) q.accounts = new ArrayList<>();
		return q;
	}

	/** The booking a call names by setid, guid or one of its order ids. */
	private static Store.OrderSet find(InnServer.Req r) {
		Store.OrderSet s = store.set(id(r.p("setid")));
		if (s == null) s = store.setByGuid(r.p("guid"));
		if (s == null) s = store.setOf(id(r.p("orderid")));
		if (s == null) s = store.setOf(id(r.p("gid")));
		if (s == null) throw fail("订单不存在");
		return s;
	}

	private static void header(Store.OrderSet s, Sub q) {
		s.guestname = nz(q.guestname);
		s.phone = nz(q.contact);
		s.idnum = nz(q.idnum);
		channel(s, nz(q.channelcode));
		s.paystatus = nz(q.paystatus);
		s.unpay = nz(q.unpay);
		s.deposit = m(num(nz(q.deposit)));
		s.remark = nz(q.remark);
		s.needcar = q.needcar == null || q.needcar.isEmpty() ? "0" : q.needcar;
		s.needcar2 = q.needcar2 == null || q.needcar2.isEmpty() ? "0" : q.needcar2;
	}

	private static void channel(Store.OrderSet s, String code) {
		JsonObject ch = store.channel(code);
		s.channelcode = code;
		s.channelname = s(ch, "channelname");
		s.style = s(ch, "style");
		s.orderfrom = s.style.equals("oota") ? s.channelname : "";
	}

	/** Every room must be in the inn and free on its nights, from other bookings and from the other lines. */
	private static void check(String hid, Store.OrderSet self, List<Line> lines) {
		for (int i = 0; i < lines.size(); i++) {
			Line a = lines.get(i);
			JsonObject room = store.room(id(nz(a.roomid)));
			if (room == null || !s(room, "hid").equals(hid)) throw fail("请选择房间");
			LocalDate from = date(nz(a.checkindate)), to = from.plusDays(Math.max(1, id(nz(a.nights))));
			boolean clash = store.busy(id(a.roomid), from, to, self);
			for (int j = 0; j < i && !clash; j++) {
				Line b = lines.get(j);
				LocalDate bf = date(b.checkindate);
				clash = id(b.roomid) == id(a.roomid) && bf.isBefore(to) && bf.plusDays(Math.max(1, id(nz(b.nights)))).isAfter(from);
			}
			if (clash) throw fail("房间" + s(room, "roomname") + "在" + from + "已有订单");
		}
	}

	private static void place(Store.Order o, Line l) {
		o.roomid = id(l.roomid);
		o.arrivedate = date(l.checkindate).toString();
		o.nights = Math.max(1, id(nz(l.nights)));
		o.price = num(nz(l.price));
	}

	private static void losses(Store.OrderSet s, List<Line> lines) {
		List<Store.Loss> next = new ArrayList<>();
		for (Line l : lines) {
			Store.Loss old = s.losses.stream().filter(x -> String.valueOf(x.id).equals(l.id)).findFirst().orElse(null);
			Store.Loss x = old != null ? old : new Store.Loss();
			if (old == null) {
				x.id = store.next();
				x.date = Store.today().toString();
			}
			x.consumecode = nz(l.typeid);
			x.consumename = nz(l.typename);
			x.amount = num(nz(l.money));
			next.add(x);
		}
		s.losses = next;
	}

	/** Brings the deposit held to the total the screen shows, by a taking or a refund. */
	private static void deposit(InnServer.Req r, Store.OrderSet s, String total, String paytype) {
		if (total != null && !total.trim().isEmpty()) store.pay(r, s, "deposit", num(total) - s.net("deposit"), paytype);
	}

	private static String rooms(Store.OrderSet s) {
		StringBuilder b = new StringBuilder();
		for (Store.Order o : s.orders)
			b.append(' ').append(s(store.room(o.roomid), "roomname")).append('(').append(o.arrivedate).append(' ').append(o.nights).append("晚)");
		return s.guestname + b;
	}

	/** action submitorder (book), checkin (book and check in), hisadd (enter a past stay). */
	private static JsonObject create(InnServer.Req r) {
		String hid = r.hid(), action = r.p("action");
		Sub q = sub(r);
		check(hid, null, q.orders);
		if (action.equals("checkin") && q.orders.stream().anyMatch(l -> date(l.checkindate).isAfter(Store.today())))
			throw fail("未到入住日期");
		Store.OrderSet s = new Store.OrderSet();
		s.id = store.next();
		s.hid = hid;
		s.guid = "G" + s.id;
		s.createon = now();
		s.createby = s(r.user, "id");
		header(s, q);
		for (Line l : q.orders) {
			Store.Order o = new Store.Order();
			o.id = store.next();
			place(o, l);
			o.status = action.equals("checkin") ? "2" : action.equals("hisadd") ? "3" : "1";
			if (!o.status.equals("1")) o.checkintime = action.equals("checkin") ? now() : o.arrivedate;
			if (o.status.equals("3")) o.checkouton = o.to().toString();
			s.orders.add(o);
		}
		losses(s, q.lossesarelist);
		store.pay(r, s, "room", num(nz(q.appendmoney)), q.rm_paytype);
		deposit(r, s, q.realdeposit, q.dt_paytype);
		store.sets.add(s);
		store.guestFrom(s);
		String what = action.equals("checkin") ? "预订并入住" : action.equals("hisadd") ? "补录订单" : "新建订单";
		store.log(r, hid, "order", what, rooms(s) + " 共" + m(s.total()));
		return ok("msg", what + "成功", "data", store.rows(s));
	}

	/** action edit, or checkin (save and check in). */
	private static JsonObject modify(InnServer.Req r) {
		Sub q = sub(r);
		if (q.setid != null) r.p.putIfAbsent("setid", q.setid);
		Store.OrderSet s = find(r);
		check(s.hid, s, q.orders);
		header(s, q);
		List<Store.Order> next = new ArrayList<>();
		for (Line l : q.orders) {
			Store.Order o = Store.order(s, id(nz(l.id)));
			if (o == null) {
				o = new Store.Order();
				o.id = store.next();
			}
			place(o, l);
			next.add(o);
		}
		s.orders = next;
		losses(s, q.lossesarelist);
		for (Line a : q.accounts)
			s.pays.stream().filter(p -> String.valueOf(p.id).equals(a.id)).forEach(p -> {
				if (a.paytypecode != null) p.paytypecode = a.paytypecode;
				if (a.amount != null && !a.amount.isEmpty()) p.amount = Math.abs(num(a.amount));
			});
		store.pay(r, s, "room", num(nz(q.appendmoney)), q.rm_paytype);
		deposit(r, s, q.realdeposit, q.dt_paytype);
		boolean checkin = r.p("action").equals("checkin");
		if (checkin) arrive(s);
		store.log(r, s.hid, "order", checkin ? "修改并入住" : "修改订单", rooms(s) + " 共" + m(s.total()));
		return ok("msg", checkin ? "入住成功" : "保存成功", "data", store.rows(s));
	}

	/** Checks in the booked rooms whose arrival day has come. */
	private static void arrive(Store.OrderSet s) {
		List<Store.Order> due = new ArrayList<>();
		s.orders.stream().filter(o -> o.status.equals("1") && !o.from().isAfter(Store.today())).forEach(due::add);
		if (due.isEmpty()) throw fail("没有可入住的房间（未到入住日期）");
		due.forEach(o -> {
			o.status = "2";
			o.checkintime = now();
		});
	}

	private static JsonObject checkin(InnServer.Req r) {
		Store.OrderSet s = find(r);
		arrive(s);
		// the app URL-encodes the remark before its URL builder quotes it again
		String remark = InnServer.decode(r.p("remark"));
		if (!remark.isEmpty()) s.remark = remark;
		if (!r.p("guestname").isEmpty()) s.guestname = r.p("guestname");
		if (!r.p("contact").isEmpty()) s.phone = r.p("contact");
		store.pay(r, s, "room", r.d("rm_money"), r.p("rm_paytype"));
		deposit(r, s, r.p.containsKey("realdeposit") ? r.p("realdeposit") : r.p("dt_money"), r.p("dt_paytype"));
		store.log(r, s.hid, "order", "办理入住", rooms(s) + " 收房费" + m(r.d("rm_money")) + " 押金" + m(s.net("deposit")));
		return ok("msg", "入住成功", "data", store.rows(s));
	}

	/** Checks out the selected rooms (selectorder, else orderid / gid); nights not stayed are not charged. */
	private static JsonObject checkout(InnServer.Req r) {
		Store.OrderSet s = find(r);
		String ids = !r.p("selectorder").isEmpty() ? r.p("selectorder") : !r.p("orderid").isEmpty() ? r.p("orderid") : r.p("gid");
		List<String> chosen = Arrays.asList(ids.split(","));
		List<Store.Order> out = new ArrayList<>();
		s.orders.stream().filter(o -> o.status.equals("2") && chosen.contains(String.valueOf(o.id))).forEach(out::add);
		if (out.isEmpty()) throw fail("没有可退房的房间");
		for (Store.Order o : out) {
			int n = o.realNights();
			o.price = Math.round(o.price / o.nights * n * 100) / 100.0;
			o.nights = n;
			o.status = "3";
			o.checkouton = Store.today().toString();
		}
		double money = r.d("rm_money");
		store.pay(r, s, "room", r.p("paystatus").equals("2") ? -money : money, r.p("rm_paytype"));
		store.pay(r, s, "room", -r.d("returnmoney"), r.p("rm_paytype"));
		store.pay(r, s, "deposit", -r.d("dt_money"), r.p("dt_paytype"));
		if (!r.p("remark").isEmpty()) s.remark = r.p("remark");
		store.log(r, s.hid, "order", "办理退房", rooms(s) + " 房费" + (r.p("paystatus").equals("2") ? "退" : "收") + m(money)
				+ " 退押金" + m(r.d("dt_money")));
		return ok("msg", "退房成功", "data", store.rows(s));
	}

	private static JsonObject delete(InnServer.Req r) {
		Store.OrderSet s = find(r);
		store.pay(r, s, "room", -r.d("rm_money"), r.p("rm_paytype"));
		s.deleted = true;
		store.log(r, s.hid, "order", "删除订单", rooms(s) + " 退款" + m(r.d("rm_money")) + " " + r.p("remark"));
		return ok("msg", "删除成功");
	}

	/** checkinsave.php: the remark (and needcar2) of a booking. */
	private static JsonObject saveRemark(InnServer.Req r) {
		Store.OrderSet s = find(r);
		Store.Order o = Store.order(s, id(r.p("gid")));
		s.remark = r.p("remark");
		if (r.p.containsKey("needcar2")) s.needcar2 = r.p("needcar2");
		store.log(r, s.hid, "order", "修改备注", s.guestname + "：" + s.remark);
		return ok("msg", "保存成功", "data", store.row(s, o != null ? o : s.orders.get(0)));
	}

	/** checkinsave1.php: one stay of a checked-in or checked-out booking (gid = the order id). */
	private static JsonObject saveStay(InnServer.Req r) {
		Store.OrderSet s = find(r);
		Store.Order o = Store.order(s, id(r.p("gid")));
		if (o == null) throw fail("订单不存在");
		Line l = new Line();
		l.roomid = r.p("roomid");
		l.checkindate = r.p("date");
		l.nights = r.p("nights");
		l.price = r.p("totalprice");
		List<Line> lines = new ArrayList<>(List.of(l));
		check(s.hid, s, lines);
		place(o, l);
		s.guestname = r.p("guestname");
		s.phone = r.p("phone");
		s.paystatus = r.p("paystatus");
		s.deposit = m(r.d("deposit"));
		s.needcar = r.p("needcar");
		s.needcar2 = r.p("needcar2");
		s.remark = r.p("remark");
		channel(s, r.p("channelcode"));
		store.log(r, s.hid, "order", "修改订单", rooms(s));
		return ok("msg", "保存成功", "data", store.row(s, o));
	}

	private static JsonObject account(Store.OrderSet s) {
		JsonArray payed = new JsonArray(), losses = new JsonArray();
		for (Store.Pay p : s.pays) {
			String title = (p.item.equals("room") ? "房费" : "押金") + (p.type == 1 ? "收款" : "退款");
			payed.add(obj("id", String.valueOf(p.id), "hid", s.hid, "orderuniqid", s.guid, "accountid", String.valueOf(s.id),
					"paytypecode", p.paytypecode, "paytypename", store.paytypeName(p.paytypecode), "type", String.valueOf(p.type),
					"paytype", p.paytypecode, "amount", m(p.amount), "desc", title, "status", "1", "createon", p.createon, "createby", p.createby,
					"updateon", p.createon, "updateby", p.createby, "payitem", p.item, "payitemtype", String.valueOf(p.type), "title", title));
		}
		for (Store.Loss l : s.losses)
			losses.add(obj("id", String.valueOf(l.id), "hid", s.hid, "accountid", String.valueOf(s.id), "orderuniqid", s.guid,
					"amount", m(l.amount), "consumecode", l.consumecode, "consumename", l.consumename, "date", l.date, "desc", l.consumename,
					"edittitle", l.consumename, "payitem", "consume", "payitemtype", "1", "paystatus", "0", "paytype", "", "paytypename", "",
					"remark", "", "status", "1", "title", l.consumename, "type", "1", "createby", s.createby, "createon", s.createon,
					"updateby", s.createby, "updateon", s.createon));
		double room = s.net("room"), dep = s.net("deposit");
		return obj("id", String.valueOf(s.id), "hid", s.hid, "orderuniqid", s.guid, "payedtotal", m(room + dep), "status", "1",
				"createon", s.createon, "createby", s.createby, "updateon", s.createon, "updateby", s.createby, "deposit", m(dep),
				"appendtotal", m(room), "lossesaretotal", m(s.lossTotal()), "discount", "0", "availabletotal", m(room),
				"payedlist", payed, "lossesarelist", losses, "discountlist", new JsonArray());
	}

	private static JsonObject item(Store.OrderSet s, Store.Order o) {
		JsonObject room = store.room(o.roomid), rt = store.rtype(s(room, "roomtypeid"));
		return obj("id", String.valueOf(o.id), "hid", s.hid, "guestname", s.guestname, "phone", s.phone, "contact", s.phone, "roomnum", "1",
				"nights", String.valueOf(o.nights), "totalprice", m(o.price), "arrivedate", o.arrivedate, "checkindate", o.arrivedate,
				"enddate", o.to().toString(), "roomid", String.valueOf(o.roomid), "roomname", s(room, "roomname"), "roomtypeid", s(rt, "id"),
				"roomtypename", s(rt, "name"), "arrivetime", s.arrivetime, "channelcode", s.channelcode, "remark", s.remark,
				"cityname", s.cityname, "orderstatus", o.status, "type", o.status, "paystatus", s.paystatus, "deposit", s.deposit,
				"needcar", s.needcar, "needcar2", s.needcar2, "remark2", s.remark2, "style", s.style, "channelname", s.channelname,
				"ischeckout", o.status.equals("3") ? "1" : "0", "checkouton", o.checkouton, "groupstatus", o.status.equals("3") ? "1" : "0",
				"orderuniqid", s.guid);
	}

	/**
	 * One reply for every order/detail and order/checkindetail reader: the detail under data.orderdata, and the edit form's
	 * fields on data itself.
	 */
	private static JsonObject detail(InnServer.Req r) {
		Store.OrderSet s = store.setOf(id(r.p("orderid")));
		if (s == null) s = find(r);
		Store.Order o = Store.order(s, id(r.p("orderid")));
		if (o == null) o = s.orders.get(0);
		JsonObject acc = account(s);
		double room = s.net("room"), dep = s.net("deposit");
		String related = related(s);
		JsonObject set = obj("id", String.valueOf(s.id), "hid", s.hid, "guestname", s.guestname, "phone", s.phone, "channelcode", s.channelcode,
				"totalprice", m(s.total()), "deposit", s.deposit, "paystatus", s.paystatus, "cityid", "", "cityname", s.cityname,
				"arrivetime", s.arrivetime, "remark", s.remark, "remark2", related, "orderstatus", s.status(), "type", s.status(),
				"ua", "", "needcar", s.needcar, "needcar2", s.needcar2, "style", s.style, "channelname", s.channelname, "unpay", s.unpay,
				"appendmoney", m(room), "realdeposit", m(dep), "orgprice", m(s.total()));
		JsonArray list = new JsonArray(), edit = new JsonArray(), info = new JsonArray(), real = new JsonArray();
		double realTotal = 0;
		for (Store.Order x : s.orders) {
			list.add(item(s, x));
			int n = x.realNights();
			double price = Math.round(x.price / x.nights * n * 100) / 100.0;
			realTotal += price;
			String out = x.status.equals("3") ? "1" : "0";
			info.add(obj("id", String.valueOf(x.id), "desc", s(store.room(x.roomid), "roomname") + " " + x.arrivedate + "入住 " + x.nights + "晚",
					"groupstatus", out, "checkoutdate", x.checkouton.isEmpty() ? x.to().toString() : x.checkouton, "ischeckout", out,
					"cancheckout", x.status.equals("2") ? "1" : "0"));
			real.add(obj("id", String.valueOf(x.id), "realnights", String.valueOf(n), "realtotalprice", m(price), "realorgprice", m(x.price),
					"realenddate", x.from().plusDays(n).toString(), "ischeckout", out));
			if (r.p("type").equals("edit")) {
				JsonObject e = item(s, x);
				e.add("roomlist", Rooms.bookable(s.hid, x.from(), s));
				e.add("roomtypelist", Rooms.typePrices(s.hid, x.from(), s.channelcode));
				e.add("setorderpriceList", Rooms.locked(x));
				edit.add(e);
			} else edit.add(item(s, x));
		}
		double due = realTotal + s.lossTotal() - room;
		JsonObject checkout = obj("realorgprice", m(s.roomPrice()), "realtotalprice", m(realTotal), "payeddesc", "已收房费" + m(room),
				"remark2", related, "orderinfo", info,
				"payinfo", obj("needappend", due > 0 ? 1 : 0, "appendmoney", Math.round(Math.max(due, 0)), "needreturn", due < 0 ? 1 : 0,
						"returnmoney", Math.round(Math.max(-due, 0))),
				"realpricedetail", real);
		JsonObject od = item(s, o);
		od.addProperty("ordersetid", String.valueOf(s.id));
		od.addProperty("remark2", related);
		od.addProperty("paystatusdesc", s.paystatus.equals("3") ? "已担保" : "未担保");
		od.addProperty("cancheckout", o.status.equals("2") ? "1" : "0");
		od.addProperty("checkintimestr", o.checkintime);
		od.addProperty("payeddesc", "已收房费" + m(room) + "，押金" + m(dep));
		od.addProperty("payedprice", m(room));
		od.add("orderset", set);
		od.add("orderlist", list);
		od.add("account", acc);
		od.add("checkoutinfo", checkout);
		String paytype = s.pays.isEmpty() ? store.defaultPaytype() : s.pays.get(s.pays.size() - 1).paytypecode;
		JsonObject data = set.deepCopy();
		data.add("orderdata", od);
		data.add("delinfo", obj("info", room > 0 || dep > 0 ? "删除订单需退还已收房费" + m(room) + "，押金" + m(dep) : "该订单未收款，可直接删除",
				"income", 0, "type", room > 0 || dep > 0 ? 1 : 2, "appendmoney", Math.round(room), "realdeposit", Math.round(dep),
				"rm_paytype", paytype, "dt_paytype", paytype, "income_paytype", paytype));
		data.add("orderlist", edit);
		data.add("account", acc);
		return ok("data", data);
	}

	/** The related-orders text of a booking: "相關訂單:", one line per room with "||" after each, then a summary. */
	private static String related(Store.OrderSet s) {
		StringBuilder b = new StringBuilder("相關訂單:");
		for (Store.Order o : s.orders)
			b.append(s(store.room(o.roomid), "roomname")).append(' ').append(o.arrivedate).append("入住").append(o.nights).append("晚||");
		return b.append("同一订单共").append(s.orders.size()).append("间房").toString();
	}

	/** Arrivals, departures and guests in house today, styled ob / oci / oex by state. */
	private static JsonObject today(InnServer.Req r) {
		String hid = r.hid(), today = Store.today().toString();
		JsonArray arrive = new JsonArray(), leave = new JsonArray(), live = new JsonArray();
		store.live(hid).forEach(s -> s.orders.forEach(o -> {
			JsonObject row = store.row(s, o);
			row.addProperty("style", o.status.equals("1") ? "ob" : o.status.equals("2") ? "oci" : "oex");
			if (o.arrivedate.equals(today)) arrive.add(row);
			if (o.status.equals("2") && o.to().toString().equals(today) || o.status.equals("3") && o.checkouton.equals(today)) leave.add(row);
			if (o.status.equals("2")) live.add(row);
		}));
		return ok("data", obj("arrive", arrive, "leave", leave, "live", live));
	}
}
