package app.clinical;

/**
 * A request to add a new patient deposit.
 *
 */
public class AddDepositRequest extends PaymentMessage
{
/**
 * The patient making the deposit
 */
private String patientUid = "";

/**
 * The patient's account.
 */
private String accountUid = "";

/**
 * The amount deposited
 */
private Money depositAmount = Money.zeroTwoDp();

/**
 * The success of the add deposit reply.
 */
private boolean success = false;

/**
 * Creates a deposit request.
 */
public static AddDepositRequest create(String patientUid, String accountUid, Money depositAmount)
{
	AddDepositRequest request = new AddDepositRequest();
	request.patientUid = patientUid;
	request.accountUid = accountUid;
	request.depositAmount = depositAmount;
	return request;
}

@Override
public String getTagName()
{
	return "AddDeposit";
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
protected void fillMessage(XmlTag message)
{
	// Base payment attributes are written before the deposit fields.
	super.fillMessage(message);
	message.setAttribute("PatientUid", patientUid);
	message.setAttribute("AccountUid", accountUid);
	message.setDecimalAttribute("DepositAmount", depositAmount);
}

@Override
public void handleReply(XmlTag reply)
{
	// Success is read before the base handler runs. It stays false until a reply sets it.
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
