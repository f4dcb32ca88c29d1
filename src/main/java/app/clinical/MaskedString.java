/*
 * Pairs a string with a mask flag. getUnmaskedValue yields the value only when unmasked,
 * getMaskedValue only when masked, and each gives "" otherwise. Also maps verification error codes
 * 100 to 108 to translated user messages.
 */
package app.clinical;

/**
 * String object which can be masked
 */
public final class MaskedString
{
  private String value="";
  private boolean masked=false;

  public MaskedString(String value,boolean masked)
  {
    this.value=value;
    this.masked=masked;
  }

  public String getValue()
  {
    return value;
  }

  public boolean isMasked()
  {
    return masked;
  }

  /**
   * For value "abc" with masked=true, this returns "" while getMaskedValue returns "abc". getValue
   * returns "abc" either way.
   */
  public String getUnmaskedValue()
  {
    if(masked)
      return "";
    return value;
  }

  public String getMaskedValue()
  {
    if(!masked)
      return "";
    return value;
  }

  public boolean hasValue()
  {
    // Reads the raw value whatever the flag, so a masked non-blank value still counts as having a
    // value.
    return !StringUtils.isBlank(getValue());
  }

  /**
   * Gets error message for specified error code
   * @param errorCode error code to look up
   * @return translated error message, or empty if the code is unknown
   */
  public static String errorMessageFor(int errorCode)
  {
    // Codes outside 100 to 108 are logged at debug level and return "", which callers can test as
    // blank.
    switch(errorCode)
    {
      case 100: return TranslationCalls.translate("Too many incorrect attempts at verification. Please try again later.");
      case 101: return TranslationCalls.translate("The verification code you provided was incorrect.");
      case 102: return TranslationCalls.translate("This verification code has expired.");
      case 103: return TranslationCalls.translate("This email address is already linked to the maximum number of accounts. Please use a different email address.");
      case 104: return TranslationCalls.translate("You entered some invalid characters, your login details could not be saved. Please check your details and try again.");
      case 105: return TranslationCalls.translate("An error occurred sending the verification code.");
      case 106: return TranslationCalls.translate("The email address you have entered is invalid. Please check your details and try again.");
      case 107: return TranslationCalls.translate("This mobile number is already linked to the maximum number of accounts. Please use a different mobile number.");
      case 108: return TranslationCalls.translate("The mobile number associated with you is invalid.");
      default:
        Log.debug("Unexpected errorCode ["+errorCode+"]");
        return "";
    }
  }
}
