package app.clinical;

import java.awt.Dimension;
import java.util.Locale;

import app.ui.windows.screen.widget.NumberTextWidget;
import app.ui.windows.screen.widget.ReusableLabel;

/*******************************************************************************
 * A panel for entering the number of a CTV3Numerical template item, with a
 * lower and an upper bound when the item accepts them. The value is recorded
 * with comparator 4 (a plain value).
 ******************************************************************************/
public class NumericRangePanel extends EntityWidget implements SourceObject
{
	public NumericRangePanel()
	{ try
		{ initLayout();
		}
		catch (Throwable thr)
		{ DiagnosticLog.logException(thr);
		}
	}

// --------------------------------------------------------------------------

	private void initLayout()
	{ valueField.setPreferredSize(new Dimension(120, 40));
		lowerField.setPreferredSize(new Dimension(100, 40));
		upperField.setPreferredSize(new Dimension(100, 40));

		// Each field is bound to the getter and setter pair of the same name below.
		valueField.setSourceProperty("NumericValue");
		lowerField.setSourceProperty("LowerBound");
		upperField.setSourceProperty("UpperBound");

		add(valueField);
		add(unitsLabel);
		add(lowerLabel);
		add(lowerField);
		add(upperLabel);
		add(upperField);
	}

// --------------------------------------------------------------------------

	private final NumberTextWidget valueField = new NumberTextWidget();
	private final NumberTextWidget lowerField = new NumberTextWidget();
	private final NumberTextWidget upperField = new NumberTextWidget();
	private final ReusableLabel unitsLabel = new ReusableLabel();
	private final ReusableLabel lowerLabel = new ReusableLabel("Lower bound");
	private final ReusableLabel upperLabel = new ReusableLabel("Upper bound");

// --------------------------------------------------------------------------

	private CTV3NumericalItem entity = null;
	/** Null while no number has been entered. */
	private Number numericValue = null;
	private Number lowerBound = null;
	private Number upperBound = null;

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent element, Patient patient)
	{ entity = (CTV3NumericalItem)element;
		super.setEntity(entity);

		unitsLabel.setText(entity.getUnits());
		boolean bounds = entity.acceptsBounds();
		lowerLabel.setVisible(bounds);
		lowerField.setVisible(bounds);
		upperLabel.setVisible(bounds);
		upperField.setVisible(bounds);

		int precision = (int)entity.getPrecision();
		configureField(valueField, precision);
		configureField(lowerField, precision);
		configureField(upperField, precision);

		// The latest current entry gives the starting value and bounds, and its notes and date.
		DataList history = patient.getEventsFor(entity, true);
		loadEntity(history, patient);
		ClinicalEvent latest = (ClinicalEvent)history.getFirstItem();
		if (latest != null)
		{ float score = latest.getScore();
			if (score != Float.MIN_VALUE)
				numericValue = Double.valueOf(MathUtils.roundFloatScaled(score, precision));
			Float lower = latest.getLowerBound();
			if (lower != null)
				lowerBound = Double.valueOf(MathUtils.roundFloatScaled(lower.floatValue(), precision));
			Float upper = latest.getUpperBound();
			if (upper != null)
				upperBound = Double.valueOf(MathUtils.roundFloatScaled(upper.floatValue(), precision));
		}
		valueField.refresh();
		lowerField.refresh();
		upperField.refresh();
	}

	private void configureField(NumberTextWidget field, int precision)
	{ field.setSourceObject(this);
		if (precision > 0)
		{ // The places must be set before decimal mode builds its format.
			field.setDecimalPlaces(precision);
			field.setDecimalMode();
		}
	}

// --------------------------------------------------------------------------

	/**
	 * Messages for a value outside the item's limits, or for bounds the wrong way round; null
	 * when the entry can be saved. A limit of -1 or an extreme value means none.
	 */
	@Override
	public DataList getReadCodes()
	{ if (numericValue == null)
			return null;
		double value = numericValue.doubleValue();
		double min = entity.getMinValue();
		double max = entity.getMaxValue();
		if (!isNoLimit(min) && value < min)
			return new DataList(entity.toRecord() + " must be at least " + format(min));
		if (!isNoLimit(max) && value > max)
			return new DataList(entity.toRecord() + " cannot be greater than " + format(max));
		if (lowerBound != null && upperBound != null && upperBound.doubleValue() < lowerBound.doubleValue())
			return new DataList("The lower bound must be less than (or equal to) the upper bound.");
		return null;
	}

	private static boolean isNoLimit(double limit)
	{
		return limit == -1 || MathUtils.isExtremeFloat((float)limit);
	}

	private String format(double limit)
	{
		return String.format(Locale.UK, "%." + Math.max(0, (int)entity.getPrecision()) + "f", limit);
	}

	/**
	 * Expects a value, as isRequired reports.
	 */
	@Override
	public void recordAudit(Patient patient)
	{ entity.addValue(getNotes(), patient, getDEvent(), numericValue.floatValue(),
				getComparator().longValue(), toFloat(lowerBound), toFloat(upperBound));
	}

	private static Float toFloat(Number value)
	{
		return (value == null) ? null : Float.valueOf(value.floatValue());
	}

	/**
	 * True only once a number has been entered.
	 */
	@Override
	public boolean isRequired()
	{
		return numericValue != null;
	}

	@Override
	public boolean hasValue()
	{
		return numericValue != null;
	}

	@Override
	public DataList getActions()
	{
		// TemplateItemPanel treats a null list as no actions.
		return null;
	}

// --------------------------------------------------------------------------

	/** A number is always recorded as a plain value (comparator 4). */
	public Long getComparator()
	{
		return Long.valueOf(4L);
	}

	public Number getNumericValue()
	{
		return numericValue;
	}

	public void setNumericValue(Number numericValue)
	{ this.numericValue = numericValue;
	}

	public Number getLowerBound()
	{
		return lowerBound;
	}

	public void setLowerBound(Number lowerBound)
	{ this.lowerBound = lowerBound;
	}

	public Number getUpperBound()
	{
		return upperBound;
	}

	public void setUpperBound(Number upperBound)
	{ this.upperBound = upperBound;
	}
}
