package app.clinical;

import java.util.Map;

/**
 * The results of a payment made using AliPay, this includes the result of the payment and the result status.
 *
 */
public class AliPayPaymentResponse extends PaymentMessage
{
/**
 * The id of the patient the payment is for
 */
private String patientId = null;

/**
 * The result of the AliPay payment
 */
private String result = "";

/**
 * The status of the result.
 */
private String resultStatus = "";

/**
 * The success of the response
 */
private boolean success = false;

/**
 * Constructs a new response from the given information.
 */
public AliPayPaymentResponse(String patientId, String result, String resultStatus)
{
	this.patientId = patientId;
	this.result = result;
	this.resultStatus = resultStatus;
}

/**
 * Creates a new instance from the given map containing the result and resultStatus keys.
 */
public static AliPayPaymentResponse fromMap(String patientId, Map outMap)
{
	// Missing keys give null values. A non-String value under either key fails the cast.
	String result = (String) outMap.get("result");
	String resultStatus = (String) outMap.get("resultStatus");
	return new AliPayPaymentResponse(patientId, result, resultStatus);
}

@Override
protected void fillMessage(XmlTag message)
{
	// Base payment attributes are written first.
	super.fillMessage(message);
	message.setAttribute("AliPayPaymentResultsPatientId", patientId);
	message.setAttribute("AliPayResponseResult", result);
	message.setAttribute("AliPayResponseResultStatus", resultStatus);
}

@Override
public String getTagName()
{
	return "AliPayPaymentSynchronousResponse";
}

@Override
public boolean isDeferrable()
{
	return false;
}

@Override
public boolean accepts(XmlTag reply)
{
	return true;
}

@Override
public void handleReply(XmlTag reply)
{
	// Success is read before the base handler runs; it defaults to false.
	success = reply.getFlagAttributeOr("Success", false);
	super.handleReply(reply);
}

@Override
public boolean requiresPayment()
{
	// False until a reply reports success.
	return success;
}
}
