// Replacement server (a stand-in for the app's backend): reports, computed from the bookings and their payments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.InnServer.obj;
import static stubserver.InnServer.ok;
import static stubserver.InnServer.store;
import static stubserver.Store.date;
import static stubserver.Store.m;
import static stubserver.Store.s;

final class Reports {
	static void register(Map<String, InnServer.Api> m) {
		m.put("report_fromchannel.php", Reports::channelShare);
		m.put("report_guestcity.php", Reports::cities);
		m.put("report_roomnight.php", Reports::sales);
		m.put("Report/getReportRoom", Reports::roomReport);
		m.put("Report/getReportChannel", Reports::channelReport);
		m.put("Report/paymentsReport", Reports::payments);
		m.put("report.php", r -> page(r, "经营概况"));
		m.put("reportsales.php", r -> page(r, "每日营业额"));
		m.put("reportroom.php", r -> page(r, "房间报表"));
		m.put("reportchannel.php", r -> page(r, "渠道来源"));
	}

	/** One room night: the order's nightly price on a date. */
	private static final class Night {
		final Store.OrderSet set;
		final LocalDate date;
		final double price;

		Night(Store.OrderSet set, LocalDate date, double price) {
			this.set = set;
			this.date = date;
			this.price = price;
		}
	}

	private static List<Night> nights(String hid, LocalDate from, LocalDate to) {
		List<Night> list = new ArrayList<>();
		store.live(hid).forEach(s -> s.orders.forEach(o -> {
			for (int i = 0; i < o.nights; i++) {
				LocalDate d = o.from().plusDays(i);
				if (!d.isBefore(from) && !d.isAfter(to)) list.add(new Night(s, d, o.price / o.nights));
			}
		}));
		return list;
	}

	private static String pct(double part, double whole) { return whole == 0 ? "0" : m(part * 100 / whole); }

	private static long days(LocalDate from, LocalDate to) { return from.until(to, ChronoUnit.DAYS) + 1; }

	/** The old pie chart reads four shares in this order: ctrip, elong, qunar, self. */
	private static JsonObject channelShare(InnServer.Req r) {
		LocalDate from = date(r.p("fromdate")), to = date(r.p("enddate"));
		List<Night> all = nights(r.hid(), from, to);
		JsonArray a = new JsonArray();
		for (String code : new String[] {"ctrip", "elong", "qunar", "self"}) {
			long n = all.stream().filter(x -> x.set.channelcode.equals(code)).count();
			a.add(obj("ym", YearMonth.from(from).toString(), "year", String.valueOf(from.getYear()), "month", String.valueOf(from.getMonthValue()),
					"roomnights", String.valueOf(n), "mtotalroomnights", String.valueOf(all.size()), "rate", pct(n, all.size()), "channelcode", code));
		}
		return ok("datasource", a);
	}

	private static JsonObject cities(InnServer.Req r) {
		Map<String, Integer> count = new LinkedHashMap<>();
		store.live(r.hid()).forEach(s -> count.merge(s.cityname.isEmpty() ? "未知" : s.cityname, 1, Integer::sum));
		int total = count.values().stream().mapToInt(Integer::intValue).sum();
		JsonArray a = new JsonArray();
		int id = 0;
		for (Map.Entry<String, Integer> e : count.entrySet())
			a.add(obj("cityid", String.valueOf(++id), "cityname", e.getKey(), "guestnum", String.valueOf(e.getValue()),
					"totalnum", String.valueOf(total), "rate", pct(e.getValue(), total)));
		return ok("datasource", a);
	}

