package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's data, all in memory: the accounts, the SMS outbox per phone, and a log of
 * the requests served (path and action).
 */
public class State {
	public final Map<String, Member> accounts = new HashMap<String, Member>();
	public final Catalogue catalogue = new Catalogue();
	public final AppStore appStore;
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** Page views and picture clicks the app reported: "imsi url". */
	public final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
	/** The marquee text on Home (null for none), the page it opens, and its version. */
	public String adMsg = "本周末流量包半价，快来抢购！";
	public String adUrl = "http://203.0.113.10:9002/fcs/act?action=goAct";
	public int adVersion = 1;
	/** The pictures of Home's carousel. */
	public final List<Picture> actPics = new ArrayList<Picture>();
	/** The pictures the app shows at its start, all of one version. */
	public final List<Picture> splashPics = new ArrayList<Picture>();
	/** The app's newest release: its version code, download address, description and flag (Y: forced). */
	public int releaseVersion = 1;
	public String releaseUrl = "http://203.0.113.10:9002/fcs/version/llbld.apk";
	public String releaseDescription = "修复了已知问题，提升了稳定性。";
	public String releaseFlag = "N";
	/** Files served for download (APKs), by path. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Paths whose downloads the connection drops halfway: the full length is announced, half is sent. */
	public final List<String> dropped = Collections.synchronizedList(new ArrayList<String>());
	/** Phones whose app was reported removed. */
	public final List<String> uninstalls = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, List<String>> outbox = new HashMap<String, List<String>>();
	private final Map<String, String> loginCodes = new HashMap<String, String>();
	private final Map<String, Long> loginCodeTimes = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();

	/** How long an SMS code holds (ms). */
	public long codeLifetime = 5 * 60 * 1000;

	State() {
		actPics.add(new Picture("act1", "流量包半价", "http://203.0.113.10:9002/fcs/act?action=goAct&id=1&token="));
		actPics.add(new Picture("act2", "签到赚积分", "http://203.0.113.10:9002/fcs/act?action=goAct&id=2&token="));
		actPics.add(new Picture("act3", "红包大放送", "http://203.0.113.10:9002/fcs/act?action=goAct&id=3&token="));
		splashPics.add(new Picture("splash1", "欢迎", "http://203.0.113.10:9002/fcs/act?action=goAct&id=4"));
		splashPics.add(new Picture("splash2", "流量包", "http://203.0.113.10:9002/fcs/act?action=goAct&id=5"));
		files.put("/fcs/version/llbld.apk", Files.apk("llbld"));
		files.put("/share_jiangsu/files/download_78845", Files.apk("download_78845"));
		appStore = new AppStore(this);
	}

	/** A new 6-digit code. */
	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** "Sends" an SMS: it goes to the phone's inbox, and is printed for a person to read. */
	synchronized void sms(String phone, String text) {
		List<String> inbox = outbox.get(phone);
		if (inbox == null) {
			inbox = new ArrayList<String>();
			outbox.put(phone, inbox);
		}
		inbox.add(text);
		System.out.println("SMS to " + phone + ": " + text);
	}

	/** The SMS sent to a phone, oldest first. */
	public synchronized List<String> inbox(String phone) {
		List<String> inbox = outbox.get(phone);
		return inbox == null ? new ArrayList<String>() : new ArrayList<String>(inbox);
	}

	synchronized void putLoginCode(String phone, String code) {
		loginCodes.put(phone, code);
		loginCodeTimes.put(phone, System.currentTimeMillis());
	}

	/** True once for the phone's last login code while it is fresh; the code is then used up. */
	synchronized boolean useLoginCode(String phone, String code) {
		String expected = loginCodes.get(phone);
		Long time = loginCodeTimes.get(phone);
		if (expected == null || !expected.equals(code) || System.currentTimeMillis() - time > codeLifetime) {
			return false;
		}
		loginCodes.remove(phone);
		return true;
	}

	/** The support side answers a question (by its id) of a phone's feedback. */
	public synchronized void answerFeedback(String phone, int id, String answer) {
		for (Feedback f : member(phone).feedback) {
			if (f.id == id) {
				f.answer = answer;
				f.antime = now();
			}
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The account of a phone, made on first use. */
	public synchronized Member member(String phone) {
		Member m = accounts.get(phone);
		if (m == null) {
			m = new Member(phone);
			accounts.put(phone, m);
		}
		return m;
	}
}
