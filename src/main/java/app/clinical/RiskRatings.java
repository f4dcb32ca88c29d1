package app.clinical;

/**
 * The risk review ratings: their labels, the colour a rating shows in, and the choices offered.
 */
public final class RiskRatings {

    public static final long LOW = 1;
    public static final long MEDIUM = 2;
    public static final long HIGH = 3;
    public static final long VERY_HIGH = 4;
    /** Stored when ratings are not in use. */
    public static final long NOT_RATED = 5;

    private RiskRatings() {
    }

    /** The translated label of a rating, or "" for none (-1) or an unknown value. */
    public static String getRatingLabel(long rating) {
        if (rating == LOW) {
            return TranslationCalls.translate("Low");
        } else if (rating == MEDIUM) {
            return TranslationCalls.translate("Medium");
        } else if (rating == HIGH) {
            return TranslationCalls.translate("High");
        } else if (rating == VERY_HIGH) {
            return TranslationCalls.translate("Very High");
        } else if (rating == NOT_RATED) {
            return TranslationCalls.translate("Not Rated");
        }
        return "";
    }

    /** The colour text of a rating; ratings without a colour of their own get the blank colour. */
    public static String getRatingColour(long rating) {
        if (rating == LOW) {
            return StringUtils.toHexString(0, 128, 0);
        } else if (rating == MEDIUM) {
            return StringUtils.toHexString(255, 140, 0);
        } else if (rating == HIGH) {
            return StringUtils.toHexString(255, 0, 0);
        } else if (rating == VERY_HIGH) {
            return StringUtils.toHexString(139, 0, 0);
        }
        return StringUtils.formatBlank(0, 0, 0);
    }

    /** The ratings a user may pick, as key/label choices keyed by the Long rating. */
    public static DataList getSelectableRatings() {
        DataList ratings = new DataList();
        long[] selectable = { LOW, MEDIUM, HIGH, VERY_HIGH };
        for (int i = 0; i < selectable.length; i++) {
            ratings.add(new ChoiceEntry(Long.valueOf(selectable[i]), getRatingLabel(selectable[i])));
        }
        return ratings;
    }
}
