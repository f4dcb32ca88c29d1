package app.clinical;

/**
 * A privacy setting: a display label and the code stored for it.
 */
public class PrivacySetting implements LabelSource, ProtocolConstants3 {
    public static final String NORMAL_TEXT = "Normal (Part of the shared record)";
    public static final String PRIVATE_TEXT = "Private (Not part of the shared record)";
    public static final String SAFEGUARDING_TEXT = "Safeguarding Relevant";

    /**
     * The second argument is the code stored in the database; fromCode and equals match on it, not
     * on the label.
     */
    public static final PrivacySetting NORMAL = new PrivacySetting(NORMAL_TEXT,
            "Public");

    public static final PrivacySetting PRIVATE = new PrivacySetting(PRIVATE_TEXT,
            "Private");

    public static final PrivacySetting SAFEGUARDING = new PrivacySetting(SAFEGUARDING_TEXT,
            "ChildAtRisk");

    // Fields *---------------------------------------------------------------*
    // Nothing more than a tuple for a label and a code for the setting record.
    private String label = null;
    private String code = null;

    // Construction *---------------------------------------------------------*
    public PrivacySetting(final String label, final String code) {
        this.label = label;
        this.code = code;
    }

    // Accessor Methods *-----------------------------------------------------*
    public String getLabel() {
        return this.label;
    }

    public String getCodeValue() {
        return this.code;
    }

    @Override
    public String getTitle() {
        return this.label;
    }

    @Override
    public String getSortKey() {
        return this.label;
    }

    // Conversion Methods *---------------------------------------------------*
    // Tuples from/to labels and codes:
    public static DataList getAll() {
        DataList result = new DataList();
        result.add(PrivacySetting.NORMAL);
        result.add(PrivacySetting.PRIVATE);
        result.add(PrivacySetting.SAFEGUARDING);
        return result;
    }

    public static DataList getAllWithTexts() {
        DataList result = new DataList();
        // Each setting is paired with its own label text.
        result.add(new ChoiceEntry(PrivacySetting.NORMAL, NORMAL_TEXT));
        result.add(new ChoiceEntry(PrivacySetting.PRIVATE, PRIVATE_TEXT));
        result.add(new ChoiceEntry(PrivacySetting.SAFEGUARDING, SAFEGUARDING_TEXT));
        return result;
    }

    /**
     * Exact, case-sensitive match against the three settings; an unknown or null code returns
     * null.
     */
    public static PrivacySetting fromCode(final String code) {
        // Converts a value from its serialised form in the DB to the setting
        // used for display and data entry.
        DataList all = PrivacySetting.getAll();
        for (PrivacySetting item : (Iterable<PrivacySetting>)all) {
            if (item.getCodeValue().equals(code)) {
                return item;
            }
        }

        // Return nothing if no match can be found.
        return null;
    }

    // Overridden Member Methods *--------------------------------------------*
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof PrivacySetting)) {
            return false;
        }
        if (object == this) {
            return true;
        }

        // Equality is by code alone, so two settings with the same code but different labels are
        // equal.
        String otherCode = ((PrivacySetting) object).getCodeValue();
        if (!MiscUtils.equalsNullSafe(this.code, otherCode)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use only the code; a setting built with a null code
        // throws here.
        return this.code.hashCode();
    }

    @Override
    public String getItemIdentifier() {
        return this.code;
    }

    @Override
    public String getQuaternaryText() {
        return null;
    }
}
