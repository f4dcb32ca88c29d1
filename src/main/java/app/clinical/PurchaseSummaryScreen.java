/*
 * Shows a purchase's reference, price and organisation and lets the user pay for it. openPurchase
 * fills every field before pushing the screen, because createLayout reads them, including the
 * organisation's name. A zero basket offers a single confirm button that sends the payment message
 * with no provider. Otherwise one row is added per payment provider enabled for the organisation,
 * and tapping a row records that provider on the payment message before sending. Sending goes
 * through PaymentManager with the optional callback.
 */
package app.clinical;

public class PurchaseSummaryScreen extends MobileScreen {
	/**
	 * May be null when the screen is opened through the four-argument openPurchase.
	 */
	private Callback callback;
	/**
	 * Zero until openPurchase sets it; used both for the price row and to choose between the
	 * confirm button and the payment rows.
	 */
	private Money basket = Money.zeroTwoDp();
	private String reference = "";
	private Organisation organisation = null;
	private PaymentMessage paymentMessage = null;

	public PurchaseSummaryScreen() {
		setTitleTx2("Purchase summary");
	}

	@Override
	public Toggleable createLayout() {
		BoxLayout2 q = newFlexRow(Orientation.VERTICAL);
		q.setFullWidth(false);
		
		BoxLayout2 q1 = newSectionLayout(Orientation.VERTICAL);
		q1.setFullWidth(true);
		q.add(q1);
		q1.add(summaryRow("shopping_cart", TranslationCalls.translate("Purchase"), reference));
		q1.add(summaryRow("patientrecord_wallet", TranslationCalls.translate("Price"), basket.formatWithCurrency(2)));
		String orgName = organisation.getName();
		q1.add(summaryRow("pat_organisations", TranslationCalls.translate("Organisation"), orgName));

		DataList allPaymentMethods = PaymentManager.getProviders();

		if (basket.isZero())
			setFloatingActionButtonLabel("Confirm purchase", "shopping_cart");
		else {
			DataList paymentMethods = supportedPaymentMethods(allPaymentMethods);
			for (int i = 0; i < paymentMethods.size(); i++) {
				PaymentProvider paymentMethod = (PaymentProvider) paymentMethods.get(i);
				q.add(paymentMethodRow(paymentMethod));
			}

			// With no enabled provider, a note replaces the payment rows and no confirm button is
			// offered.
			if (DataList.isNullOrEmpty(paymentMethods)) {
				Panel w = newVerticalBox();
				w.bindModel(newLabelTranslated("The organisation does not support any payment methods"));
				q.add(w);
			}

		}
		
		return q;
	}

	private DataList supportedPaymentMethods(DataList allPaymentMethods) {
		DataList orgPaymentMethods = new DataList();
		// Keeps the order of PaymentManager's provider list.
		for (int i = 0; i < allPaymentMethods.size(); i++) {
			PaymentProvider os = (PaymentProvider) allPaymentMethods.get(i);
			if (os.isEnabledFor(organisation))
				orgPaymentMethods.add(os);
		}
		return orgPaymentMethods;
	}

	private BoxLayout2 summaryRow(String icon, String heading, String value) {
		BoxLayout2 q = newFlexRow(Orientation.HORIZONTAL);
		q.add(newStyledIconButton(icon, IconSize.MEDIUM, IconTint.PRIMARY), Alignment.CENTRED);
		
		BoxLayout2 q1 = newFlexRow(Orientation.VERTICAL);
		q1.add(newLabelTx(heading));
		q1.add(newLabel(value, 0));
		q.add(q1);
		
		return q;
	}

	private CompoundWidgetBase paymentMethodRow(PaymentProvider os) {
		DelegatingLayout p = newSectionLayout(Orientation.HORIZONTAL);
		p.setElevation(2);
		String paymentMethodIcon = os.getIconName();
		p.add(newIconButtonWithImage(IconSize.MEDIUM, paymentMethodIcon), Alignment.CENTRED);
		p.add(newLabelTx(TranslationCalls.translateWithArg("Pay with {0}", (Object) os.getProviderName())), Alignment.CENTRED);
		// The provider id is appended to the command, so id 7 gives "PaymentChosen7", which
		// handleCustomButton parses back.
		p.setActionCommand("PaymentChosen" + os.getProviderId());
		p.makeClickable();
		return p;
	}

	@Override
	public boolean handleCustomButton(String actionCommand) {
		if (actionCommand.startsWith("PaymentChosen")) {
			// Reads the trailing digits of the command, so "PaymentChosen7" yields 7, and the
			// provider is then looked up again by that id.
			long paymentMethodId = StringUtils.parseLong(StringUtils.trailingNumber(actionCommand));
			PaymentProvider os = PaymentManager.findProvider(paymentMethodId);
			// An id with no matching provider is reported through PaymentManager and nothing is
			// sent.
			if (os == null) {
				showError("Could not find payment provider for ID " + paymentMethodId);
			} else {
				paymentMessage.setPaymentProviderId(paymentMethodId);
				sendPayment(os);
			}
		} else if (actionCommand.equals("Confirm purchase"))
			sendPayment((PaymentProvider) null);
		else {
			Log.debug("Unexpected actionCommand [" + actionCommand + "]");
			// Returns false to report the command as unhandled.
			return false;
		}
		
		return true;
	}

	private void sendPayment(PaymentProvider os) {
		// Reports an error through PaymentManager instead of sending when no payment message was
		// supplied.
		if (paymentMessage == null) {
			showError("No payment message to send. This shouldn't happen");
			return;
		}

		PaymentManager.sendPaymentMessage(paymentMessage, os, callback);
	}

	private void showError(String error) {
		PaymentManager.reportError(error);
	}

	public static void openPurchase(Money basket, String reference, Organisation organisation,
									PaymentMessage paymentMessage) {
		openPurchase(basket, reference, organisation, paymentMessage, null);
	}

	/** Same as the five-argument openPurchase: callback runs once the payment message is sent. */
	public static void openPurchaseWithCallback(Money basket, String reference, Organisation organisation,
									PaymentMessage paymentMessage, Callback callback) {
		openPurchase(basket, reference, organisation, paymentMessage, callback);
	}

	public static void openPurchase(Money basket, String reference, Organisation organisation,
									PaymentMessage paymentMessage, Callback callback) {
		PurchaseSummaryScreen purchaseSummary = new PurchaseSummaryScreen();
		purchaseSummary.basket = basket;
		purchaseSummary.reference = reference;
		purchaseSummary.organisation = organisation;
		purchaseSummary.paymentMessage = paymentMessage;
		purchaseSummary.callback = callback;

		ScreenNavigator.push(purchaseSummary);
	}
	
}
