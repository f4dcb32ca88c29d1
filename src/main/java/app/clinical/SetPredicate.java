package app.clinical;

import java.util.Set;

/**
 * Value and context are untyped; implementations cast the value themselves, e.g. to Integer.
 */
public interface SetPredicate {
   /**
    * Does this predicate apply to the given value?
    * @param value to evaluate.
    * @param context of evaluation.
    * @return whether the predicate applies or not.
    */
   boolean test(Object value, Set context);
}
