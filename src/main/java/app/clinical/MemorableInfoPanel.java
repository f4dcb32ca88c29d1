package app.clinical;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.PlaceholderPasswordField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Screen with two modes. When no memorable information is saved, it records some. Otherwise it
 * asks for three characters of the saved information at login. The letter fields name Letter1 to
 * Letter3 as source properties, matching the accessors below, so rename both sides together.
 */
public class MemorableInfoPanel extends BaseFrame implements KeyListener,
	TextListener, SourceObject, ProgressCallback
{
    private String letter1 = "";
    private String letter2 = "";
    private String letter3 = "";
    private MemorableInfoManager memorableSession = null;

    public MemorableInfoPanel()
    {
	// Any failure while building is logged, not thrown, so the panel is still created and may be
	// only partly laid out.
	try
	{
	    buildLayout();
	    WidgetUtils.setFontSize((Component) instructionLabel, 16f);
	    WidgetUtils.setFontSize((Component) title, 16f);
	    WidgetUtils.setFontSize((Component) letter1Field, 16f);
	    WidgetUtils.setFontSize((Component) letter2Field, 16f);
	    WidgetUtils.setFontSize((Component) letter3Field, 16f);
	    // These listeners move focus from one letter field to the next; see keyTyped.
	    letter1Field.addKeyListener(this);
	    letter2Field.addKeyListener(this);
	    letter3Field.addKeyListener(this);
	}
	catch (Throwable exception)
	{
	    DiagnosticLog.logException(exception);
	}
    }

    /**
     * Lays out the panel for entering three letters of the memorable
     * information and the panel for recording memorable information.
     */
    private void buildLayout()
    {
	// Outer Panels
	this.setLayout(outerLayout);
	outerLayout.setVerticalAlignment(1);
	add(letterPanel);
	add(setupPanel);

	// Layout letter prompt panel in column format
	letterPanel.setLayout(inputLayout);
	inputLayout.setVerticalAlignment(1);
	inputLayout.setHorizontalGap(50);
	inputLayout.setVerticalGap(10);
	letterPanel.add(title);
	title.setHorizontalAlignment(SwingConstants.CENTER);
	loginButton.setText("Login");
	letterPanel.add(letterRow);
	letterPanel.add(loginButton);

	letter1Field.setSourceProperty("Letter1");
	letter2Field.setSourceProperty("Letter2");
	letter3Field.setSourceProperty("Letter3");

	loginButton.setPreferredSize(new Dimension(1, 50));
	letter1Field.setPreferredSize(new Dimension(100, 40));
	letter2Field.setPreferredSize(new Dimension(100, 40));
	letter3Field.setPreferredSize(new Dimension(100, 40));

	// Layout panel with three letter fields in a row
	letterLayout.setHgap(50);
	letterRow.setLayout(letterLayout);
	letterRow.add(letter1Field);
	letterRow.add(letter2Field);
	letterRow.add(letter3Field);

	// Layout panel for initial memorable information setup
	setupPanel.setLayout(new ColumnWrapLayout(1, 1, 0, 50, true, false));
	setupPanel.add(instructionLabel);
	setupPanel.add(enterField);
	setupPanel.add(confirmField);
	setupPanel.add(saveButton);
	enterField.setPreferredSize(new Dimension(1, 50));
	enterField.setPlaceholder("Enter memorable information");
	confirmField.setPreferredSize(new Dimension(1, 50));
	confirmField.setPlaceholder("Confirm memorable information");
	saveButton.setPreferredSize(new Dimension(1, 50));
	setupPanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 50));

	saveButton.setText("Save memorable information");
    }

    // Letter collection panel widgets
    private final ReusableLabel title = new ReusableLabel("");
    private final ColumnWrapLayout outerLayout = new ColumnWrapLayout();
    private final ColumnWrapLayout inputLayout = new ColumnWrapLayout();
    private final ScreenButton loginButton = new ScreenButton();
    private final DataComboBox letter1Field = new DataComboBox();
    private final DataComboBox letter2Field = new DataComboBox();
    private final DataComboBox letter3Field = new DataComboBox();
    private final BasePanel letterRow = new BasePanel();
    private final BasePanel letterPanel = new BasePanel();

    // Initial setup panel widgets
    private final BasePanel setupPanel = new BasePanel();
    private final ReusableLabel instructionLabel = new ReusableLabel();
    private final PlaceholderPasswordField enterField = new PlaceholderPasswordField(
	    true);
    private final PlaceholderPasswordField confirmField = new PlaceholderPasswordField(
	    true);
    private final ScreenButton saveButton = new ScreenButton();

    // General purpose layout widgets
    private final BaselineFlowLayout letterLayout = new BaselineFlowLayout();

    @Override
    public void onActivated()
    {
	// A new manager is created on every activation, so the saved data and the requested positions
	// are read afresh each time.
	memorableSession = MemorableInfoManager.create(this);

	String savedData = memorableSession.getSavedData();
	// Both panels are hidden first so that exactly one of them ends up visible.
	letterPanel.setVisible(false);
	setupPanel.setVisible(false);

	/*
	 * Are we configuring or using memorable info?
	 */
	if (StringUtils.isBlank(savedData))
	{
	    // Let the user record memorable info.
	    showSetupText();
	    setupPanel.setVisible(true);
	}
	else
	{
	    // Ask the user for the requested letters of the saved info.
	    showLetterPrompt();
	    letterPanel.setVisible(true);
	}
    }

    private void showSetupText()
    {
	instructionLabel
		.setText("<HTML>To improve your security, you must record some memorable information.<BR>"
			+ "From now on, when logging in, you will be asked for 3 characters (chosen at random) from this information.<BR>"
			+ "Please enter some memorable information now.</HTML>");
    }

    /**
     * Fills the letter combo boxes with the character options and shows which
     * three character positions the user must enter.
     */
    private void showLetterPrompt()
    {
	// All three combo boxes share the same option list.
	DataList options = memorableSession.getCharacterOptions();
	letter1Field.setItems(options);
	letter2Field.setItems(options);
	letter3Field.setItems(options);

	/*
	 * Set-up the heading. (Enter the 14, 8 and 23 characters from your
	 * memorable info)
	 */
	DataList positions = memorableSession.getSelectedPositions();
	// The positions list must hold at least three Integer entries; the casts and fixed indexes
	// rely on it.
	String position1 = StringUtils.intToString((Integer) positions.get(0));
	String position2 = StringUtils.intToString((Integer) positions.get(1));
	String position3 = StringUtils.intToString((Integer) positions.get(2));
	String text = "Enter the " + position1 + ", " + position2 + " and "
		+ position3 + " characters from your memorable information";

	title.setText(text);
    }

    @Override
    public void onText(String text)
    {
	// Dispatch is by button text, so these strings must match the texts set on loginButton and
	// saveButton in buildLayout.
	if (text.equals("Login"))
	{
	    // The session is reset only on a match; a mismatch does nothing here.
	    if (lettersMatch())
	    {
		memorableSession.reset();
	    }
	}
	else if (text.equals("Save memorable information"))
	{
	    saveMemorable();
	}
	else
	{
	    // A case does not exist to handle whatever was attempted.
	    DiagnosticLog.logErrorMessage("Unknown button [" + text + "]");
	}
    }

    /**
     * Passes the entered and confirmed memorable information on to be saved.
     */
    private void saveMemorable()
    {
	// Both entries are passed on as entered; this panel does not compare them.
	String enteredText = new String(enterField.getPassword());
	String confirmedText = new String(confirmField.getPassword());
	memorableSession.saveMemorableInfo(enteredText, confirmedText);
    }

    /**
     * Checks the three entered letters against the requested characters.
     * 
     * @return true if the entered letters match
     */
    private boolean lettersMatch()
    {
	// Does the keyed in string match the selected characters?
	return memorableSession.verify(letter1, letter2, letter3);
    }

    /**
     * Each letter starts as an empty string until it is set, so verify can receive empty strings.
     */
    public String getLetter1()
    {
	return letter1;
    }

    public void setLetter1(String letter1)
    {
	this.letter1 = letter1;
    }

    public String getLetter2()
    {
	return letter2;
    }

    public void setLetter2(String letter2)
    {
	this.letter2 = letter2;
    }

    public String getLetter3()
    {
	return letter3;
    }

    public void setLetter3(String letter3)
    {
	this.letter3 = letter3;
    }

    @Override
    public boolean isBusy()
    {
	return false;
    }

    @Override
    public String getTitle()
    {
	return "Memorable Information";
    }

    @Override
    public DataList getActions()
    {
	return null;
    }

    public void keyTyped(KeyEvent event)
    {
	// Only ASCII letters and digits move focus on. Other keys, such as Backspace or accented
	// letters, leave focus where it is.
	char keyChar = event.getKeyChar();

	if (keyChar >= 'a' && keyChar <= 'z' || keyChar >= 'A'
		&& keyChar <= 'Z' || keyChar >= '0' && keyChar <= '9')
	{
	    Object source = event.getSource();

	    if (source == letter1Field)
	    {
		letter2Field.requestFocus();
	    }
	    else if (source == letter2Field)
	    {
		letter3Field.requestFocus();
	    }
	    else if (source == letter3Field)
	    {
		// After the third letter, focus moves to the login button.
		loginButton.requestFocus();
	    }
	}
    }

    public void keyPressed(KeyEvent event)
    {
	// Key press events are handled in the keyTyped method
    }

    public void keyReleased(KeyEvent event)
    {
	// Key release events are handled in the keyTyped method
    }

    /**
     * Login stays disabled after completion until onCancel enables it again.
     */
    @Override
    public void onComplete()
    {
	loginButton.setEnabled(false);
    }

    @Override
    public void onCancel()
    {
	// Unblock the memorable information entry for the next try at
	// memorable information entry.
	DiagnosticLog.logWithHeader("Unblocking memorable information entry.");
	loginButton.setEnabled(true);
    }

    /**
     * On error, secondary authentication is applied instead of enabling the login button again.
     */
    @Override
    public void onError()
    {
	LogonManager.applySecondaryAuth();
    }
}
