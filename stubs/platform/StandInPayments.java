// Stand-in for the payment app of the mobile host (the Alipay app the patient app hands a payment
// to), not part of the product: that app and its billing can't run here. It is the billing
// stand-in and always answers unpaid: every payment handed to it comes back as failed, so nothing is
// ever paid. Its one payment provider is installed by StandInHost.
package platform;

import app.clinical.*;

/**
 * The patient app's Alipay provider on this host: the payment content the server gave is handed to
 * the "app", which answers at once with a failure (result status 4000, not 9000).
 */
public final class StandInPayments extends AlipayPaymentProvider
{
	/** What the stand-in app answers: a payment that did not go through. */
	static final String UNPAID = "4000";

	public static void install()
	{
		DataList providers = new DataList();
		providers.add(new StandInPayments());
		PaymentManager.setProviders(providers);
	}

	@Override
	protected void onPaymentContent(String content)
	{
		StandInPlatform.log("payment app: " + content + " -> unpaid (" + UNPAID + ")");
		KeyValueMap<String, String> response = new KeyValueMap<>();
		response.put("resultStatus", UNPAID);
		ThreadUtils.runOnUi(() -> handleAlipayResult(response));
	}
}
