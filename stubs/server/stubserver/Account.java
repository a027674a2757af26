package stubserver;

/**
 * /fcs/account: login by SMS code and the account's own data.
 */
class Account {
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

	private Reply login(Request req) {
		String phone = req.phone("phonenum");
		if (!isPhone(phone) || !state.useLoginCode(phone, req.get("code"))) {
			return Reply.text("验证码错误或已过期，请重新获取");
		}
		synchronized (state) {
			Member m = state.member(phone);
			m.imsi = req.get("imsi");
			m.meid = req.get("meid");
			m.version = req.get("version");
			m.model = req.get("model");
		}
		return Reply.text("登录成功");
	}
}
