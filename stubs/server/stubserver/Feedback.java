package stubserver;

/**
 * A question an account sent through feedback, and the support side's answer (empty until given).
 */
public class Feedback {
	public final int id;
	public final String issue;
	public final String istime;
	public String answer = "";
	public String antime = "";

	Feedback(int id, String issue, String istime) {
		this.id = id;
		this.issue = issue;
		this.istime = istime;
	}
}
