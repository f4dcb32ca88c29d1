package app.clinical;

import java.util.regex.Pattern;

/**
 * Checks the username, password and email address of a patient account; each check gives the
 * translated error to show, or null when the value is acceptable.
 */
public final class AccountValidator
{
	/** The longest email address accepted (the SMTP limit). */
	public static final int maxPasswordChecks = 254;

	private static final int MIN_USERNAME_LENGTH = 6;
	private static final int MAX_USERNAME_LENGTH = 50;
	private static final int MIN_PASSWORD_LENGTH = 8;

	private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9._@-]+");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");

	/** Passwords too common to allow when the deny list is in use (compared ignoring case). */
	private static final String[] DENIED_PASSWORDS = {
		"password", "password1", "password12", "password123", "passw0rd", "12345678", "123456789",
		"1234567890", "87654321", "11111111", "00000000", "qwerty12", "qwerty123", "qwertyuiop",
		"iloveyou", "letmein1", "abc12345", "abcd1234", "welcome1", "sunshine", "football",
		"baseball", "trustno1", "superman", "princess", "1q2w3e4r", "zaq12wsx", "changeme"
	};

	private AccountValidator()
	{
	}

	public static String validateUsername(String username)
	{
		if (StringUtils.isBlank(username))
		{
			return TranslationCalls.translate("You must enter a username");
		}
		if (username.length() < MIN_USERNAME_LENGTH || username.length() > MAX_USERNAME_LENGTH)
		{
			return TranslationCalls.translateWithArgs("Your username must be between {0} and {1} characters long.",
				Integer.valueOf(MIN_USERNAME_LENGTH), Integer.valueOf(MAX_USERNAME_LENGTH));
		}
		if (!USERNAME.matcher(username).matches())
		{
			return TranslationCalls.translate("Your username can only contain letters, numbers and the characters . _ - @");
		}
		return null;
	}

	/**
	 * A password needs at least eight characters with a letter and a digit; with the deny list on,
	 * common passwords are refused too.
	 */
	public static String validatePassword(String password, boolean useDenyList)
	{
		if (password == null || password.isEmpty())
		{
			return TranslationCalls.translate("You must enter a password");
		}
		if (password.length() < MIN_PASSWORD_LENGTH)
		{
			return TranslationCalls.translateWithArg("Your password must be at least {0} characters long.",
				Integer.valueOf(MIN_PASSWORD_LENGTH));
		}
		boolean hasLetter = false;
		boolean hasDigit = false;
		for (int i = 0; i < password.length(); i++)
		{
			char c = password.charAt(i);
			hasLetter |= Character.isLetter(c);
			hasDigit |= Character.isDigit(c);
		}
		if (!hasLetter || !hasDigit)
		{
			return TranslationCalls.translate("Your password must contain at least one letter and one number.");
		}
		if (useDenyList)
		{
			for (String denied : DENIED_PASSWORDS)
			{
				if (denied.equalsIgnoreCase(password))
				{
					return TranslationCalls.translate("Your password is too common. Please choose a different password.");
				}
			}
		}
		return null;
	}

	public static String validateEmail(String email)
	{
		if (StringUtils.isBlank(email))
		{
			return TranslationCalls.translate("You must enter an email address");
		}
		if (email.length() > maxPasswordChecks || !EMAIL.matcher(email.trim()).matches())
		{
			return TranslationCalls.translate("Please enter a valid email address.");
		}
		return null;
	}
}
