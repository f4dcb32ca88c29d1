package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;

import javax.swing.FocusManager;

import app.clinical.DataAdapter;
import app.clinical.DataConnect;
import app.clinical.DiagnosticLog;
import app.clinical.HeightToCmParser;
import app.clinical.ImperialHeightParser;
import app.clinical.MedicationRecord;
import app.clinical.NumberFieldValidator;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;
import app.clinical.StringUtils;
import app.clinical.WeightPoundsParser;

/**
 * A text field that turns a generic text value to numeric, range checks and persists it.
 */
public class NumberTextWidget extends BasePanel implements FocusListener, InputMethodListener, KeyListener, Committable, DataConnect {
	private DataConnectAdapter dataConnectAdapter = new DataConnectAdapter(this);

	public NumberTextWidget() {
		buildLayout();
		textField.addKeyListener(this);
		textField.addFocusListener(this);
		textField.addInputMethodListener(this);
		// Defaults to integer mode with a range of 0 to Long.MAX_VALUE.
		this.setRange(0, Long.MAX_VALUE);
		setInputVerifier(new ValidationVerifier(this));
	}
	private void buildLayout() {
		setLayout(new BorderLayout(0, 0));
		add(textField, BorderLayout.CENTER);
	}
	private final DataTextField textField = new DataTextField(false, true);

	/**
	 * Parse the text field according to the number type.
	 *
	 * @return The parsed number, or null if the text is blank.
	 */
	protected Number parseValue() {
		Number num = null;
		String text = textField.getText();
		if (!StringUtils.isBlank(text)) {
			// Text the key filter lets through but that is not a number, such as a lone "-", makes
			// Long.valueOf or Double.valueOf throw NumberFormatException.
			switch (type) {
			case 0: // integer
				num = Long.valueOf(text);
				break;
			case 1: // decimal
				num = Double.valueOf(text);
				break;
			case 2: // height in feet and inches
				num = ImperialHeightParser.parseFeetInches(text, decimalPlaces);
				break;
			case 3: // height in cm
				num = HeightToCmParser.parseFeetInchesToCm(text, decimalPlaces);
				break;
			case 4: // weight in kg
				num = WeightPoundsParser.parseWeightToKg(text, decimalPlaces);
				break;
			// An unknown type logs and yields null.
			default:
				DiagnosticLog.logErrorMessage("Unhandled type " + type);
				break;
			}
		}
		return num;
	}

	protected void displayValue(Number num) {
		String text = null;
		if (num != null) {
			// Decimal mode needs num to be a Double. decimalFormat is set only by setDecimalMode.
			if (type == 1) {
				double val = (Double) num;
				text = decimalFormat.format(val);
			} else {
				// With zero places the value is truncated, for example 172.6 shows as "172".
				if (decimalPlaces == 0) {
					num = num.intValue();
				}
				text = "" + num;
			}
		}
		textField.setText(text);
	}

	protected void adjustValue(Number amount, boolean addition) {
		Number number = parseValue();
		// A blank field counts as 0, so + on an empty field with step 1 gives 1.
		if (number == null) {
			number = new Long(0);
		}
		Number newNumber = null;
		switch (type) {
		case 0:

			if (addition) {
				long num = number.longValue() + amount.longValue();
				newNumber = new Long(num);
			} else {
				long num = number.longValue() - amount.longValue();
				newNumber = new Long(num);
			}
			break;
		case 1:
			if (addition) {
				double num = number.doubleValue() + amount.doubleValue();
				newNumber = new Double(num);
			} else {
				double num = number.doubleValue() - amount.doubleValue();
				newNumber = new Double(num);
			}
			break;
		// Height and weight types cannot be stepped; the value is left unchanged.
		default:
			DiagnosticLog.logErrorMessage("Unhandled type " + type);
			break;
		}
		if (newNumber != null) {
			// Passing true for commitVal keeps focus on the field after a button step.
			commitValue(true, newNumber, true);
		}
	}

	@Override
	public DataAdapter getDataConnectAdapter() {
		return dataConnectAdapter;
	}

	public void saveValue() {
		Number number = parseValue();
		dataConnectAdapter.saveData(number);
	}

