package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.border.EmptyBorder;

import app.clinical.ColumnWrapLayout;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.PersonName2;
import app.clinical.SourceObject;
import app.clinical.StringUtils;

/**
 * Holds the name parts as plain strings. Each field's source property name matches a getter and
 * setter pair below.
 */
public class PersonNameWidget extends BasePanel implements SourceObject {
	private String firstName = "";
	private String surname = "";
	private String title = "";
	private String middleNames = "";
	private String nickName = "";
	private String formerSurname = "";

	public PersonNameWidget() {
		// A layout failure is logged rather than thrown, so construction always returns, possibly
		// with a partly built panel.
		try {
			buildLayout();
		} catch (Throwable th) {
			DiagnosticLog.logException(th);
		}
	}

	private void buildLayout() {
		setLayout(new BorderLayout());

		add(titlePanel, BorderLayout.WEST);
		titlePanel.setLayout(new ColumnWrapLayout());
		titlePanel.add(titleCombo);
		titleCombo.setSourceProperty("Title");
		// Negative insets let the combo extend 5 pixels past the panel on each side.
		titlePanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

		add(namesPanel, BorderLayout.CENTER);
		// Two rows of three cells. Row 1 holds first, middle and surname. Row 2 holds nickname, a
		// blank cell and former surname.
		namesPanel.setLayout(new GridLayout(2, 3));

		namesPanel.add(firstNameField);
		firstNameField.setSourceProperty("FirstName");
		namesPanel.add(middleNamesField);
		middleNamesField.setSourceProperty("MiddleNames");
		namesPanel.add(surnameField);
		surnameField.setSourceProperty("Surname");

		namesPanel.add(nickNameField);
		nickNameField.setSourceProperty("NickName");
		// The blank cell keeps former surname in the same column as surname.
		namesPanel.add(new ReusableLabel(""));
		namesPanel.add(formerSurnameField);
		formerSurnameField.setSourceProperty("FormerSurname");

		// These are the only choices offered in the combo. setTitle still accepts any string.
		DataList titles = new DataList();
		titles.add("Mr");
		titles.add("Mrs");
		titles.add("Miss");
		titles.add("Ms");
		titles.add("Dr");

		WidgetUtils.setChoices(titleCombo,titles);
	}

	private BasePanel titlePanel = new BasePanel();
	private BasePanel namesPanel = new BasePanel();
	private DataTextField firstNameField = new DataTextField("First name");
	private DataTextField surnameField = new DataTextField("Surname");
	private DataComboBox titleCombo = new DataComboBox();
	private DataTextField middleNamesField = new DataTextField("Middle names");
	private DataTextField nickNameField = new DataTextField("Also known as");
	private DataTextField formerSurnameField = new DataTextField("Former surname");

	/**
	 * Builds a new object from the current fields on each call.
	 */
	public PersonName2 getPersonName() {
		PersonName2 name = new PersonName2();
		name.setFirstName(firstName);
		name.setSurname(surname);
		name.setTitle(title);
		name.setMiddleNames(middleNames);
		name.setNickName(nickName);
		name.setFormerSurname(formerSurname);
		return name;
	}

	public void setPersonName(PersonName2 name) {
		// name must be non-null; each part is taken from it as returned.
		firstName = name.getFirstName(); surname = name.getSurname(); title = name.getTitle(); middleNames = name.getMiddleNames(); nickName = name.getNickName(); formerSurname = name.getFormerSurname();
	}

	/**
	 * Return whether all name parts except the title are blank.
	 *
	 * @return true if all are blank.
	 */
	public boolean isNameBlank() {
		// The title is left out on purpose, so a name with only a title still counts as blank.
		return StringUtils.isBlank(firstName)&& StringUtils.isBlank(middleNames)&& StringUtils.isBlank(surname) &&
			StringUtils.isBlank(nickName) && StringUtils.isBlank(formerSurname);
	}

	/**
	 * @return The person's first name.
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Set person's first name.
	 *
	 * @param firstName
	 *            The first name.
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return The person's surname.
	 */
	public String getSurname() {
		return surname;
	}

	/**
	 * Set the person's surname.
	 *
	 * @param surname
	 *            The person's surname.
	 */
	public void setSurname(String surname) {
		this.surname = surname;
	}

	/**
	 * @return The title, for example, "Mr" or "Mrs".
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * The title, for example, "Mr" or "Mrs".
	 *
	 * @param title
	 *            The title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the person's middle names.
	 *
	 * @return The middle names.
	 */
	public String getMiddleNames() {
		return middleNames;
	}

	/**
	 * Sets person's middle names
	 *
	 * @param middleNames
	 *            The middle names.
	 */
	public void setMiddleNames(String middleNames) {
		this.middleNames = middleNames;
	}

	/**
	 * Return the person's nickname.
	 *
	 * @return The nickname.
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * Set the person's nickname.
	 *
	 * @param nickName
	 *            The nickname.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Return the person's former surname.
	 *
	 * @return The former surname.
	 */
	public String getFormerSurname() {
		return formerSurname;
	}

	/**
	 * Set the person's former surname.
	 *
	 * @param formerSurname
	 *            The former surname.
	 */
	public void setFormerSurname(String formerSurname) {
		this.formerSurname = formerSurname;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// The title combo follows the read-only state here.
		titleCombo.setEnabled(!readOnly);
	}

} // End of class PersonNameWidget
