/*
 * Shows a calculated body mass index beside a calculator icon and keeps it in step with the
 * numeric entry panels it listens to. Each onSelect call finds the NumericRangePanel that raised
 * it and stores that panel's value in a map keyed by its Read code. It then asks the attached
 * BmiCalculator to recompute from the whole map and redraws the value label. getReadCodes reports
 * missing reference data first, then checks the latest result against the limits: a value equal to
 * the minimum already fails, while one equal to the maximum passes. attachTo must run first, since
 * every other path uses the calculator.
 */
package app.clinical;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/*******************************************************************************
 * A panel for capturing Body Mass Index
 ******************************************************************************/
public class BmiPanel extends EntityWidget
		implements SelectionListener, SourceObject
{ private static Icon icon = IconFactory.sizedIcon("res\\windows\\misc\\",
		"Calculator.png", 40, 40);

	private static final String LABEL = "BMI";

	/**
	 * The cast requires the inherited layout to be a FlowLayout; left alignment then lines the
	 * items up from the left edge.
	 */
	public BmiPanel()
	{ ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);

		try
		{ initLayout();
			WidgetUtils.setFontSize(titleLabel, 16f);
			WidgetUtils.setFontSize(valueLabel, 16f);
		}
		catch (Throwable thr)
		{ DiagnosticLog.logException(thr);
		}
	}

// --------------------------------------------------------------------------

	private void initLayout()
	{ titleLabel.setPreferredSize(new Dimension(40, 40));
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		valueLabel.setPreferredSize(new Dimension(100, 40));

		iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setAlignmentX(.5f);
		iconLabel.setPreferredSize(new Dimension(40, 40));

		// The order of the add calls gives the icon, then the "BMI" title, then the value, from
		// left to right.
		add(iconLabel);

		titleLabel.setText(LABEL);
		add(titleLabel);

		add(valueLabel);

		iconLabel.setIcon(icon);
	}

// --------------------------------------------------------------------------

	private final ReusableLabel valueLabel = new ReusableLabel();
	private final ReusableLabel titleLabel = new ReusableLabel();
	private final ReusableLabel iconLabel = new ReusableLabel();

// --------------------------------------------------------------------------

	private BmiCalculator bmi = null;
	/**
	 * Latest calculated BMI, or null while nothing usable has been entered.
	 */
	private Double value = null;
	/**
	 * Maps each applicable Read code to its latest value. A new entry for the same code replaces
	 * the old one, and a value cleared by its comparator goes in as null.
	 */
	private KeyValueMap valueMap = new KeyValueMap();

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent element, Patient patient)
	{ bmi = (BmiCalculator)element;
		// Registers the calculator with the base class as this widget's entity.
		super.setEntity(bmi);
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getReadCodes()
	{ if (bmi.getReferenceItem() == null)
			return new DataList("This BMI cannot be saved until reference data has finished downloading");
		else
		if (value == null)
			return null;
		else
		if (value <= bmi.getMinBmi())
			return new DataList("BMI must be greater than " + bmi.getMinBmi());
		else
		if (value > bmi.getMaxBmi())
			return new DataList("BMI cannot be greater than " + bmi.getMaxBmi());
		else
			return null;
	}

	/**
	 * The value is converted through its decimal string, so the float is the one nearest the
	 * printed number. The fixed 4L comparator matches the only comparator that onSelect lets into
	 * the calculation.
	 */
	@Override
	public void recordAudit(Patient patient)
	{ float numericValue = Float.parseFloat(Double.toString(value));
		bmi.addValue(getNotes(), patient, getDEvent(), numericValue, 4L,
				bmi.getMinBmi(), bmi.getMaxBmi());
	}

	/**
	 * True only after onSelect has produced a result.
	 */
	@Override
	public boolean isRequired()
	{ if (value != null)
			return true;
		else
			return false;
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getActions() {
		return null;
	}

	/***************************************************************************
	 * @see ManagedComponent#getComponentDescription()
	 **************************************************************************/
	@Override
	public String getComponentDescription()
	{
		return LABEL;
	}

	@Override
	public int getMode()
	{
		// MODE_EMPTY makes the enclosing TemplateItemPanel show a blank title, because this panel
		// draws its own "BMI" label.
		return TemplateComponent2.MODE_EMPTY;
	}

// --------------------------------------------------------------------------

	/*****************************************************************************
	 * @see SelectionListener#onSelect(DataConnect)
	 ******************************************************************************/
	@Override
	public void onSelect(DataConnect view)
	{
		// The view must sit inside a NumericRangePanel; anything else is logged and ignored.
		NumericRangePanel screen = (NumericRangePanel)WidgetUtils.findAncestorOfClass((Component)view, NumericRangePanel.class);
		if (screen == null)
			DiagnosticLog.logErrorMessage("Unexpected Dataconnect " + view);
		else
		{ NumericEntity entity = (NumericEntity)screen.getEntity();
			Number number = screen.getNumericValue();
			Double numericValue = null;
			if (number != null)
				numericValue = number.doubleValue();

			Long comparator = screen.getComparator();
			// A missing comparator keeps the value. Any comparator other than 4 clears it, so an
			// entry with comparator 3 is stored as null and the result is recomputed without it.
			if (comparator != null)
			{ // Only values with comparator 4 are used in the calculation
				if (comparator.longValue() != 4L)
					numericValue = null;
			}

			String readCode = entity.getCtv3Code();

			String labelText = "";
			ReadCode template = ReadCode.getByCode(readCode);
			// A code the calculator does not accept is only logged, so the previous result stays
			// and the label below is redrawn from it.
			if (bmi.isApplicable(template))
			{ valueMap.put(template, numericValue);
				value = bmi.calculate(valueMap);
			}
			else
				Log.debug("Unexpected Read code " + readCode + " from Dataconnect " + view);

			CachedDecimalFormat df = CachedDecimalFormat.getInstance(false, (int)bmi.getPrecision(), false);
			// With no result the label is set to an empty string.
			if (value != null)
			{ String valueText = df.format(value);
				String units = bmi.getUnits();
				labelText = valueText + " " + units;
			}

			valueLabel.setText(labelText);
		}
	}
}
