/*
 * FHIR Parameters resource holding a list of named Extension parameters, each of which may carry
 * nested parts. Typed getters look up a parameter by name, first among top-level entries and then
 * inside each entry's parts, and unwrap one value type; the add methods append a new Extension.
 * Validation runs in a fixed sequence: duplicate top-level names, then each parameter's own check,
 * then the subclass's validateContent. Resource errors raised while parsing JSON are relabelled
 * with an invalid-parameter code.
 */
package app.clinical;

import java.text.ParseException;

public abstract class FhirParameters extends Resource {

    /**
     * Holds Extension objects only; every lookup and validation loop casts items to Extension.
     */
    protected DataList parameters = new DataList();

    protected FhirParameters() {
    }

    public FhirParameters(String _logicalIdentifier) {
        super(_logicalIdentifier);
    }

    /**
     * Final so subclasses cannot change the order. The first non-null outcome from the duplicate
     * check, element validation or validateContent is returned, and validateContent runs only when
     * the earlier steps pass.
     */
    @Override
    public final ValidationOutcome defaultValue() {

        ValidationOutcome errorResponse = validateNoDuplicates();

        if (errorResponse != null) {
            return errorResponse;
        }

        errorResponse = fromCollection(parameters);

        if (errorResponse != null) {
            return errorResponse;
        }

        errorResponse = validateContent();

        return errorResponse;
    }

    /**
     * Only top-level names are compared, so nested parts may repeat names. For parameters a, b, a,
     * the third add reports a repeat and a 400 bad-request outcome naming a is returned.
     */
    private ValidationOutcome validateNoDuplicates() {

        DelimitedSet namesEncountered = new DelimitedSet();

        for (int i = 0; i < parameters.size(); ++i) {

            String name = ((Extension) parameters.get(i)).getName();

            if (!namesEncountered.add(name)) {
                return new ValidationOutcome("invalid", "BAD_REQUEST", null, "Duplicate parameter " + name, 400);
            }
        }

        return null;
    }

    public abstract ValidationOutcome validateContent();

    // Searches top-level parameters first, then each parameter's parts
    private Extension findParameter(String name) {

        for (int i = 0; i < parameters.size(); ++i) {

            Extension parameter = (Extension) parameters.get(i);

            if (parameter.getName().equals(name)) {
                return parameter;
            }

            // A parameter's parts are searched before moving on, so a part of an earlier parameter
            // wins over a later top-level parameter with the same name.
            DataList parts = parameter.getParts();

            for (int j = 0; j < parts.size(); ++j) {

                Extension part = (Extension) parts.get(j);

                if (part.getName().equals(name)) {
                    return part;
                }
            }
        }

        return null;
    }

    /**
     * Each typed getter returns null when no parameter matches; otherwise it returns whatever the
     * matching Extension holds for that value type.
     */
    public Identifier2 getCodeValue(String name) {

        Extension parameter = findParameter(name);

        if (parameter == null) {
            return null;
        }

        return parameter.getValueIdentifier();
    }

    public Period getPeriodValue(String name) {

        Extension parameter = findParameter(name);

        if (parameter == null) {
            return null;
        }

        return parameter.getValuePeriod();
    }

    public String getStringValue(String name) {

        Extension parameter = findParameter(name);

        if (parameter == null) {
            return null;
        }

        return parameter.getValueString();
    }

    /**
     * Returns the matching parameter's CodeableConcept value.
     */
    public CodeableConcept getQuantityValue(String name) {

        Extension parameter = findParameter(name);

        if (parameter == null) {
            return null;
        }

        return parameter.getValueCodeableConcept();
    }

    public Boolean getBooleanValue(String name) {

        Extension parameter = findParameter(name);

        if (parameter == null) {
            return null;
        }

        return parameter.getValueBoolean();
    }

    /**
     * Returns false when no parameter matches; a match yields its Boolean value unboxed.
     */
    public boolean isBooleanTrue(String name) {

        Extension parameter = findParameter(name);

        if (parameter == null) {
            return false;
        }

        return parameter.getValueBoolean();
    }

    public FuzzyDate getDateTimeValue(String name) {

        Extension parameter = findParameter(name);

        if (parameter == null) {
            return null;
        }

        return parameter.getValueDate();
    }

    /**
     * Any InvalidResourceException from the base or from parameter parsing gets code
     * INVALID_PARAMETER before being rethrown; ParseException passes through unchanged.
     */
    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {

        try {
            super.fromJsonTree(json);
            parameters = Extension.parseList(json, "parameter");
        } catch (InvalidResourceException ex) {
            ex.setCode("INVALID_PARAMETER");
            throw ex;
        }

    }

    @Override
    public JsonObject toJsonValue() {

        JsonObject json = super.toJsonValue();

        json.putConvertibleList("parameter", parameters);

        return json;
    }

    @Override
    public String getResourceTypeName() {
        return "Parameters";
    }

    public void addParameter(Extension extension) {
        parameters.add(extension);
    }

    public void addCodeParameter(String name, Identifier2 value) {

        addParameter(new Extension(name, value));
    }

    public void addPeriodParameter(String name, Period value) {

        addParameter(new Extension(name, value));
    }

    public void addStringParameter(String name, String value) {

        addParameter(new Extension(name, value));
    }

    public void addQuantityParameter(String name, CodeableConcept value) {

        addParameter(new Extension(name, value));
    }

    public void addBooleanParameter(String name, Boolean value) {

        addParameter(new Extension(name, value));
    }

    /**
     * Boxes the primitive so that the Boolean Extension constructor is chosen.
     */
    public void addBooleanParameter(String name, boolean value) {

        Boolean BooleanValue = new Boolean(value);
        addParameter(new Extension(name, BooleanValue));
    }

    public void addDateTimeParameter(String name, FuzzyDate value) {

        addParameter(new Extension(name, value));
    }

    /**
     * Returns a 422 outcome naming the first top-level parameter that is not in allowedNames.
     * Nested part names are not checked, and null means every name is allowed.
     */
    public ValidationOutcome checkAllowedNames(NameSet allowedNames) {

        for (int i = 0; i < parameters.size(); ++i) {

            String name = ((Extension) parameters.get(i)).getName();

            if (!allowedNames.contains(name)) {
                return new ValidationOutcome("value", "INVALID_PARAMETER", null, "Unexpected parameter " + name, 422);
            }
        }

        return null;
    }
}
