// Replacement server (a stand-in for the app's backend): login, update check, channels, pay and consume types.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static stubserver.InnServer.arr;
import static stubserver.InnServer.ok;
import static stubserver.InnServer.store;
import static stubserver.Store.s;

/**
 * Registers five handlers in the shared map. Login matches userid and password, stores a session
 * under a random key, and returns the user without password and plugin, along with its inns and
 * the update flag.
 */
final class Account {
	static void register(Map<String, InnServer.Api> m) {
		m.put("user/login", Account::login);
		m.put("UpdateApp", r -> ok("needupdate", update(r)));
		m.put("Channel", r -> ok("channelist", arr(store.channels)));
		m.put("Channel/apigetpay", r -> ok("GetPay", arr(store.paytypes)));
		m.put("Channel/getconsumelist", r -> ok("consumelist", arr(store.consumes)));
	}

	private static JsonObject login(InnServer.Req r) {
		JsonObject u = Store.find(store.users, "userid", r.p("userid"));
		if (u == null || !s(u, "password").equals(r.p("password"))) throw InnServer.fail("帐号或密码错误");
		r.user = u;
		r.key = UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(r.key, u);
		JsonObject res = u.deepCopy();
		res.remove("password");
		res.remove("plugin");
		res.addProperty("cookiekey", r.key);
		JsonArray hotels = new JsonArray();
		store.innIds(u).forEach(hid -> hotels.add(store.inn(hid)));
		res.add("hotellist", hotels);
		store.log(r, s(u, "innid"), "user", "登录", "设备 " + r.p("devicetoken") + " 登录");
		return ok("msg", "登录成功", "res", res, "needupdate", update(r), "plugin", u.get("plugin"), "basecrm", store.crm);
	}

	/** needupdate is "1" when the server's version is newer than the app's (ua=Android_<versionName>). */
	private static JsonObject update(InnServer.Req r) {
		JsonObject v = store.version.deepCopy();
		String[] a = s(v, "version").split("\\D+"), b = r.p("ua").replaceFirst("^Android_", "").split("\\D+");
		int cmp = 0;
		for (int i = 0; i < Math.max(a.length, b.length) && cmp == 0; i++)
			cmp = Integer.compare(i < a.length ? (int) Store.num(a[i]) : 0, i < b.length ? (int) Store.num(b[i]) : 0);
		v.addProperty("needupdate", cmp > 0 ? "1" : "0");
		return v;
	}
}
