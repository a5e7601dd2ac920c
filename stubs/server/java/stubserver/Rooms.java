// Replacement server (a stand-in for the app's backend): inn info, images, the room grid, prices, free rooms, calendar, briefing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static stubserver.InnServer.fail;
import static stubserver.InnServer.obj;
import static stubserver.InnServer.ok;
import static stubserver.InnServer.store;
import static stubserver.Store.date;
import static stubserver.Store.id;
import static stubserver.Store.num;
import static stubserver.Store.s;

final class Rooms {
	static void register(Map<String, InnServer.Api> m) {
		m.put("getinninfo.php", Rooms::innInfo);
		m.put("roomfeaturesave.php", Rooms::feature);
		m.put("innimagedelete.php", Rooms::imageDelete);
		m.put("innimagemove.php", Rooms::imageMove);
		m.put("innimageupload.php", Rooms::imageUpload);
		m.put("Room", Rooms::grid);
		m.put("getroomprice.php", r -> {
			LocalDate from = date(r.p("fromdate"));
			int days = (int) Math.max(1, from.until(date(r.p("enddate")), ChronoUnit.DAYS) + 1);
			return ok("pricelist", store.prices(r.p("roomtypeid"), from, days, ""));
		});
		m.put("Room/effectiveroom", Rooms::effective);
		m.put("Room/getchannelprice", r -> ok("pricelist", store.prices(r.p("rtid"), date(r.p("fromdate")), 60, r.p("channel"))));
		m.put("getbookablerooms.php", Rooms::available);
		m.put("Room/getroomnum", Rooms::calendar);
		m.put("RoomGb", Rooms::briefing);
	}

	private static JsonObject innInfo(InnServer.Req r) {
		String hid = r.hid();
		JsonObject inn = store.inn(hid);
		JsonArray rooms = new JsonArray(), images = new JsonArray();
		for (JsonObject room : store.rooms(hid)) {
			JsonObject rt = store.rtype(s(room, "roomtypeid"));
			rooms.add(obj("id", id(s(room, "id")), "roomname", s(room, "roomname"), "feature", s(room, "feature"),
					"price", num(s(rt, "price")), "weekendprice", num(s(rt, "weekendprice")), "weekenddays", s(rt, "weekenddays")));
		}
		store.images.stream().filter(i -> s(i, "hid").equals(hid)).forEach(images::add);
		return ok("inninfo", obj("id", id(hid), "innname", s(inn, "hotelname"), "description", s(inn, "description"), "phone", s(inn, "phone"),
				"address", s(inn, "address"), "feature", s(inn, "feature"), "lat", s(inn, "lat"), "lng", s(inn, "lng")),
				"roominfo", rooms, "imageinfo", images);
	}

	private static JsonObject feature(InnServer.Req r) {
		String hid = r.hid();
		JsonObject target = id(r.p("roomid")) == 0 ? store.inn(hid) : store.room(id(r.p("roomid")));
		if (target == null) throw fail("房间不存在");
		target.addProperty("feature", r.p("feature"));
		store.log(r, hid, "room", "修改特色", (target.has("roomname") ? "房间" + s(target, "roomname") : "客栈") + "：" + r.p("feature"));
		return ok("msg", "保存成功");
	}

	private static JsonObject image(InnServer.Req r) {
		JsonObject img = Store.find(store.images, "id", r.p("imageid"));
		if (img == null) throw fail("图片不存在");
		return img;
	}

	private static JsonObject imageDelete(InnServer.Req r) {
		JsonObject img = image(r);
		store.images.remove(img);
		store.log(r, s(img, "hid"), "image", "删除图片", s(img, "url"));
		return ok("msg", "删除成功");
	}

	private static JsonObject imageMove(InnServer.Req r) {
		JsonObject img = image(r);
		int roomid = id(r.p("roomid"));
		img.addProperty("roomid", roomid);
		img.addProperty("target", roomid == 0 ? "inn" : "room");
		store.log(r, s(img, "hid"), "image", "移动图片", s(img, "url") + " 到" + (roomid == 0 ? "客栈" : "房间" + s(store.room(roomid), "roomname")));
		return ok("msg", "移动成功");
	}

