package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /fcs/act (marquee, carousel), /fcs/recommend (start pictures, click reports), /fcs/feedBack and
 * /fcs/images (pictures).
 */
class Content {
	private final State state;

	Content(State state) {
		this.state = state;
	}

	Reply act(Request req) {
		if ("ad".equals(req.action())) {
			Map<String, Object> ad = new LinkedHashMap<String, Object>();
			synchronized (state) {
				if (state.adMsg == null) {
					return Reply.status(404);
				}
				ad.put("msg", state.adMsg);
				ad.put("msgurl", state.adUrl);
				ad.put("version", state.adVersion);
			}
			return Reply.json(ad);
		}
		if ("actPic".equals(req.action())) {
			List<Object> list = new ArrayList<Object>();
			synchronized (state) {
				for (Picture p : state.actPics) {
					if (req.get("hd").startsWith(p.segment)) {
						list.add(picture(p));
					}
				}
			}
			return Reply.json(list);
		}
		return Reply.status(404);
	}

	private static Map<String, Object> picture(Picture p) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("pic", p.pic);
		m.put("title", p.title);
		m.put("url", p.url);
		m.put("version", p.version);
		return m;
	}

	Reply recommend(Request req) {
		if ("click".equals(req.action())) {
			state.clicks.add(req.get("imsi") + " " + req.get("url"));
			return Reply.text("ok");
		}
		if ("hd".equals(req.action())) {
			List<Object> list = new ArrayList<Object>();
			synchronized (state) {
				for (Picture p : state.splashPics) {
					list.add(picture(p));
				}
			}
			return Reply.json(list);
		}
		return Reply.status(404);
	}

	/** /fcs/feedBack: addis keeps a question, getfb gives the phone's questions with their answers. */
	Reply feedback(Request req) {
		synchronized (state) {
			Member m = state.member(req.phone("phonenum"));
			if ("addis".equals(req.action())) {
				if (req.get("content").trim().isEmpty()) {
					return Reply.text("false");
				}
				m.feedback.add(new Feedback(m.feedback.size() + 1, req.get("content"), State.now()));
				return Reply.text("true");
			}
			if ("getfb".equals(req.action())) {
				List<Object> list = new ArrayList<Object>();
				for (Feedback f : m.feedback) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", f.id);
					row.put("answer", f.answer);
					row.put("antime", f.antime);
					row.put("issue", f.issue);
					row.put("istime", f.istime);
					row.put("num", m.phone);
					list.add(row);
				}
				return Reply.json(list);
			}
		}
		return Reply.status(404);
	}

	Reply image(Request req) {
		return Images.reply(req.path.substring(req.path.lastIndexOf('/') + 1), 320, 120);
	}
}
