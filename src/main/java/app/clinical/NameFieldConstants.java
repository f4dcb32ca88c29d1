/*
 * Pairs lengths for the patient name parts with their string labels; every length is 50 except
 * middle names, which allows 72.
 */
package app.clinical;

/**
 * Sizes and labels for patient name fields.
 */
public interface NameFieldConstants
{
  public static final int TITLE_LENGTH = 50;
  public static final int FIRST_NAME_LENGTH = 50;

  /**
   * The middle names length of 72 is the only one that differs from 50.
   */
  public static final int MIDDLE_NAMES_LENGTH = 72;
  public static final int SURNAME_LENGTH = 50;
  public static final int NICK_NAME_LENGTH = 50;

  public static final int FORMER_SURNAME_LENGTH = 50;
  public static final String nameLabel = "Name";

  public static final String titleLabel = "Title";

  public static final String firstNameLabel = "FirstName";

  public static final String middleNamesLabel = "MiddleNames";

  public static final String surnameLabel = "Surname";

  public static final String nickNameLabel = "NickName";

  public static final String formerSurnameLabel = "FormerSurname";
}