	/** multipart/form-data: cookiekey, roomid (0 = the inn) and the picture in part "file". */
	private static JsonObject imageUpload(InnServer.Req r) {
		if (r.file == null || r.file.length == 0) throw fail("没有收到图片");
		int roomid = id(r.p("roomid"));
		String hid = roomid == 0 ? store.lastHid.getOrDefault(r.key, s(r.user, "innid")) : s(store.room(roomid), "hid");
		if (hid.isEmpty()) throw fail("房间不存在");
		BufferedImage bi = null;
		try {
			bi = ImageIO.read(new ByteArrayInputStream(r.file));
		} catch (IOException e) {
			// not a picture ImageIO can read: stored all the same, with no size
		}
		int id = store.next();
		String name = "up" + id + ".jpg", url = "http://api.innapp.example/img/" + name;
		store.uploads.put(name, r.file);
		store.images.add(obj("id", id, "hid", hid, "roomid", roomid, "target", roomid == 0 ? "inn" : "room", "url", url,
				"width", bi == null ? 0 : bi.getWidth(), "height", bi == null ? 0 : bi.getHeight(), "description", ""));
		store.log(r, hid, "image", "上传图片", url);
		return ok("msg", "上传成功", "url", url);
	}

	/** Rooms with every order that touches [startdate, enddate]. */
	private static JsonObject grid(InnServer.Req r) {
		String hid = r.hid();
		LocalDate from = date(r.p("startdate")), to = date(r.p("enddate"));
		JsonArray res = new JsonArray();
		for (JsonObject room : store.rooms(hid)) {
			JsonObject rt = store.rtype(s(room, "roomtypeid"));
			int roomid = id(s(room, "id"));
			JsonArray rows = new JsonArray();
			store.live(hid).forEach(set -> set.orders.stream().filter(o -> o.roomid == roomid && !o.from().isAfter(to) && o.to().isAfter(from))
					.forEach(o -> rows.add(store.row(set, o))));
			res.add(obj("id", roomid, "roomtypeid", s(rt, "id"), "roomtypename", s(rt, "name"), "roomname", s(room, "roomname"),
					"feature", s(room, "feature"), "price", num(s(rt, "price")), "weekendprice", num(s(rt, "weekendprice")),
					"weekenddays", s(rt, "weekenddays"), "roomsstatus", rows));
		}
		return ok("res", res);
	}

	/** Rooms free from a date, with the channel's prices; when an order is edited its own nights count as free. */
	private static JsonObject effective(InnServer.Req r) {
		String hid = r.hid();
		LocalDate from = date(r.p("startdate"));
		Store.OrderSet edit = store.setByGuid(r.p("guid"));
		JsonObject res = ok("roomlist", bookable(hid, from, edit), "roomtypelist", typePrices(hid, from, r.p("channel")));
		if (edit != null) {
			Store.Order o = Store.order(edit, id(r.p("orderid")));
			res.add("setorderpriceList", locked(o != null ? o : edit.orders.get(0)));
		}
		return res;
	}

	static JsonArray bookable(String hid, LocalDate from, Store.OrderSet skip) {
		JsonArray a = new JsonArray();
		for (JsonObject room : store.rooms(hid)) {
			int n = store.freeNights(id(s(room, "id")), from, skip, 30);
			if (n > 0) a.add(store.bookable(room, from, n));
		}
		return a;
	}

	static JsonArray typePrices(String hid, LocalDate from, String channel) {
		JsonArray a = new JsonArray();
		for (JsonObject rt : store.roomtypes(hid))
			a.add(obj("id", s(rt, "id"), "name", s(rt, "name"), "pricelist", store.prices(s(rt, "id"), from, 60, channel)));
		return a;
	}

