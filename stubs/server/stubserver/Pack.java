package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A data package of an account: its names, total and used data in K, and for a 24-hour package
 * its start and end (yyyyMMddHHmmss).
 */
public class Pack {
	public final String code;
	public final String offerName;
	public final String accuName;
	public final long totalK;
	public long usedK;
	public String startTime = "";
	public String endTime = "";

	public Pack(String code, String offerName, String accuName, long totalK) {
		this.code = code;
		this.offerName = offerName;
		this.accuName = accuName;
		this.totalK = totalK;
	}

	public boolean isDirectional() {
		return offerName.contains("定向");
	}

	public boolean isDayPack() {
		return offerName.contains("24小时");
	}

	public boolean isExpired() {
		return !endTime.isEmpty() && endTime.compareTo(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) <= 0;
	}
}
