package app.clinical;

public final class PatientAlertIndicator extends UniqueEntity implements
	ExtendedLabelSource, CodeLevels
{
	private String description = StringUtils.EMPTY_STRING;
	private String userImageId = StringUtils.EMPTY_STRING;

	/**
	 * -1 marks an unset type. readFields also falls back to -1, which getTypeName maps to the
	 * allergy name.
	 */
	private int type = -1;

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return the userImageId
	 */
	public String getUserImageId()
	{
		return userImageId;
	}

	/**
	 * Sets the value of the userImageId property.
	 * 
	 * @param userImageId the userImageId to set
	 */
	public void setUserImageId(String userImageId)
	{
		this.userImageId = userImageId;
	}

	/**
	 * @return the type
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param type the type to set
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public String getTagName()
	{
		// The element name differs from the class name. Changing it changes the tag written and
		// read.
		return "HospitalPatientAlertIndicator";
	}

	@Override
	public void writeFields(XmlTag x, boolean writeAllFields)
	{
		// Attribute names mix case and must match readFields exactly.
		x.setAttribute("description", description);
		x.setAttribute("UserImageId", userImageId);
		x.setIntAttribute("type", type);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		description = tag.getAttributeOrDefault("description", StringUtils.EMPTY_STRING);
		userImageId = tag.getAttributeOrDefault("UserImageId", StringUtils.EMPTY_STRING);
		type = tag.getIntAttribute("type", -1);
	}

	public PatientAlertIndicator createInstance()
	{
		return new PatientAlertIndicator();
	}

	/**
	 * @see app.clinical.ExtendedLabelSource#getTitle()
	 */
	@Override
	public String getTitle()
	{
		return description;
	}

	/**
	 * @see app.clinical.ExtendedLabelSource#getItemIdentifier()
	 */
	@Override
	public String getItemIdentifier()
	{
		return getUniqueId();
	}

	/**
	 * @see app.clinical.ExtendedLabelSource#getSortKey()
	 */
	@Override
	public String getSortKey()
	{
		// The sort key equals the title, so items sort by description.
		return getTitle();
	}

	/**
	 * @see app.clinical.ExtendedLabelSource#getExtra()
	 */
	@Override
	public String getExtra()
	{
		return StringUtils.EMPTY_STRING;
	}

	/**
	 * @see app.clinical.ExtendedLabelSource#getQuaternaryText()
	 */
	@Override
	public String getQuaternaryText()
	{
		// With no user image set, the icon name comes from the type. For example, type 3 gives
		// "ICON_HOSPITAL_AlertIndicatorClinicalAlert", and an unset type -1 gives the allergy
		// icon.
		return UniqueEntity.isUniqueIdUnset(userImageId)
			? "ICON_HOSPITAL_" + getTypeName(type)
			: userImageId;
	}

	/**
	 * Maps an alert indicator type to its name; unknown types fall back to the allergy name.
	 */
	public static String getTypeName(long type)
	{
		if (type == 0L)
		{
			return "AlertIndicatorAllergy";
		}

		if (type == 4L)
		{
			return "AlertIndicatorCareInstructions";
		}

		if (type == 3L)
		{
			return "AlertIndicatorClinicalAlert";
		}

		if (type == 2L)
		{
			return "AlertIndicatorComorbidities";
		}

		if (type == 1L)
		{
			return "AlertIndicatorInfectionControl";
		}
		else
		{
			// Only unknown types are logged. The caller still gets the allergy name and cannot
			// tell the difference.
			Log.debug("Unexpected type: " + type);
			return "AlertIndicatorAllergy";
		}
	}

	@Override
	public UniqueEntity newInstance()
	{
		return createInstance();
	}
}
