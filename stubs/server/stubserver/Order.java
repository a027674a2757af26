package stubserver;

/**
 * An order of an account: a package bought, when, and whether it is still in force.
 */
public class Order {
	public final int id;
	public final String code;
	public final String name;
	public final String dgtime;
	public boolean active = true;

	public Order(int id, String code, String name, String dgtime) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.dgtime = dgtime;
	}
}
