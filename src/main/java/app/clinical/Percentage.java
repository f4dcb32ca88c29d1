/*
 * A Money value fixed at two decimal places whose formatted output carries a trailing percent
 * sign.
 */
package app.clinical;

import java.math.BigDecimal;

public final class Percentage extends Money
{
    public static final int PERCENT_BASE = 100;

    public Percentage(long units) {
        super(units, 2);
    }

    public Percentage(String value) {
        super(value, 2);
    }

    public static Percentage fromDecimal(BigDecimal decimal) {
        String value = Money.formatDefault(decimal);
        return new Percentage(value);
    }

    public static Percentage buildPattern() {
        return new Percentage(0);
    }
    @Override
    public String toSixDpString() {
        return this.formatWithCurrency(2);
    }
    /**
     * Format with the given decimal places, followed by a percent sign
     */
    @Override
    public String formatWithCurrency(int dpPlaces) {
        String grouped = this.formatGrouping(dpPlaces);
        // An empty grouped string is returned without the sign, so the result is never a lone %.
        // Otherwise the sign is appended, so if formatGrouping gives 12.50 the result is 12.50%.
        if (StringUtils.isEmpty(grouped)) {
            return grouped;
        }
        return grouped + "%";
    }
    @Override
    public String toDisplayString() {
        return this.formatPattern(
                "0.00####"
        );
    }
}
