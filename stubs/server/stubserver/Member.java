package stubserver;

/**
 * One account on the server stand-in.
 */
public class Member {
	public final String phone;
	public String imsi = "";
	public String meid = "";
	public String version = "";
	public String model = "";

	Member(String phone) {
		this.phone = phone;
	}
}
