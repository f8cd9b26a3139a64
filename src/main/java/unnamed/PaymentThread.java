package unnamed;

/** Pays for the chosen item off the key thread (the SMS request blocks until it is answered). */
public final class PaymentThread extends Thread {
	private final PurchaseMenu menu;

	public PaymentThread(PurchaseMenu menu) {
		this.menu = menu;
	}

	/**
	 * Blocks this thread, not the key thread, until the purchase is handled.
	 */
	public final void run() {
		PurchaseMenu.processPurchase(menu);
	}
}
