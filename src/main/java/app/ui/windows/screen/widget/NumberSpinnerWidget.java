package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import app.clinical.DataAdapter;
import app.clinical.DataConnect;
import app.clinical.DiagnosticLog;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

/**
 * A Number widget.
 */
public class NumberSpinnerWidget extends BasePanel implements ActionListener, SelectionListener, DataConnect, SourceObject {
	private DataConnectAdapter dataConnectAdapter = new DataConnectAdapter(this);
	/**
	 * Default constructor.
	 */
	public NumberSpinnerWidget() {
		buildLayout();
		// Listeners and transparency are only set at run time; a design-time builder gets the
		// layout alone.
		if (!Beans.isDesignTime()) {
			numberField.addListener(this);
			incrementButton.addActionListener(this);
			decrementButton.addActionListener(this);
			setOpaque(false);
			buttonPanel.setOpaque(false);
			numberField.setOpaque(false);
		}
	}

	/**
	 * Build the layout.
	 */
	private void buildLayout() {
		this.setLayout(new BorderLayout(0, 0));
		// This name matches getInternalNumber and setInternalNumber on this widget.
		numberField.setSourceProperty("InternalNumber");
		add(numberField, BorderLayout.CENTER);
		add(buttonPanel,BorderLayout.EAST);
		buttonPanel.setLayout(new BorderLayout(0, 0));

		decrementButton.setDispatchEnabled(false);
		decrementButton.setText("-");
		decrementButton.setPreferredSize(new Dimension(40, 40));
		buttonPanel.add(decrementButton, BorderLayout.WEST);

		incrementButton.setDispatchEnabled(false);
		incrementButton.setText("+");
		incrementButton.setPreferredSize(new Dimension(40, 40));
		buttonPanel.add(incrementButton, BorderLayout.EAST);

	}

	private final NumberTextWidget numberField = new NumberTextWidget();
	private final ScreenButton incrementButton = new ScreenButton();
	private final ScreenButton decrementButton = new ScreenButton();
	private final BasePanel buttonPanel = new BasePanel();

	/**
	 * Starts as a Long step of 1 for integer mode.
	 */
	private Number step = new Long(1);

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == incrementButton) {
			// The inner field applies the range check; an out-of-range result reverts and shows a
			// message.
			numberField.adjustValue(step, true);
		} else if (source == decrementButton) {
			numberField.adjustValue(step, false);
		} else {
			DiagnosticLog.logErrorMessage("Unknown source " + source);
		}
		revalidate();
	}
	@Override
	public DataAdapter getDataConnectAdapter() {
		return dataConnectAdapter;
	}

	public void saveValue() {
		// Saves the number parsed from the inner field's text, not lastValue.
		Number number = numberField.parseValue();
		dataConnectAdapter.saveData(number);
		validate();
	}

	/** Shows the source value again: same as loadValue. */
	public void refresh() {
		loadValue();
	}

	public void loadValue() {
		Number number = (Number) dataConnectAdapter.loadData();
		// lastValue is set before the inner field is committed. doSave false stops the load from
		// writing back.
		lastValue = number;
		numberField.displayValue(number);
		numberField.commitValue(true, number, false);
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

	public void addSelectionListener(SelectionListener listener) {
		addListener(listener);
	}

	/** Same as loadValue. */
	public void reloadValue() {
		loadValue();
	}

	@Override
	public void removeListener(SelectionListener listener) {
		dataConnectAdapter.removeListener(listener);
	}

	/**
	 * @return The parent.
	 */
	@Override
	public SourceObject getSourceObject() {
		return dataConnectAdapter.getSourceObject();
	}
	@Override
	public void setSourceObject(SourceObject parent) {
		dataConnectAdapter.setSourceObject(parent);

	}
	@Override
	public void onSelect(DataConnect source) {
		// Only changes coming from the inner field are saved to this widget's binding.
		if (source == numberField) {
			saveValue();
		} else {
			DiagnosticLog.logErrorMessage("Unhandled dci " + source);
		}
	}

	/**
	 * Configure this as an integer mode number field.
	 *
	 * @param stepIn
	 *            THe step size.
	 * @param minValue
	 *            The minmum value.
	 * @param maxValue
	 *            The maximum value.
	 */
	public void configure(long stepIn, long minValue, long maxValue) {
		// setRange also puts the field into integer mode.
		numberField.setRange(minValue, maxValue);
		step = new Long(stepIn);
	}

	/**
	 * Configure this as a decimal mode number field.
	 *
	 * @param stepIn
	 *            THe step size.
	 * @param minValue
	 *            The minmum value.
	 * @param maxValue
	 *            The maximum value.
	 * @param decimalPlaces
	 *            The number of decimal places to display.
	 */
	public void configure(double stepIn, double minValue, double maxValue, int decimalPlaces) {
		numberField.setMinValue(new Double(minValue));
		numberField.setMaxValue(new Double(maxValue));
		// Places must be set before setDecimalMode, which builds the format from them.
		numberField.setDecimalPlaces(decimalPlaces);
		numberField.setDecimalMode();
		// In integer mode adjustValue uses longValue(), so a Double step of 0.5 would add 0 there.
		step = new Double(stepIn);
	}

	public Number getMinValue() {
		return numberField.getMinValue();
	}

	public Number getMaxValue() {
		return numberField.getMaxValue();
	}

	public void setMinValue(Number value) {
		numberField.setMinValue(value);
	}

	public void setMaxValue(Number value) {
		numberField.setMaxValue(value);
	}

	private Number lastValue = null;

	/**
	 * Return the last loaded value.
	 *
	 * @return The last value.
	 */
	public Number getInternalNumber() {
		return lastValue;
	}

	/**
	 * Set the last value.
	 *
	 * @param lastValue
	 *            The last value.
	 */
	public void setInternalNumber(Number lastValue) {
		this.lastValue = lastValue;
	}

	@Override
	public boolean getDataSaved() {
		// Always true; the inner field's own saved flag is not consulted.
		return true;
	}

	/**
	 * Return the text currently shown on screen.
	 *
	 * Only for Testing only, do not use directly.
	 * @return The display text.
	 */
	public String getDisplayTextTestingOnly() {
		return numberField.getDisplayText();
	}

	@Override
	public short getComponentType() {
		return 3;
	}

	/**
	 * Set the ghost text for the underlying text field.
	 *
	 * @param ghostText
	 *            THe string to display in grey.
	 */
	@Override
	public void setGhostText(String ghostText) {
		numberField.setGhostText(ghostText);
	}
}