	private static JsonObject sales(InnServer.Req r) {
		String hid = r.hid();
		LocalDate from = date(r.p("fromdate")), to = date(r.p("enddate")), today = Store.today();
		List<Night> all = nights(hid, from, to);
		JsonArray report = new JsonArray();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			LocalDate day = d;
			report.add(obj("ondate", day.toString(), "roomnum", String.valueOf(all.stream().filter(x -> x.date.equals(day)).count()),
					"sales", m(all.stream().filter(x -> x.date.equals(day)).mapToDouble(x -> x.price).sum())));
		}
		double sales = all.stream().mapToDouble(x -> x.price).sum();
		List<Night> now = nights(hid, today, today);
		double todaySales = now.stream().mapToDouble(x -> x.price).sum();
		long inHouse = store.live(hid).flatMap(s -> s.orders.stream()).filter(o -> o.status.equals("2")).count();
		int rooms = store.rooms(hid).size();
		return ok("datasource", obj("report", report,
				"periodadr", obj("troomnum", String.valueOf(all.size()), "tsales", m(sales), "adr", m(all.isEmpty() ? 0 : sales / all.size()),
						"days", days(from, to), "innroomcount", String.valueOf(inHouse),
						"checkinrate", Double.parseDouble(pct(all.size(), rooms * days(from, to)))),
				"todayadr", obj("troomnum", String.valueOf(now.size()), "tsalse", m(todaySales), "adr", m(now.isEmpty() ? 0 : todaySales / now.size()))));
	}

	/** The month a datecode names (yyyy-MM; empty means this month), and the months to choose from. */
	private static YearMonth month(InnServer.Req r) {
		try {
			return r.p("datecode").isEmpty() ? YearMonth.now() : YearMonth.parse(r.p("datecode"));
		} catch (RuntimeException e) {
			throw InnServer.fail("日期格式错误：" + r.p("datecode"));
		}
	}

	private static JsonArray months(YearMonth chosen) {
		JsonArray a = new JsonArray();
		YearMonth now = YearMonth.now();
		for (int i = 1; i >= -2; i--) {
			YearMonth ym = now.plusMonths(i);
			String name = i == 1 ? "下月" : i == 0 ? "本月" : i == -1 ? "上月" : ym.getYear() + "年" + ym.getMonthValue() + "月";
			a.add(obj("code", ym.toString(), "name", name, "selected", ym.equals(chosen) ? 1 : 0, "fromdate", ym.atDay(1).toString(),
					"enddate", ym.atEndOfMonth().toString()));
		}
		return a;
	}

	private static JsonObject roomReport(InnServer.Req r) {
		String hid = r.hid();
		YearMonth ym = month(r);
		List<Night> all = nights(hid, ym.atDay(1), ym.atEndOfMonth());
		JsonArray detail = new JsonArray();
		for (int i = 1; i <= ym.lengthOfMonth(); i++) {
			LocalDate day = ym.atDay(i);
			detail.add(obj("ondate", day.toString(), "sales", m(all.stream().filter(x -> x.date.equals(day)).mapToDouble(x -> x.price).sum()),
					"roomnight", all.stream().filter(x -> x.date.equals(day)).count(), "shortdate", ym.getMonthValue() + "/" + i));
		}
		double sales = all.stream().mapToDouble(x -> x.price).sum();
		return ok("data", obj("totalnights", all.size(), "totalprice", Math.round(sales),
				"rates", pct(all.size(), store.rooms(hid).size() * ym.lengthOfMonth()) + "%", "adr", all.isEmpty() ? 0 : Math.round(sales / all.size()),
				"datedetail", detail, "datelist", months(ym)));
	}

	private static JsonObject channelReport(InnServer.Req r) {
		YearMonth ym = month(r);
		List<Night> all = nights(r.hid(), ym.atDay(1), ym.atEndOfMonth());
		double total = all.stream().mapToDouble(x -> x.price).sum();
		JsonArray a = new JsonArray();
		for (JsonObject ch : store.channels) {
			String code = s(ch, "channelcode");
			List<Night> mine = all.stream().filter(x -> x.set.channelcode.equals(code)).collect(Collectors.toList());
			if (mine.isEmpty()) continue;
			double sales = mine.stream().mapToDouble(x -> x.price).sum();
			a.add(obj("sales", Math.round(sales), "nights", String.valueOf(mine.size()), "name", s(ch, "channelname"), "channelcode", code,
					"rate", Double.parseDouble(pct(sales, total)), "color", s(ch, "color")));
		}
		return ok("data", obj("report", a, "datelist", months(ym)));
	}

	/** Takings less refunds per pay type, by the day they were made. */
	private static JsonObject payments(InnServer.Req r) {
		String hid = r.hid();
		YearMonth ym = month(r);
		Map<String, Double> byType = new LinkedHashMap<>();
		store.paytypes.forEach(p -> byType.put(s(p, "paytypecode"), 0.0));
		store.sets.stream().filter(s -> s.hid.equals(hid)).flatMap(s -> s.pays.stream())
				.filter(p -> YearMonth.from(date(p.createon.substring(0, 10))).equals(ym))
				.forEach(p -> byType.merge(p.paytypecode, p.type == 1 ? p.amount : -p.amount, Double::sum));
		JsonArray a = new JsonArray();
		byType.forEach((code, money) -> a.add(obj("paytypename", store.paytypeName(code), "money", m(money))));
		return ok("data", obj("toatlsurplus", m(byType.values().stream().mapToDouble(Double::doubleValue).sum()),
				"currency", s(store.inn(hid), "currency"), "surpluslist", a));
	}

	/** The web report pages: the current inn's month (of "date", else this month) as an HTML table, sent as text/html. */
	private static JsonObject page(InnServer.Req r, String title) {
		String hid = store.lastHid.getOrDefault(r.key, s(r.user, "innid"));
		YearMonth ym = r.p("date").isEmpty() ? YearMonth.now() : YearMonth.from(date(r.p("date")));
		r.p.put("hid", hid);
		r.p.put("datecode", ym.toString());
		StringBuilder t = new StringBuilder();
		if (title.equals("渠道来源")) {
			for (JsonElement e : channelReport(r).getAsJsonObject("data").getAsJsonArray("report"))
				row(t, s(e.getAsJsonObject(), "name"), s(e.getAsJsonObject(), "nights"), s(e.getAsJsonObject(), "sales"), s(e.getAsJsonObject(), "rate") + "%");
		} else {
			JsonObject d = roomReport(r).getAsJsonObject("data");
			if (title.equals("每日营业额"))
				for (JsonElement e : d.getAsJsonArray("datedetail"))
					row(t, s(e.getAsJsonObject(), "ondate"), s(e.getAsJsonObject(), "roomnight"), s(e.getAsJsonObject(), "sales"));
			else
				for (String[] k : new String[][] {{"间夜", "totalnights"}, {"营业额", "totalprice"}, {"入住率", "rates"}, {"平均房价", "adr"}})
					row(t, k[0], s(d, k[1]));
		}
		String head = s(store.inn(hid), "hotelname") + " " + ym + " " + title;
		return ok("html", "<html><head><meta charset=\"utf-8\"><title>" + head + "</title></head><body><h3>" + head + "</h3><table>" + t + "</table></body></html>");
	}

	private static void row(StringBuilder t, String... cells) {
		t.append("<tr>");
		for (String c : cells) t.append("<td>").append(c).append("</td>");
		t.append("</tr>");
	}
}
