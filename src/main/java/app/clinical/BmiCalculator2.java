package app.clinical;

/**
 * A BMI calculator can calculate BMI using weight and height.
 *
 * <p>BMI is calculated from weight and height using the formula: BMI (kg/m2) = Weight (kg) / (Height (m) * Height (m))
 *
 */
public final class BmiCalculator2 extends ObservationCalculator
{
	public DataList getCodes()
	{
		return DataList.of (new String[] {"HEIGHT_ON_EXAM", "WEIGHT_ON_EXAM" });
	}

	public String getObservationCode()
	{
		return "BMI_OBSERVATION";
	}

	/**
	 * Returns null for missing, extreme or non-positive inputs, for a missing height validator, or
	 * for height units other than m or cm. Weight is used as given.
	 */
	protected Double calculate(KeyValueMap observations)
	{
		if (observations == null)
		{
			return null;
		}

		Double weight = (Double) observations.get("WEIGHT_ON_EXAM");
		Double height = (Double) observations.get("HEIGHT_ON_EXAM");

		if (MathUtils.isNullOrExtreme(weight))
		{
			return null;
		}
		if (MathUtils.isNullOrExtreme(height))
		{
			return null;
		}

		double heightValue = 0.0;
		double weightValue = 0.0;

		weightValue = weight.doubleValue();
		heightValue = height.doubleValue();

		if ((weightValue <= 0.0) || (heightValue <= 0.0))
		{
			return null;
		}

		final CodedItem heightValidator = CodedItem.findByCode(CodeMapping.getDisplayName("HEIGHT_ON_EXAM"));

		if (heightValidator == null)
		{
			return null;
		}

		String units = heightValidator.getRawName();

		// check that the height units are meters or cm
		if (!(units.equals("m") || units.equals("cm")))
		{
			Log.debug("Trying to calculate BMI when the height numberValidator units are not m or cm. Units :" + units);
			return null;
		}

		// Example: 70 kg and 175 cm give 1.75 m, so 70 / 3.0625 = 22.857. Rounding happens later,
		// in calculateValue.
		if (units.equals("cm"))
		{
			heightValue = heightValue / 100;
		}

		return new Double(weightValue / (heightValue * heightValue));
	}
}
