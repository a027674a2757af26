package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * /fcs/selectFlowPack (the catalogue), /fcs/orderFlowPack (orders confirmed by an SMS code) and
 * /doubleEle/coulduse (red packets).
 */
class Orders {
	/** The key the app's AES token is made with (com.erp.util.AES). */
	private static final String TOKEN_KEY = "llbld#token@2014";

	/** A pending order or cancel: its phone, package codes and SMS code. */
	private static class Pending {
		final String phone;
		final String codes;
		final String smsCode;
		final long created = System.currentTimeMillis();
		boolean used;

		Pending(String phone, String codes, String smsCode) {
			this.phone = phone;
			this.codes = codes;
			this.smsCode = smsCode;
		}
	}

	private final State state;
	private final Map<String, Pending> pending = new HashMap<String, Pending>();
	private int nextPid = 1;
	private int nextOrderId = 1;

	Orders(State state) {
		this.state = state;
	}

	Reply catalogue(Request req) {
		if (!"getFlowPacksInfo".equals(req.action())) {
			return Reply.status(404);
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (state) {
			for (Catalogue.Item item : state.catalogue.items) {
				if (item.type.equals(req.get("type"))) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("code", item.code);
					m.put("name", item.name);
					m.put("price", item.price);
					m.put("type", item.type);
					m.put("title", item.title);
					m.put("detail", item.detail);
					list.add(m);
				}
			}
		}
		return Reply.json(list);
	}

	Reply orderFlowPack(Request req) {
		String action = req.action();
		String phone = req.phone("phonenum");
		synchronized (state) {
			Member m = state.member(phone);
			if ("ksdg".equals(action)) {
				return sendCode(m, req.get("id"));
			}
			if ("zbdg2".equals(action)) {
				return order(m, req.get("code"), req.get("id"), req.get("pid"), req.get("hb"));
			}
			if ("td".equals(action)) {
				return cancel(m, req.get("code"), req.get("id"));
			}
			if ("query".equals(action)) {
				List<Object> list = new ArrayList<Object>();
				for (Order o : m.orders) {
					if (o.active) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("id", o.id);
						row.put("code", o.code);
						row.put("dgtime", o.dgtime);
						row.put("xdtime", o.dgtime);
						row.put("phonenum", phone);
						row.put("name", o.name);
						list.add(row);
					}
				}
				return Reply.json(list);
			}
			if ("queryCount".equals(action)) {
				int count = 0;
				for (Order o : m.orders) {
					count += o.active ? 1 : 0;
				}
				return Reply.text(String.valueOf(count));
			}
		}
		return Reply.status(404);
	}

	private Reply sendCode(Member m, String codes) {
		boolean known = Account.isPhone(m.phone) && !codes.isEmpty();
		if (known && !codes.equals(Catalogue.BUNDLE)) {
			for (String code : codes.split(",")) {
				known &= state.catalogue.find(code) != null;
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (!known) {
			reply.put("msg", "该流量包暂时不能订购");
			reply.put("id", "");
			return Reply.json(reply);
		}
		String pid = "P" + nextPid++;
		String code = state.newCode();
		pending.put(pid, new Pending(m.phone, codes, code));
		state.sms(m.phone, "您的订购验证码是" + code + "，5分钟内有效。");
		reply.put("msg", "验证码已发送成功");
		reply.put("id", pid);
		return Reply.json(reply);
	}

	/** The check of a pending request: null when the code is right, else the refusal. */
	private String check(Pending p, String smsCode) {
		if (p == null || p.used) {
			return "订单不存在，请重新获取验证码";
		}
		if (System.currentTimeMillis() - p.created > state.codeLifetime) {
			return "验证码已过期，请重新获取";
		}
		if (!p.smsCode.equals(smsCode)) {
			return "验证码错误，请重新输入";
		}
		return null;
	}

	private Reply order(Member m, String smsCode, String codes, String pid, String hb) {
		Pending p = pending.get(pid);
		if (p != null && (!p.phone.equals(m.phone) || !p.codes.equals(codes))) {
			p = null;
		}
		String refusal = check(p, smsCode);
		if (refusal != null) {
			return Reply.text(refusal);
		}
		p.used = true;
		String now = State.now();
		if (codes.equals(Catalogue.BUNDLE)) {
			if (m.bundleClaimed) {
				return Reply.text("该优惠券每个用户仅能订购一次");
			}
			m.bundleClaimed = true;
			for (int amount : Catalogue.BUNDLE_PACKETS) {
				m.redPackets.add(new RedPacket("R" + nextOrderId++, amount, inDays(30)));
			}
			return Reply.text("领取成功，红包已放入您的账户");
		}
		List<Catalogue.Item> items = new ArrayList<Catalogue.Item>();
		int price = 0;
		for (String code : codes.split(",")) {
			Catalogue.Item item = state.catalogue.find(code);
			items.add(item);
			price += item.price;
		}
		List<RedPacket> packets = new ArrayList<RedPacket>();
		int off = 0;
		for (String seq : hb.isEmpty() ? new String[0] : hb.split(",")) {
			RedPacket r = m.redPacket(seq);
			if (r == null || !"1".equals(r.status)) {
				return Reply.text("红包不可用，请重新选择");
			}
			packets.add(r);
			off += r.amount;
		}
		if (off > price) {
			return Reply.text("红包总额不能超过流量包价格");
		}
		for (RedPacket r : packets) {
			r.status = "0";
		}
		for (Catalogue.Item item : items) {
			m.orders.add(new Order(nextOrderId++, item.code, item.name, now));
			Pack pack = new Pack(item.code, item.name, "国内流量", item.sizeK);
			if (pack.isDayPack()) {
				pack.startTime = inHours(0);
				pack.endTime = inHours(24);
			}
			m.packages.add(pack);
		}
		m.consume += price - off;
		m.points += price;
		return Reply.text("订购成功，获赠" + price + "积分！");
	}

	private Reply cancel(Member m, String smsCode, String code) {
		Pending found = null;
		for (Pending p : pending.values()) {
			if (p.phone.equals(m.phone) && p.codes.equals(code) && !p.used && p.smsCode.equals(smsCode)) {
				found = p;
			}
		}
		String refusal = check(found, smsCode);
		if (refusal != null) {
			return Reply.text(found == null ? "验证码错误，请重新输入" : refusal);
		}
		found.used = true;
		for (Order o : m.orders) {
			if (o.active && o.code.equals(code)) {
				o.active = false;
				for (Pack pack : m.packages) {
					if (pack.code.equals(code)) {
						m.packages.remove(pack);
						break;
					}
				}
				return Reply.text("退订成功");
			}
		}
		return Reply.text("您没有订购该流量包");
	}

	private static String inHours(int hours) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	private static String inDays(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** The account's red packets, found by the app's token for the phone. */
	Reply redPackets(Request req) {
		String phone = phoneOf(req.get("phone"));
		List<Object> list = new ArrayList<Object>();
		synchronized (state) {
			Member m = phone == null ? null : state.accounts.get(phone);
			for (RedPacket r : m == null ? new ArrayList<RedPacket>() : m.redPackets) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("amount", String.valueOf(r.amount));
				row.put("losedate", r.losedate);
				row.put("phone", phone);
				row.put("sequence", r.sequence);
				row.put("status", r.status);
				list.add(row);
			}
		}
		return Reply.json(list);
	}

	/** The phone in the app's token, or null for a token that does not decrypt. */
	static String phoneOf(String token) {
		try {
			byte[] bytes = new byte[token.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(token.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TOKEN_KEY.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(bytes), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
