package stubserver;

/**
 * A red packet of an account: money (yuan) off an order, usable ("1") until its date, or used ("0").
 */
public class RedPacket {
	public final String sequence;
	public final int amount;
	public final String losedate;
	public String status = "1";

	public RedPacket(String sequence, int amount, String losedate) {
		this.sequence = sequence;
		this.amount = amount;
		this.losedate = losedate;
	}
}
