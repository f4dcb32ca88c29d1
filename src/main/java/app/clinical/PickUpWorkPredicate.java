/*
 * A SetPredicate that logs a warning on each test and always returns false, whatever the value or
 * set.
 */
package app.clinical;

import java.util.Set;

final class PickUpWorkPredicate implements SetPredicate {
    public boolean checkPickUp(Integer process, Set processed) {
        Log.warn("Checking can pick up work...");
        return false;
    }
    
    @Override
    public boolean test(Object value, Set set) {
        return checkPickUp((Integer)value, set);
    }
}