	/** The nightly prices an order was booked at. */
	static JsonObject locked(Store.Order o) {
		JsonObject prices = new JsonObject();
		for (int i = 0; i < o.nights; i++) prices.addProperty(o.from().plusDays(i).toString(), Store.m(o.price / o.nights));
		return obj("rtid", s(store.room(o.roomid), "roomtypeid"), "pricelist", prices);
	}

	private static JsonObject available(InnServer.Req r) {
		String hid = r.hid();
		LocalDate from = date(r.p("fromdate"));
		int nights = Math.max(1, id(r.p("nights")));
		Store.OrderSet skip = store.setOf(id(r.p("orderid")));
		JsonArray a = new JsonArray();
		for (JsonObject room : store.rooms(hid)) {
			boolean own = skip != null && skip.orders.stream().anyMatch(o -> o.id != id(r.p("orderid")) && o.roomid == id(s(room, "id"))
					&& o.from().isBefore(from.plusDays(nights)) && o.to().isAfter(from));
			if (!own && !store.busy(id(s(room, "id")), from, from.plusDays(nights), skip))
				a.add(obj("id", s(room, "id"), "roomname", s(room, "roomname"), "fromdate", from.toString(),
						"enddate", from.plusDays(nights).toString(), "roomtypeid", s(room, "roomtypeid")));
		}
		return ok("roomlist", a);
	}

	/** Free rooms per day of the month the date falls in. */
	private static JsonObject calendar(InnServer.Req r) {
		String hid = r.hid();
		LocalDate d = r.p("date").isEmpty() ? Store.today() : date(r.p("date"));
		YearMonth ym = YearMonth.from(d);
		List<JsonObject> rooms = store.rooms(hid);
		JsonArray days = new JsonArray();
		for (int i = 1; i <= ym.lengthOfMonth(); i++) {
			LocalDate day = ym.atDay(i);
			long free = rooms.stream().filter(room -> !store.busy(id(s(room, "id")), day, day.plusDays(1), null)).count();
			days.add(obj("date", day.toString(), "num", String.valueOf(free)));
		}
		JsonArray data = new JsonArray();
		data.add(obj("year", String.valueOf(ym.getYear()), "month", String.valueOf(ym.getMonthValue()), "data", days));
		return ok("data", data);
	}

	/** Today's rooms in four groups, each with its room names per room type. */
	private static JsonObject briefing(InnServer.Req r) {
		String hid = r.hid();
		LocalDate today = Store.today();
		List<Store.Order> orders = new ArrayList<>();
		store.live(hid).forEach(s -> orders.addAll(s.orders));
		Predicate<Integer> vacant = room -> !store.busy(room, today, today.plusDays(1), null);
		Predicate<Integer> arriving = room -> orders.stream().anyMatch(o -> o.roomid == room && o.status.equals("1") && o.from().equals(today));
		Predicate<Integer> inHouse = room -> orders.stream().anyMatch(o -> o.roomid == room && o.status.equals("2"));
		Predicate<Integer> leaving = room -> orders.stream().anyMatch(o -> o.roomid == room && o.status.equals("2") && o.to().equals(today));
		String[] names = {"空房", "今日预抵", "在住", "今日预离"};
		List<Predicate<Integer>> tests = List.of(vacant, arriving, inHouse, leaving);
		JsonArray groups = new JsonArray();
		for (int g = 0; g < names.length; g++) {
			Map<String, List<String>> byType = new LinkedHashMap<>();
			int count = 0;
			for (JsonObject room : store.rooms(hid))
				if (tests.get(g).test(id(s(room, "id")))) {
					count++;
					byType.computeIfAbsent(s(store.rtype(s(room, "roomtypeid")), "name"), k -> new ArrayList<>()).add(s(room, "roomname"));
				}
			JsonArray sel = new JsonArray();
			byType.forEach((type, rooms) -> sel.add(obj("name", String.join(",", rooms), "roomtype", type)));
			groups.add(obj("count", String.valueOf(count), "name", names[g], "nameid", String.valueOf(g + 1), "sel", sel));
		}
		return ok("room", groups);
	}
}
