// Replacement server (a stand-in for the app's backend): the start-up data and the state the requests change.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.InnServer.obj;

final class Store {
	static final Gson G = new Gson();
	static final String DATA = "stubs/server/data.json";
	/** "@-2", "@3y-30", "@0 09:30:00": a day offset from today (and years), with an optional time after it. */
	private static final Pattern REL = Pattern.compile("@(-?\\d+)(?:y(-?\\d+))?(.*)");

	int seq;
	JsonObject version, crm;
	List<JsonObject> users, inns, roomtypes, rooms, dayprices, channels, paytypes, consumes, images, guests,
			templates, sms, sysmsgs, pushes, otalinks, otaorders, ttypes, turnovers, logs;
	List<OrderSet> sets;
	transient Map<String, JsonObject> sessions = new HashMap<>();
	transient Map<String, String> lastHid = new HashMap<>();
	transient Map<String, byte[]> uploads = new HashMap<>();

	static final class OrderSet {
		int id;
		String hid, guid, guestname = "", phone = "", idnum = "", channelcode = "", channelname = "", style = "", orderfrom = "",
				paystatus = "4", unpay = "", deposit = "0", remark = "", remark2 = "", needcar = "0", needcar2 = "0", cityname = "",
				arrivetime = "", createon = "", createby = "";
		boolean deleted;
		List<Order> orders = new ArrayList<>();
		List<Pay> pays = new ArrayList<>();
		List<Loss> losses = new ArrayList<>();

		double roomPrice() { return orders.stream().mapToDouble(o -> o.price).sum(); }
		double lossTotal() { return losses.stream().mapToDouble(l -> l.amount).sum(); }
		double total() { return roomPrice() + lossTotal(); }
		/** Money held for an item ("room" or "deposit"): takings less refunds. */
		double net(String item) {
			return pays.stream().filter(p -> p.item.equals(item)).mapToDouble(p -> p.type == 1 ? p.amount : -p.amount).sum();
		}
		String status() {
			return orders.stream().anyMatch(o -> o.status.equals("2")) ? "2" : orders.stream().anyMatch(o -> o.status.equals("1")) ? "1" : "3";
		}
	}

	static final class Order {
		int id, roomid, nights;
		String arrivedate, status = "1", checkintime = "", checkouton = "";
		double price;

		LocalDate from() { return LocalDate.parse(arrivedate); }
		LocalDate to() { return from().plusDays(nights); }
		/** Nights charged at check-out: the nights stayed so far for a guest in house, at least one. */
		int realNights() {
			if (!status.equals("2")) return nights;
			long n = from().until(today(), ChronoUnit.DAYS);
			return (int) Math.max(1, Math.min(nights, n));
		}
	}

	static final class Pay {
		int id, type = 1;
		String paytypecode = "", item = "room", createon = "", createby = "";
		double amount;
	}

	static final class Loss {
		int id;
		String consumecode = "", consumename = "", date = "";
		double amount;
	}

	static Store load() throws IOException {
		JsonElement data = resolve(JsonParser.parseString(Files.readString(Path.of(DATA))));
		return G.fromJson(data, Store.class);
	}

