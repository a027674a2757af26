package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /fcs/account: login by SMS code and the account's own data.
 */
class Account {
	static final int SIGN_IN_POINTS = 5;
	static final int BIRTHDAY_POINTS = 50;
	private final State state;

	Account(State state) {
		this.state = state;
	}

	Reply handle(Request req) {
		String action = req.action();
		if ("fs".equals(action)) {
			return sendLoginCode(req.phone("phonenum"));
		}
		if ("vl".equals(action)) {
			return login(req);
		}
		String phone = req.phone("phonenum");
		if (!isPhone(phone)) {
			return Reply.text("号码不正确，请稍后重试");
		}
		synchronized (state) {
			Member m = state.member(phone);
			if ("queryFlowTotal".equals(action)) {
				return flowTotal(m);
			}
			if ("qf3".equals(action)) {
				return packages(m);
			}
			if ("qf4".equals(action)) {
				return monthUse(m, req.get("date"));
			}
			if ("qf5".equals(action)) {
				return flowCards(m);
			}
			if ("qd".equals(action)) {
				return signIn(m);
			}
			if ("query".equals(action)) {
				return member(m);
			}
			if ("head".equals(action)) {
				byte[] head = req.files.get("head");
				if (head == null || head.length == 0) {
					return Reply.text("头像上传失败");
				}
				m.head = head;
				m.headPath = "head/" + phone + ".png";
				return Reply.text("头像上传成功");
			}
			if ("imd".equals(action) || "umd".equals(action)) {
				if (req.get("info").isEmpty()) {
					return Reply.text("资料不完整，保存失败");
				}
				m.info = req.get("info");
				if ("imd".equals(action)) {
					m.birthday = req.get("birthday");
				}
				return Reply.text("资料保存成功");
			}
			if ("rec".equals(action)) {
				return birthdayGift(m);
			}
			if ("rl".equals(action)) {
				device(m, req);
				return Reply.text("登录成功");
			}
			if ("un".equals(action)) {
				state.uninstalls.add(phone);
				return Reply.text("ok");
			}
		}
		return Reply.status(404);
	}

	/** The points of an account, as a number. */
	Reply points(String phone) {
		synchronized (state) {
			Member m = state.accounts.get(phone);
			return Reply.text(String.valueOf(m == null ? 0 : m.points));
		}
	}

	/** An avatar, by its path. */
	Reply head(String path) {
		synchronized (state) {
			for (Member m : state.accounts.values()) {
				if (path.equals(m.headPath)) {
					return new Reply(200, "image/png", m.head);
				}
			}
		}
		return Reply.status(404);
	}

	static boolean isPhone(String phone) {
		return phone.matches("\\d{11}");
	}

	private Reply sendLoginCode(String phone) {
		if (!isPhone(phone)) {
			return Reply.text("手机号码格式不正确");
		}
		String code = state.newCode();
		state.putLoginCode(phone, code);
		state.sms(phone, "您的登录验证码是" + code + "，5分钟内有效。");
		return Reply.text("验证码已发送，请注意查收短信");
	}

	/**
	 * The month's totals in K: the packages in force, less 24-hour ones; total_dx is the
	 * directional share of the total, and used and left count the rest.
	 */
	private Reply flowTotal(Member m) {
		long total = 0, dx = 0, used = 0;
		for (Pack p : m.packages) {
			if (p.isDayPack() || p.isExpired()) {
				continue;
			}
			total += p.totalK;
			if (p.isDirectional()) {
				dx += p.totalK;
			} else {
				used += p.usedK;
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("used", used);
		reply.put("total", total);
		reply.put("left", Math.max(0, total - dx - used));
		reply.put("total_dx", dx);
		return Reply.json(reply);
	}

	private static Reply member(Member m) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("id", Math.abs(m.phone.hashCode()));
		reply.put("birthday", m.birthday);
		reply.put("head", m.headPath);
		reply.put("consume", m.consume);
		reply.put("imsi", m.imsi);
		reply.put("phonenum", m.phone);
		reply.put("level", m.level());
		reply.put("info", m.info);
		reply.put("membername", m.membername);
		reply.put("isbirthday", m.isBirthday() ? 1 : 0);
		return Reply.json(reply);
	}

	/** The birthday gift: on the birthday, once a year. */
	private static Reply birthdayGift(Member m) {
		if (!m.isBirthday()) {
			return Reply.text(m.birthdayGiftYear == Calendar.getInstance().get(Calendar.YEAR)
					? "您今年已经领取过生日礼包了" : "今天不是您的生日，生日当天再来领取吧");
		}
		m.birthdayGiftYear = Calendar.getInstance().get(Calendar.YEAR);
		m.points += BIRTHDAY_POINTS;
		return Reply.text("亲爱的用户，祝您生日快乐！" + BIRTHDAY_POINTS + "积分生日礼包已经放入您的账户。");
	}

	private static Map<String, Object> entry(String offerName, String accuName, long total, long used) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("offerName", offerName);
		e.put("accuName", accuName);
		e.put("cumulationTotal", total);
		e.put("cumulationAlready", used);
		e.put("cumulationLeft", Math.max(0, total - used));
		return e;
	}

	private static Reply usage(List<Object> entries) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("result", "0");
		reply.put("CumUlationResp", entries);
		return Reply.json(reply);
	}

	/** Every package of the account with its use, 24-hour ones with their start and end. */
	private Reply packages(Member m) {
		List<Object> entries = new ArrayList<Object>();
		for (Pack p : m.packages) {
			Map<String, Object> e = entry(p.offerName, p.accuName, p.totalK, p.usedK);
			e.put("startTime", p.startTime);
			e.put("endTime", p.endTime);
			entries.add(e);
		}
		return usage(entries);
	}

	/** The data used in a past month (date yyyyMM), from the account's recorded use. */
	private Reply monthUse(Member m, String date) {
		Long used = m.monthUse.get(date);
		List<Object> entries = new ArrayList<Object>();
		entries.add(entry("月度用量", "国内流量", 0, used == null ? 0 : used));
		return usage(entries);
	}

	/** The account's flow cards; without one the result is not "0". */
	private Reply flowCards(Member m) {
		List<Object> cards = new ArrayList<Object>();
		for (String[] card : m.flowCards) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("FLOW_LEFT", card[0]);
			c.put("EXP_DATE_DETAIL", card[1]);
			cards.add(c);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("result", cards.isEmpty() ? "1" : "0");
		reply.put("FLOW_ACCUlist", cards);
		return Reply.json(reply);
	}

	/** The first sign-in of a day gives points; another that day is refused. */
	private Reply signIn(Member m) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (today.equals(m.lastSignDay)) {
			return Reply.text("您今天已经签到过了，明天再来吧！");
		}
		m.lastSignDay = today;
		m.points += SIGN_IN_POINTS;
		return Reply.text("签到成功，获得" + SIGN_IN_POINTS + "积分！");
	}

	private Reply login(Request req) {
		String phone = req.phone("phonenum");
		if (!isPhone(phone) || !state.useLoginCode(phone, req.get("code"))) {
			return Reply.text("验证码错误或已过期，请重新获取");
		}
		synchronized (state) {
			device(state.member(phone), req);
		}
		return Reply.text("登录成功");
	}

	/** Records the device an account logs in from. */
	private static void device(Member m, Request req) {
		m.imsi = req.get("imsi");
		m.meid = req.get("meid");
		m.version = req.get("version");
		m.model = req.get("model");
	}
}
