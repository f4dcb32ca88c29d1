/*
 * Background job that asks for a verification code by the method chosen on the screen and returns
 * the resulting state, which SendCodeCallback stores as attemptState.
 */
package app.clinical;

class SendCodeTask implements Producer {
	final VerificationScreen screen;
	final String emailAddress;
	final boolean requiresEmail;
	final String mobileNumber;

	SendCodeTask(VerificationScreen owner, String email, boolean emailOnly,
			String mobile) {
		super();
		screen = owner;
		emailAddress = email;
		requiresEmail = emailOnly;
		mobileNumber = mobile;
	}

	public Integer sendVerificationCode() {
		// Email passes only the address, and SMS passes only the mobile with the email requirement
		// turned off. Any other method is logged and sends with both contacts.
		if (screen.selectedMethod.equals("Email")) {
			return AccountActions.sendVerificationCode(emailAddress, "", "",
					requiresEmail);
		} else if (screen.selectedMethod.equals("SMS message")) {
			return AccountActions.sendVerificationCode("", mobileNumber, "",
					false);
		} else {
			Log.debug("Unexpected communication method: "
					+ screen.selectedMethod);
			return AccountActions.sendVerificationCode(emailAddress,
					mobileNumber, "", requiresEmail);
		}
	}

	@Override
	public Object produce() {
		return sendVerificationCode();
	}

}
