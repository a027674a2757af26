package stubserver;

/**
 * A picture the server stand-in shows in the app: where it is served, its title, the page it
 * opens, and the number prefix (first digits of the phone) it is shown to, empty for all.
 */
public class Picture {
	public final String pic;
	public final String title;
	public final String url;
	public int version = 1;
	public String segment = "";

	public Picture(String name, String title, String url) {
		this.pic = "http://203.0.113.10:9002/fcs/images/" + name + ".png";
		this.title = title;
		this.url = url;
	}
}
