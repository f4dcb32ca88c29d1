/*
 * Gives care plans a sort key by due date. A plan without a due date takes FuzzyDate.maxValue, so
 * it sorts after the dated ones in ascending order.
 */
package app.clinical;

final class DateOrDefaultFunction extends KeyExtractor {
    public FuzzyDate dateOrDefault(CarePlan self) {
        FuzzyDate d = self.getDue();
        if (d == null) {
            d = FuzzyDate.maxValue();
        }

        return d;
    }

    @Override
    public Comparable sortKey(Object o) {
        CarePlan self = (CarePlan) o;
        return dateOrDefault(self);
    }
}