	@Override
	public void refresh() {
		Number number = (Number) dataConnectAdapter.loadData();
		displayValue(number);
		// doSave is false, so loading does not write the value straight back.
		commitValue(true, number, false);
	}

	@Override
	public void setSourceProperty(String propertyName) {
		dataConnectAdapter.setSourceProperty(propertyName);
	}

	@Override
	public String getSourceProperty() {
		return dataConnectAdapter.getSourceProperty();
	}

	@Override
	public void addListener(SelectionListener listener) {
		dataConnectAdapter.addListener(listener);
	}

	@Override
	public void removeListener(SelectionListener listener) {
		dataConnectAdapter.removeListener(listener);
	}

	@Override
	public void setSourceObject(SourceObject parent) {
		dataConnectAdapter.setSourceObject(parent);
	}

	/**
	 * @return The parent.
	 */
	@Override
	public SourceObject getSourceObject() {
		return dataConnectAdapter.getSourceObject();
	}

	private boolean isAcceptedChar(char ch) {
		switch (type) {
		case 0:
			// A '-' is accepted at any position. Position is checked later by the validator.
			return (Character.isDigit(ch) || ch == '-');
		case 1:
			return (Character.isDigit(ch) || ch == '.' || ch == '-');
		case 2:
			return ImperialHeightParser.isHeightChar(ch);
		case 3:
			return HeightToCmParser.isHeightChar(ch);
		case 4:
			return WeightPoundsParser.isWeightChar(ch);
		default:
			DiagnosticLog.logWithHeader("Unhandled type " + type);
			return false;
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (e.getSource() == textField) {
			if (e.getID() == KeyEvent.KEY_TYPED) {
				char ch = e.getKeyChar();
				// Control characters such as backspace pass through; other unaccepted characters
				// are dropped.
				if (!Character.isISOControl(ch) && !isAcceptedChar(ch)) {
					e.consume();
				}
				// Marked unsaved on every typed key, even one that was dropped.
				dataSaved = false;
			}
		} else {
			DiagnosticLog.logErrorMessage("Unknown source " + e.getSource());
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getSource() == textField) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter commits with commitVal false, which then moves focus to the next
				// component.
				commit(false);
			}
		} else {
			DiagnosticLog.logErrorMessage("Unknown source " + e.getSource());
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {

	}
	@Override
	public void inputMethodTextChanged(InputMethodEvent e) {
		if (e.getSource() == textField) {
			if (e.getID() == InputMethodEvent.INPUT_METHOD_TEXT_CHANGED) {
				commit(false);
			}
		} else {
			DiagnosticLog.logErrorMessage("Unknown source " + e.getSource());
		}
	}

	@Override
	public void caretPositionChanged(InputMethodEvent e) {

	}

	@Override
	public void focusGained(FocusEvent e) {

	}

	@Override
	public void focusLost(FocusEvent e) {
		// Committing with commitVal true avoids moving focus again while it is already leaving.
		commit(true);
	}

	@Override
	public boolean commit(boolean commitValue) {
		return commitValue(commitValue, true);
	}

	protected boolean commitValue(boolean commitVal,boolean doSave) {
		return commitValue(commitVal, null, doSave);
	}

	protected boolean commitValue(boolean commitVal, Number newNumber, boolean doSave) {
		boolean status = false;
		String message = null;
		if (newNumber != null) {
			displayValue(newNumber);
		}
		// Validation runs on the raw text before parsing. A failure reverts the display to
		// lastValue, which clears the field if nothing was committed yet.
		message = NumberFieldValidator.validateNumber(textField.getText(), this.minValue, maxValue, type, decimalPlaces);
		if (StringUtils.isBlank(message)) {
			status = true;
			lastValue = parseValue();
			displayValue(lastValue);
			if (doSave) {
				saveValue();
			}
			if (!commitVal) {
				FocusManager.getCurrentManager().focusNextComponent(textField);
			}
		} else {
			// Otherwise revert to last value
			displayValue(lastValue);
			// Put up a message
			WidgetUtils.showMessageAt((Component) this,message);
		}
		// Marked saved on both paths, since invalid text has already been reverted.
		dataSaved = true;
		return status;
	}

	/**
	 * Set to use integer range mode.
	 *
	 * @param min
	 *            The minimum value.
	 * @param max
	 *            The maximum value.
	 */
	public void setRange(long min, long max) {
		// Always switches back to integer mode, even after setDecimalMode.
		setType(0);
		setMinValue(new Long(min));
		setMaxValue(new Long(max));
	}

	public void setDecimalMode() {
		setType(1);
		// The format uses decimalPlaces as it is now, so setDecimalPlaces must be called first.
		decimalFormat = MedicationRecord.createDecimalFormat(decimalPlaces);
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the minValue
	 */
	public Number getMinValue() {
		return minValue;
	}

	/**
	 * @param minValue
	 *            the minValue to set
	 */
	public void setMinValue(Number minValue) {
		this.minValue = minValue;
	}

	/**
	 * @return the maxValue
	 */
	public Number getMaxValue() {
		return maxValue;
	}

	/**
	 * @param maxValue
	 *            the maxValue to set
	 */
	public void setMaxValue(Number maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * @return the defaultPlaces
	 */
	public int getDecimalPlaces() {
		return decimalPlaces;
	}

	/**
	 * @param defaultPlaces
	 *            the defaultPlaces to set
	 */
	public void setDecimalPlaces(int defaultPlaces) {
		this.decimalPlaces = defaultPlaces;
	}

	public String getGhostText() {
		return textField.getGhostText();
	}

	/**
	 * Set the ghost text for the underlying text field.
	 *
	 * @param ghostText
	 *            THe string to display in grey.
	 */
	@Override
	public void setGhostText(String ghostText) {
		textField.setSavedText(ghostText);
	}

	// Is the last value saved or changed and needing a save cycle.
	private boolean dataSaved = true;

	// The type to parse: 0 integer, 1 decimal, 2 height in feet and inches, 3 height in cm, 4 weight in kg.
	private int type = 0;
	// The minimum value
	private Number minValue = new Long(0);
	// The maximum value.
	private Number maxValue = new Long(Long.MAX_VALUE);

	/**
	 * The number of decimal places to display and use in decimal mode only.
	 */
	private int decimalPlaces = -1;
	private DecimalFormat decimalFormat = null;

	// The last value.
	private Number lastValue = null;

	@Override
	public boolean getDataSaved() {
		return dataSaved;
	}

	/**
	 * Returns the display text.
	 *
	 * For testing only, do not use directly.
	 * @return The display text.
	 */
	public String getDisplayText() {
		return textField.getText();
	}

	@Override
	public short getComponentType() {
		return 3;
	}

	/**
	 * Configure range, decimal places and unit-specific parsing.
	 *
	 * @param minValue_
	 *            the minimum value, -1 for no limit.
	 * @param maxValue_
	 *            The maximum value, -1 for no limit.
	 * @param unit
	 *            The unit.
	 * @param defaultPlaces
	 *            The default places.
	 */
	public void configure(double minValue_, double maxValue_, String unit, long defaultPlaces) {
		// -1 means "not set".
		if (minValue_ == -1) {
			// Because -1 means no limit, a real bound of exactly -1 cannot be set.
			minValue_ = -Double.MAX_VALUE;
		}
		if (maxValue_ == -1) {
			maxValue_ = Double.MAX_VALUE;
		}
		setMinValue(new Double(minValue_));
		setMaxValue(new Double(maxValue_));
		// Long.MIN_VALUE means "not set".
		if (defaultPlaces == Long.MIN_VALUE) {
			// Long.MIN_VALUE becomes 0 places, so whole numbers are shown.
			defaultPlaces = 0;
		}
		setDecimalPlaces((int) defaultPlaces);
		// unit must be non-null. Any unit other than m, cm or kg, including an empty one, gives
		// decimal mode with the places set above.
		if (unit.equalsIgnoreCase("m")) {
			setType(2);
		} else if (unit.equalsIgnoreCase("cm")) {
			setType(3);
		} else if (unit.equalsIgnoreCase("kg")) {
			setType(4);
		} else {
			setDecimalMode();
		}
	}
} // End of class NumberTextWidget
