package app.clinical;

/**
 * Base class for all observation calculators.
 *
 * <p>Observation calculators calculate values based on other observation values. For example a BMI calculator takes the observation values of 'Weight on Exam' and 'Height on Exam' and calculates a new observation of 'BMI observation'. One calculator calculates only one observation from other observations.
 */
public abstract class ObservationCalculator implements ClinicalKeys
{
	/**
	 * Codes of the input observations. Each one needs a code mapping.
	 */
	protected abstract DataList getCodes();

	protected abstract String getObservationCode();

	protected abstract Double calculate(KeyValueMap values);

	/**
	 * Gives one entry per code, in getCodes order. A code without a mapping leaves null at its
	 * position, after every stored mapping is logged.
	 */
	private DataList resolveMappings()
	{
		DataList result = new DataList();

		DataList codes = getCodes();

		for (int i = 0; i < codes.size(); i++)
		{
			String code = (String) codes.get(i);

			CodeMapping mapping = (CodeMapping) CodeMapping.findMappings(code).getFirst();

			if (mapping == null)
			{
				EntityDatabase database = EntityDatabase.getInstance();
				DataList allMappings = database.getAllEntities(64);
				Log.info("All code mappings: ");
				DataList.dump(allMappings);
				Log.debug("Failed to find code mapping for id [ " + code + "]");
			}

			result.add(mapping);
		}

		return result;
	}

	public DataList getConcepts()
	{
		DataList result = new DataList();

		DataList mappings = resolveMappings();

		for (int i = 0; i < mappings.size(); i++)
		{
			CodeMapping mapping = (CodeMapping) mappings.get(i);
			if (mapping == null)
			{
				continue;
			}
			result.add(mapping.toCoding());
		}

		return result;
	}

	public boolean containsConcept(ReadCode code)
	{
		return getConcepts().contains(code);
	}

	public ReadCode getPrimaryConcept()
	{
		String code = CodeMapping.getDisplayName(getObservationCode());
		return ReadCode.getByCode(code);
	}

	/**
	 * Calculates the value of this observation from other observation values. The values are passed in as a map keyed by concept.
	 *
	 * @param observations the observation values keyed by concept
	 * @return the calculated value, rounded to the validator's decimal places, or null
	 */
	public Double calculateValue(KeyValueMap observations)
	{
		// Re-keys the inputs from concept to mapping id, which is what calculate reads. A missing
		// observation is stored as null.
		KeyValueMap qualifiedObservations = new KeyValueMap();

		DataList mappings = resolveMappings();

		for (int i = 0; i < mappings.size(); i++)
		{
			CodeMapping mapping = (CodeMapping) mappings.get(i);
			if (mapping == null)
			{
				continue;
			}

			ReadCode code = mapping.toCoding();
			String value = mapping.getId();
			Double qualifiedValue = (Double) observations.get(code);
			qualifiedObservations.put(value, qualifiedValue);
		}

		Double result = calculate(qualifiedObservations);

		if (result != null)
		{
			CodedItem validator = getValidator();

			// Without a validator the result is returned unrounded.
			if (validator != null)
			{
				short decimalPlaces = validator.getSortOrder(); // Decimal places
				result = MathUtils.roundDouble(result.doubleValue(), decimalPlaces);
			}
		}

		return result;
	}

	public CodedItem getValidator()
	{
		return CodedItem.findByCode(CodeMapping.getDisplayName(getObservationCode()));
	}

	/**
	 * A validator must exist for the observation code.
	 */
	public float getLowerLimit()
	{
		return getValidator().getLowerBound();
	}

	public float getUpperLimit()
	{
		return getValidator().getUpperBound();
	}

	/**
	 * Only the BMI observation has a calculator. Any other concept gives null.
	 */
	public static ObservationCalculator forConcept(ReadCode concept)
	{
		if (CodeMapping.containsCode(concept.getCode(), "BMI_OBSERVATION"))
		{
			return new BmiCalculator2();
		}

		return null;
	}
}
