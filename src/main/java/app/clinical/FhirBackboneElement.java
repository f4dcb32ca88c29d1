/*
 * Base for nested FHIR elements: the string form is the JSON rendering, and validation goes
 * through getOutcome, which subclasses override. The static collection check runs each element's
 * validate in order and stops at the first non-null outcome. Binary field reading and writing only
 * log a debug message and move no data.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Collection;

public abstract class FhirBackboneElement extends FhirObject {

    @Override
    public String toString() {
        return toJsonValue().toString();
    }

    /**
     * Subclasses report their validation outcome by overriding either this or getOutcome.
     */
    @Override
    public ValidationOutcome validate() {
        return getOutcome();
    }

    /**
     * The validation outcome of this element; null, meaning valid, unless a subclass overrides it.
     */
    public ValidationOutcome getOutcome() {
        return null;
    }

    public ValidationOutcome validateElement(FhirDataType element) {

        if (element == null) {
            return null;
        }

        return element.validate();
    }

    public static ValidationOutcome validateElements(Collection collection) {

        if (CollectionUtils.isEmpty(collection)) {
            return null;
        }

        // Every element is cast to FhirBackboneElement, and the first non-null outcome wins, so
        // later elements are not checked; a null or empty collection yields null.
        for (FhirBackboneElement element : (Collection<FhirBackboneElement>) collection) {

            ValidationOutcome response = element.validate();
            if (response != null) {
                return response;
            }

        }

        return null;
    }

    @Override
    public void readFields(DataInput _in) {
        Log.debug("readExternalData is no implemented for PxAbstractFhirBackboneElement");
    }

    @Override
    public void writeFields(DataOutput _out) {
        Log.debug("writeExternalData is no implemented for PxAbstractFhirBackboneElement");
    }
}
