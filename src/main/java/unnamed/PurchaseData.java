package unnamed;

/**
 * The SMS purchase settings, read from the MIDlet's properties (JAD or manifest).
 * A missing property reads as an empty text; a missing price as 2.
 */
public final class PurchaseData {
	// the price of one SMS (property "price")
	static int loadPrice() {
		String price = property("price");
		return price.length() == 0 ? 2 : Integer.parseInt(price);
	}

	// the SMS for this price: { text before the game id, text after it, number }
	static String[] loadConfig(int price) {
		return new String[] { property("smsText" + price), property("smsSuffix" + price), property("smsNumber" + price) };
	}

	// the first SMS of the two-step payment: { text before the game id, text after it, number }
	static String[] loadConfigB() {
		return new String[] { property("promoText"), property("promoSuffix"), property("promoNumber") };
	}

	// the support text shown with the price
	static String loadSupport(int price) {
		return property("support" + price);
	}

	private static String property(String key) {
		String value = GameApp.game.getAppProperty(key);
		return value == null ? "" : value.trim();
	}
}
