package app.clinical;

/**
 * One band from lower to upper. It carries either a numeric dose with its unit or a free-text
 * dose, plus a dose type that is one of the DOSE_TYPE constants, or -1 when unset.
 */
public class DoseMeasurementRange
{
    public static final String TYPE_NAME = "DoseMeasurementRange";
    public static final short DOSE_TYPE_ZERO = 0;
    public static final short DOSE_TYPE_ONE = 1;
    public static final short DOSE_TYPE_TWO = 2;
    private static String lowerKey = "Lower";
    private static String upperKey = "Upper";
    private static String doseKey = "Dose";
    private static String uomKey = "UoM";
    private static String freeTextDoseKey = "FreeTextDose";
    private static String doseTypeKey = "DoseType";
    private double lower, upper, dose;
    private String uom, freeTextDose;
    private short doseType;

    public DoseMeasurementRange()
    {
        // -1.0 marks an unset bound and Double.MAX_VALUE an unset numeric dose. load falls back to
        // these same values when the attributes are absent.
        lower = -1.0;
        upper = -1.0;
        dose = Double.MAX_VALUE;
        uom = "";
        freeTextDose = "";
        doseType = -1;
    }

    /**
     * Saving.
     *
     * @param parent tag
     */
    public void save(XmlTag parent)
    {
        XmlTag rngTag = new XmlTag(TYPE_NAME);
        parent.addChild(rngTag);
        rngTag.setDoubleAttribute(lowerKey, lower);
        rngTag.setDoubleAttribute(upperKey, upper);
        // A dose still at Double.MAX_VALUE is written as free text only, with no Dose or UoM
        // attributes. A numeric dose is written without the free text, so only one form survives a
        // save.
        if (dose == Double.MAX_VALUE)
        {
            rngTag.setAttribute(freeTextDoseKey, freeTextDose);
        }
        else
        {
            rngTag.setDoubleAttribute(doseKey, dose);
            rngTag.setAttribute(uomKey, uom);
        }
        rngTag.setShortAttribute(doseTypeKey, doseType);
    }

    /**
     * Loading.
     *
     * @param parent tag
     */
    public void load(XmlTag parent)
    {
        lower = parent.getDoubleAttributeOr(lowerKey, -1.0);
        upper = parent.getDoubleAttributeOr(upperKey, -1.0);
        // A range saved in free-text form has no Dose attribute, so it reloads with
        // Double.MAX_VALUE and is saved again as free text.
        dose = parent.getDoubleAttributeOr(doseKey, Double.MAX_VALUE);
        uom = parent.getAttribute(uomKey);
        freeTextDose = parent.getAttribute(freeTextDoseKey);
        doseType = parent.getShortAttribute(doseTypeKey);
    }

    /**
     * @return the lower
     */
    public double getLower()
    {
        return lower;
    }

    /**
     * @param lower the lower to set
     */
    public void setLower(double lower)
    {
        this.lower = lower;
    }

    /**
     * @return the upper
     */
    public double getUpper()
    {
        return upper;
    }

    /**
     * @param upper the upper to set
     */
    public void setUpper(double upper)
    {
        this.upper = upper;
    }

    /**
     * @return the dose
     */
    public double getDose()
    {
        return dose;
    }

    /**
     * @param dose the dose to set
     */
    public void setDose(double dose)
    {
        this.dose = dose;
    }

    /**
     * @return the uom
     */
    public String getUom()
    {
        return uom;
    }

    /**
     * @param uom the uom to set
     */
    public void setUom(String uom)
    {
        this.uom = uom;
    }

    /**
     * @return the freeTextDose
     */
    public String getFreeTextDose()
    {
        return freeTextDose;
    }

    /**
     * @param freeTextDose the freeTextDose to set
     */
    public void setFreeTextDose(String freeTextDose)
    {
        this.freeTextDose = freeTextDose;
    }

    /**
     * @return the doseType
     */
    public short getDoseType()
    {
        return doseType;
    }

    /**
     * @param doseType the doseType to set
     */
    public void setDoseType(short doseType)
    {
        this.doseType = doseType;
    }
}
