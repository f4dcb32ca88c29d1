/*
 * Holds one credential: a normalised name, a password and its confirmation as char arrays, a salt,
 * a question and answer with their hints, and a device token and pin. The secrets are kept in char
 * arrays so clearSecrets can zero them in place. copy duplicates the password and salt arrays.
 */
package app.clinical;

public final class SecureCredential
{
	private String name;
	private char[] password;
	private String passwordHint;
	private char[] passwordConfirm;
	private char[] salt;
	private String question;
	private String answer;
	private String answerHint;

	/**
	 * Every field gets an empty default first, then name, password and confirmation are set. The
	 * arrays are stored as passed, not copied.
	 */
	private SecureCredential(String name, char[] secret, char[] confirm)
	{
		this.name = "";
		this.password = new char[0];
		this.passwordHint = "";
		this.passwordConfirm = new char[0];
		this.salt = new char[0];
		this.question = "";
		this.answer = "";
		this.answerHint = "";

		this.name = normalizeName(name);
		this.password = secret;
		this.passwordConfirm = confirm;
	}

	public boolean hasConfirmation()
	{
		return !CollectionUtils.isEmpty(this.passwordConfirm);
	}

	/**
	 * Collapses whitespace with StringUtils.normaliseWhitespace and then trims both ends.
	 */
	public static String normalizeName(String name)
	{
		return StringUtils.normaliseWhitespace(name).trim();
	}

	/**
	 * Checks answerHint and question only; the answer itself is not consulted.
	 */
	public boolean hasQuestionOrAnswer()
	{
		return (!StringUtils.isEmpty(this.answerHint)) || (!StringUtils.isEmpty(this.question));
	}

	/**
	 * Fills the password, confirmation and salt arrays with zero chars and blanks the name,
	 * question, answer and password hint. Any holder of these same arrays sees the zeroes.
	 */
	public void clearSecrets()
	{
		MiscUtils.fillChars(this.password, '\000');
		MiscUtils.fillChars(this.passwordConfirm, '\000');
		MiscUtils.fillChars(this.salt, '\000');
		this.name = "";
		this.question = "";
		this.answer = "";
		this.passwordHint = "";
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * Encodes the name with the platform default charset.
	 */
	public byte[] getNameBytes()
	{
		return this.name.getBytes();
	}

	public char[] getPassword()
	{
		return this.password;
	}

	public String getPasswordHint()
	{
		return this.passwordHint;
	}

	public void setPasswordHint(String passwordHint)
	{
		this.passwordHint = passwordHint;
	}

	public char[] getPasswordConfirm()
	{
		return this.passwordConfirm;
	}

	public char[] getSalt()
	{
		return this.salt;
	}

	public void setSalt(char[] salt)
	{
		this.salt = salt;
	}

	public String getQuestion()
	{
		return this.question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public String getAnswer()
	{
		return this.answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	/** The token the device was registered with at an OpenID logon. */
	private String deviceToken = null;
	/** The encoded pin that unlocks the stored credential. */
	private String pin = null;

	public String getDeviceToken()
	{
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken)
	{
		this.deviceToken = deviceToken;
	}

	public String getPin()
	{
		return pin;
	}

	public void setPin(String pin)
	{
		this.pin = pin;
	}

	public String getAnswerHint()
	{
		return this.answerHint;
	}

	public void setAnswerHint(String answerHint)
	{
		this.answerHint = answerHint;
	}

	public static SecureCredential create(String name, char[] pw, char[] pwConfirm)
	{
		return new SecureCredential(name, pw, pwConfirm);
	}

	/**
	 * Builds a credential with an empty password and a null confirmation, carrying only a name and
	 * an answer hint.
	 */
	public static SecureCredential createWithAnswerHint(String name, String answerHint)
	{
		SecureCredential smartCard = create(name, new char[0], null);
		smartCard.setAnswerHint(answerHint);
		return smartCard;
	}

	/**
	 * Password and salt are cloned, but passwordConfirm is passed as the same array, so
	 * clearSecrets on either copy zeroes both confirmations. The device token and pin are not
	 * carried over.
	 */
	public SecureCredential copy()
	{
		SecureCredential clone = create(this.name, this.password.clone(), this.passwordConfirm);
		clone.setPasswordHint(this.passwordHint);
		clone.setQuestion(this.question);
		clone.setAnswer(this.answer);
		clone.setAnswerHint(this.answerHint);
		clone.setSalt(this.salt.clone());
		return clone;
	}

	@Override
	public String toString()
	{
		return this.name;
	}

	/**
	 * True when a password or salt is present; a credential from createWithAnswerHint has neither.
	 */
	public boolean hasSecrets()
	{
		return (this.password.length > 0) || (this.salt.length > 0);
	}
}
