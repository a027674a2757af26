package stubserver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /share_jiangsu/interface: the app store's apps by topic, paged by startIndex and maxNum, and one
 * app's detail; each request is signed with MD5(access_token + timestamp + uid). Icons and
 * screenshots are served as pictures, the APKs as files.
 */
public class AppStore {

	/** An app in the store. */
	public static class App {
		public final int appId;
		public final String appName;
		public final String pkgName;
		public final String versionName = "1.0";
		public final int topicId;

		App(int appId, String appName, String pkgName, int topicId) {
			this.appId = appId;
			this.appName = appName;
			this.pkgName = pkgName;
			this.topicId = topicId;
		}

		String downUrl() {
			return "http://203.0.113.1/share_jiangsu/files/" + pkgName + ".apk";
		}
	}

	private static final String BASE = "http://203.0.113.1/share_jiangsu/";
	/** The store's callers: access token to uid. */
	public final Map<String, String> tokens = new HashMap<String, String>();
	public final List<App> apps = new ArrayList<App>();
	private final State state;

	AppStore(State state) {
		this.state = state;
		tokens.put("YOUR_ACCESS_TOKEN", "YOUR_UID");
		String[] topics = { "游戏", "装机必备", "音乐", "购物" };
		int[] counts = { 25, 8, 6, 5 };
		for (int t = 0; t < topics.length; t++) {
			for (int i = 1; i <= counts[t]; i++) {
				int topicId = 22 + t;
				App app = new App(topicId * 100 + i, topics[t] + i, "com.store.t" + topicId + ".app" + i, topicId);
				apps.add(app);
				state.files.put("/share_jiangsu/files/" + app.pkgName + ".apk", Files.apk(app.pkgName));
			}
		}
	}

	Reply handle(Request req) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		String uid = tokens.get(req.get("access_token"));
		if (uid == null || !md5(req.get("access_token") + req.get("timestamp") + uid).equals(req.get("sign"))) {
			reply.put("resCode", 1001);
			reply.put("resDesc", "签名错误，请求被拒绝");
			return Reply.json(reply);
		}
		synchronized (state) {
			if (req.path.endsWith("/getAppByTopic")) {
				return byTopic(req);
			}
			if (req.path.endsWith("/getAppDetail")) {
				for (App app : apps) {
					if (String.valueOf(app.appId).equals(req.get("appId"))) {
						Map<String, Object> item = item(app);
						item.put("appBrief", "<p>" + app.appName + "：安装即送流量，使用应用更省流量。</p>");
						item.put("cutUrl", BASE + "shots/" + app.appId + "-1.png," + BASE + "shots/" + app.appId + "-2.png");
						reply.put("resCode", 0);
						reply.put("resDesc", "成功");
						reply.put("item", item);
						return Reply.json(reply);
					}
				}
				reply.put("resCode", 2001);
				reply.put("resDesc", "应用不存在");
				return Reply.json(reply);
			}
		}
		return Reply.status(404);
	}

	private Reply byTopic(Request req) {
		List<App> topic = new ArrayList<App>();
		for (App app : apps) {
			if (String.valueOf(app.topicId).equals(req.get("topicId"))) {
				topic.add(app);
			}
		}
		int start = Integer.parseInt(req.get("startIndex"));
		int max = Integer.parseInt(req.get("maxNum"));
		List<Object> items = new ArrayList<Object>();
		for (int i = start; i < topic.size() && items.size() < max; i++) {
			items.add(item(topic.get(i)));
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("resCode", 0);
		reply.put("resDesc", "成功");
		reply.put("itemCount", topic.size());
		reply.put("currentCount", items.size());
		reply.put("item", items);
		return Reply.json(reply);
	}

	private Map<String, Object> item(App app) {
		byte[] apk = state.files.get("/share_jiangsu/files/" + app.pkgName + ".apk");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("appId", app.appId);
		m.put("appName", app.appName);
		m.put("appSize", apk == null ? 0 : apk.length);
		m.put("author", "应用商店");
		m.put("downloadTimes", String.valueOf(app.appId * 7));
		m.put("downUrl", app.downUrl());
		m.put("pkgName", app.pkgName);
		m.put("iconUrl", BASE + "icons/" + app.appId + ".png");
		m.put("versionName", app.versionName);
		return m;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
