package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One account on the server stand-in: the device it logged in from, its data packages and the
 * data used per month (K), and its points.
 */
public class Member {
	public final String phone;
	public String imsi = "";
	public String meid = "";
	public String version = "";
	public String model = "";
	public final List<Pack> packages = new ArrayList<Pack>();
	/** Data used per month, yyyyMM to K. */
	public final Map<String, Long> monthUse = new HashMap<String, Long>();
	/** Flow cards: K left on each and its expiry (yyyyMMddHHmmss). */
	public final List<String[]> flowCards = new ArrayList<String[]>();
	public int points;
	public String lastSignDay = "";
	/** Money spent on orders (yuan); the member level follows it. */
	public int consume;
	public String membername = "";
	/** Birthday as yyyy-M-d, empty until the profile gives it. */
	public String birthday = "";
	public String info = "";
	/** The avatar, served at headPath under /fcs/. */
	public byte[] head;
	public String headPath = "";
	public int birthdayGiftYear;
	public boolean bundleClaimed;
	public final List<Order> orders = new ArrayList<Order>();
	public final List<RedPacket> redPackets = new ArrayList<RedPacket>();
	public final List<Feedback> feedback = new ArrayList<Feedback>();

	Member(String phone) {
		this.phone = phone;
		packages.add(new Pack("base", "手机上网套餐", "套餐内国内流量", 1024 * 1024));
	}

	public RedPacket redPacket(String sequence) {
		for (RedPacket r : redPackets) {
			if (r.sequence.equals(sequence)) {
				return r;
			}
		}
		return null;
	}

	/** 0 none, then 1-4 as the money spent grows. */
	public int level() {
		return consume >= 500 ? 4 : consume >= 200 ? 3 : consume >= 50 ? 2 : consume > 0 ? 1 : 0;
	}

	/** True on the birthday (month and day) while this year's gift is not yet claimed. */
	public boolean isBirthday() {
		String[] parts = birthday.split("-");
		if (parts.length != 3) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		return Integer.parseInt(parts[1]) == now.get(Calendar.MONTH) + 1
				&& Integer.parseInt(parts[2]) == now.get(Calendar.DAY_OF_MONTH)
				&& birthdayGiftYear != now.get(Calendar.YEAR);
	}

	static String month(Date date) {
		return new SimpleDateFormat("yyyyMM").format(date);
	}

	/**
	 * Meters k of data used now: it counts for this month and is taken from the packages in order,
	 * leaving out directional and expired ones, each up to its total (the last one takes the rest).
	 */
	public void use(long k) {
		String now = month(new Date());
		Long sum = monthUse.get(now);
		monthUse.put(now, (sum == null ? 0 : sum) + k);
		List<Pack> open = new ArrayList<Pack>();
		for (Pack p : packages) {
			if (!p.isDirectional() && !p.isExpired()) {
				open.add(p);
			}
		}
		for (int i = 0; i < open.size() && k > 0; i++) {
			Pack p = open.get(i);
			long take = i == open.size() - 1 ? k : Math.min(k, p.totalK - p.usedK);
			p.usedK += take;
			k -= take;
		}
	}
}
