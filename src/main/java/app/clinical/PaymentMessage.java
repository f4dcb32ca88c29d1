/*
 * Base for requests that send a payment provider id and keep the PaymentDetails child of the
 * response for getPaymentDetails.
 */
package app.clinical;

public abstract class PaymentMessage extends AbstractMessageRequest
{
	/**
	 * Stays -1 until set, and is written as PaymentProviderId on every message.
	 */
	private long paymentProviderId = -1;
	private XmlTag paymentDetails = null;
	
	public long getPaymentProviderId()
	{
		return paymentProviderId;
	}
	
	public void setPaymentProviderId(long _paymentProviderId)
	{
		this.paymentProviderId = _paymentProviderId;
	}
	
	/**
	 * True if items in this message may be needed to be paid for, false otherwise.
	 */
	public abstract boolean requiresPayment();
	
	public XmlTag getPaymentDetails()
	{
		return paymentDetails;
	}
	
	@Override
	protected void fillMessage(XmlTag _messageRoot)
	{
		_messageRoot.setLongAttribute("PaymentProviderId", paymentProviderId);
	}
	
	@Override
	public void parseResponse(XmlTag _responseDocument)
	{
		// Each parsed response replaces any details stored before.
		paymentDetails = _responseDocument.getChildTag("PaymentDetails");
	}
}
