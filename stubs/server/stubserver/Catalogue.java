package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The data packages the server stand-in sells, by type (10-18 as the app's list screens ask
 * for them), and the coupon bundle that can be claimed once.
 */
public class Catalogue {

	/** One package on sale: code, name, price in yuan, type, title and detail as the lists show them, size in K. */
	public static class Item {
		public final String code;
		public final String name;
		public final int price;
		public final String type;
		public final String title;
		public final String detail;
		public final long sizeK;

		public Item(String code, String name, int price, String type, long sizeK) {
			this.code = code;
			this.name = name;
			this.price = price;
			this.type = type;
			this.title = price + "元";
			this.detail = name;
			this.sizeK = sizeK;
		}
	}

	public static final String BUNDLE = "300509023817,300509023818,300509023819";
	/** The red packets (yuan) that claiming the bundle gives. */
	static final int[] BUNDLE_PACKETS = { 10, 20, 30 };

	public final List<Item> items = new ArrayList<Item>();

	Catalogue() {
		add("300509001301", "30M上网包", 5, "10", 30);
		add("300509001302", "60M上网包", 10, "10", 60);
		add("300509001303", "150M上网包", 20, "10", 150);
		add("300509001311", "30M加餐包", 5, "11", 30);
		add("300509001312", "60M加餐包", 10, "11", 60);
		add("300509001321", "5元24小时流量包", 5, "12", 800);
		add("300509001322", "10元闲时流量包", 10, "12", 1024);
		add("300509001331", "微信定向流量包", 5, "13", 500);
		add("300509001332", "视频定向流量包", 10, "13", 1024);
		add("300509001341", "4G 100M包月", 10, "14", 100);
		add("300509001342", "4G 500M包月", 30, "14", 500);
		add("300509001351", "4G 100M加餐包", 10, "15", 100);
		add("300509001361", "4G 1G闲时包", 10, "16", 1024);
		add("300509001371", "4G 1G升级包", 20, "17", 1024);
		add("300509001381", "4G 3G季节包", 50, "18", 3072);
	}

	private void add(String code, String name, int price, String type, long sizeM) {
		items.add(new Item(code, name, price, type, sizeM * 1024));
	}

	public Item find(String code) {
		for (Item item : items) {
			if (item.code.equals(code)) {
				return item;
			}
		}
		return null;
	}
}
