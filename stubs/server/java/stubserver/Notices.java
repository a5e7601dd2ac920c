// Replacement server (a stand-in for the app's backend): notices and push lists.
package stubserver;

import java.util.Map;

import static stubserver.InnServer.arr;
import static stubserver.InnServer.ok;
import static stubserver.InnServer.store;

final class Notices {
	static void register(Map<String, InnServer.Api> m) {
		// the app asks for //Push/getpushlist; the server folds the double slash
		m.put("Push/getpushlist", r -> ok("data", arr(store.pushes)));
	}
}