	private static JsonElement resolve(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String k : new ArrayList<>(o.keySet())) o.add(k, resolve(o.get(k)));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = REL.matcher(e.getAsString());
			if (m.matches()) {
				LocalDate d = today().plusDays(Long.parseLong(m.group(1)));
				if (m.group(2) != null) d = d.plusYears(Long.parseLong(m.group(2)));
				return new JsonPrimitive(d + m.group(3));
			}
		}
		return e;
	}

	// ---- small helpers

	static LocalDate today() { return LocalDate.now(); }

	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static int id(String v) { return (int) num(v); }

	static String m(double v) {
		v = Math.round(v * 100) / 100.0;
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
	}

	/** Reads yyyy-MM-dd as well as the app's yyyy-M-d. */
	static LocalDate date(String v) {
		try {
			String[] p = v.trim().split("-");
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (Exception e) {
			throw InnServer.fail("日期格式错误：" + v);
		}
	}

	int next() { return ++seq; }

	static JsonObject find(List<JsonObject> list, String key, String val) {
		return list.stream().filter(o -> s(o, key).equals(val)).findFirst().orElse(null);
	}

	JsonObject inn(String hid) { return find(inns, "hid", hid); }

	List<String> innIds(JsonObject user) {
		List<String> ids = new ArrayList<>();
		user.getAsJsonArray("inns").forEach(e -> ids.add(e.getAsString()));
		return ids;
	}

	List<JsonObject> rooms(String hid) { return rooms.stream().filter(r -> s(r, "hid").equals(hid)).collect(Collectors.toList()); }

	List<JsonObject> roomtypes(String hid) { return roomtypes.stream().filter(r -> s(r, "hid").equals(hid)).collect(Collectors.toList()); }

	JsonObject room(int id) { return find(rooms, "id", String.valueOf(id)); }

	JsonObject rtype(String id) { return find(roomtypes, "id", id); }

	JsonObject channel(String code) { return find(channels, "channelcode", code); }

	String paytypeName(String code) { return s(find(paytypes, "paytypecode", code), "paytypename"); }

	String defaultPaytype() { return s(paytypes.get(0), "paytypecode"); }

	Stream<OrderSet> live(String hid) { return sets.stream().filter(s -> !s.deleted && (hid == null || s.hid.equals(hid))); }

	OrderSet set(int id) { return live(null).filter(s -> s.id == id).findFirst().orElse(null); }

	OrderSet setByGuid(String guid) { return live(null).filter(s -> s.guid.equals(guid)).findFirst().orElse(null); }

	OrderSet setOf(int orderid) {
		return live(null).filter(s -> s.orders.stream().anyMatch(o -> o.id == orderid)).findFirst().orElse(null);
	}

	static Order order(OrderSet s, int orderid) { return s.orders.stream().filter(o -> o.id == orderid).findFirst().orElse(null); }

	// ---- prices and room occupancy

	double price(String rtid, LocalDate d, String channelcode) {
		JsonObject rt = rtype(rtid);
		JsonObject day = dayprices.stream().filter(p -> s(p, "roomtypeid").equals(rtid) && s(p, "date").equals(d.toString()))
				.findFirst().orElse(null);
		double base = day != null ? num(s(day, "price")) : num(s(rt, weekend(rt, d) ? "weekendprice" : "price"));
		JsonObject ch = channel(channelcode);
		return Math.round(base * (ch == null ? 1 : num(s(ch, "pricerate"))));
	}

	/** weekenddays lists ISO day numbers, e.g. "5,6" for Friday and Saturday nights. */
	static boolean weekend(JsonObject rt, LocalDate d) { return s(rt, "weekenddays").contains(String.valueOf(d.getDayOfWeek().getValue())); }

	/** One price item per day from a date, for a room type and channel. */
	JsonArray prices(String rtid, LocalDate from, int days, String channelcode) {
		JsonArray a = new JsonArray();
		JsonObject rt = rtype(rtid);
		if (rt == null) return a;
		for (int i = 0; i < days; i++) {
			LocalDate d = from.plusDays(i);
			a.add(obj("date", d.toString(), "price", m(price(rtid, d, channelcode)), "roomtypeid", rtid, "roomtypename", s(rt, "name"),
					"type", weekend(rt, d) ? "1" : "0"));
		}
		return a;
	}

	/** Whether an order outside the given set holds the room on any night of [from, to). */
	boolean busy(int roomid, LocalDate from, LocalDate to, OrderSet skip) {
		return live(null).filter(s -> s != skip).flatMap(s -> s.orders.stream())
				.anyMatch(o -> o.roomid == roomid && o.from().isBefore(to) && o.to().isAfter(from));
	}

	int freeNights(int roomid, LocalDate from, OrderSet skip, int cap) {
		int n = 0;
		while (n < cap && !busy(roomid, from.plusDays(n), from.plusDays(n + 1), skip)) n++;
		return n;
	}

	/** A bookable room from a date: BR in the inventory. */
	JsonObject bookable(JsonObject room, LocalDate from, int nights) {
		JsonObject rt = rtype(s(room, "roomtypeid"));
		return obj("id", s(room, "id"), "roomname", s(room, "roomname"), "fromdate", from.toString(), "enddate", from.plusDays(1).toString(),
				"roomtypeid", s(rt, "id"), "roomtypename", s(rt, "name"), "maxdate", from.plusDays(nights).toString(), "maxnights", nights,
				"realmaxnights", nights);
	}

	/** An order as the grid, the order calls and the today lists read it (both key spellings). */
	JsonObject row(OrderSet s, Order o) {
		JsonObject room = room(o.roomid), rt = rtype(s(room, "roomtypeid"));
		int hid = id(s.hid);
		return obj("id", o.id, "orderid", o.id, "gid", String.valueOf(o.id), "setid", String.valueOf(s.id), "hid", hid, "innid", hid,
				"arrivedate", o.arrivedate, "d", o.arrivedate, "indate", o.arrivedate, "nights", o.nights, "roomid", o.roomid,
				"roomname", s(room, "roomname"), "roomtypename", s(rt, "name"), "orderstatus", o.status, "type", o.status,
				"totalprice", m(o.price), "guestname", s.guestname, "phone", s.phone, "contact", s.phone, "idnum", s.idnum,
				"channelcode", s.channelcode, "channelname", s.channelname, "style", s.style, "arrivetime", s.arrivetime,
				"remark", s.remark, "remark2", s.remark2, "deposit", s.deposit, "realdeposit", m(s.net("deposit")),
				"paystatus", s.paystatus, "unpay", s.unpay, "needcar", s.needcar, "needcar2", s.needcar2, "cityname", s.cityname,
				"appendmoney", m(s.net("room")), "orderuniqid", s.guid, "orderfrom", s.orderfrom);
	}

	JsonArray rows(OrderSet s) {
		JsonArray a = new JsonArray();
		s.orders.forEach(o -> a.add(row(s, o)));
		return a;
	}

	// ---- records every change leaves

	void pay(InnServer.Req r, OrderSet s, String item, double amount, String paytype) {
		if (Math.abs(amount) < 0.005) return;
		Pay p = new Pay();
		p.id = next();
		p.item = item;
		p.type = amount > 0 ? 1 : 2;
		p.amount = Math.abs(amount);
		p.paytypecode = paytype == null || paytype.isEmpty() ? defaultPaytype() : paytype;
		p.createon = now();
		p.createby = s(r.user, "id");
		s.pays.add(p);
	}

	/** A guest who books is added to the inn's guest book when the phone is new there. */
	void guestFrom(OrderSet s) {
		if (s.phone.isEmpty() || guests.stream().anyMatch(g -> s(g, "hid").equals(s.hid) && s(g, "phone").equals(s.phone))) return;
		guests.add(obj("id", String.valueOf(next()), "hid", s.hid, "guestname", s.guestname, "phone", s.phone, "cityname", s.cityname,
				"birthday", "", "idtype", "", "idnum", s.idnum, "sex", "", "level", "1", "weixin", "", "mail", "", "remark", "",
				"status", "1", "updated", next()));
	}

	void log(InnServer.Req r, String hid, String logkey, String action, String detail) {
		logs.add(obj("id", String.valueOf(next()), "innid", hid, "logkey", logkey, "action", action, "detail", detail,
				"ua", r.p("ua").replaceFirst("_.*", "").isEmpty() ? "Android" : r.p("ua").replaceFirst("_.*", ""),
				"createon", now(), "createby", s(r.user, "id"), "userid", s(r.user, "userid"), "username", s(r.user, "username"),
				"innname", s(inn(hid), "hotelname")));
	}
}
