package unnamed;

/** Sends the next SMS of an item that is not yet fully paid (info page, OK), off the key thread. */
public final class ConfirmThread extends Thread {
	private final PurchaseMenu menu;

	public ConfirmThread(PurchaseMenu menu) {
		this.menu = menu;
	}

	public final void run() {
		PurchaseMenu.processPurchase(menu);
	}
}
