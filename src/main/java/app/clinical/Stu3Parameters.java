/*
 * Holds a list of named Parameter entries for a parameters resource and converts it to and from
 * JSON. Lookups scan the list in order by name. getParameter returns the first match and
 * getParameters every match, and the boolean and identifier helpers build on them. Validation and
 * parse errors coded as resource errors are reported as INVALID_PARAMETER. The constructor is
 * protected, so instances come from subclasses or this package.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3Parameters extends Stu3Resource {
    protected DataList parameter = new DataList();

    protected Stu3Parameters() {
    }

    @Override
    public ValidationOutcome defaultValue() {
        // A collection error coded INVALID_RESOURCE is recoded to INVALID_PARAMETER, and other
        // codes pass unchanged. With no error, the result comes from defaultOutcome, which
        // subclasses can override.
        ValidationOutcome error = validateCollection(parameter);
        if (error != null) {
            // If resource issue then change to INVALID_PARAMETER
            if (error.getCode().equals("INVALID_RESOURCE")) {
                error.setCode("INVALID_PARAMETER");
            }
            return error;
        }
        return defaultOutcome();
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        try {
            super.fromJsonTree(json);
            parameter = Parameter.parseJsonList(json, "parameter");
        } catch (InvalidResourceException invalid) {
            // The same exception object is rethrown after its code is changed.
            invalid.setCode("INVALID_PARAMETER");
            throw invalid;
        }
    }
    @Override
    public JsonObject toJsonValue() {
        JsonObject group = super.toJsonValue();
        group.putConvertibleList("parameter", parameter);
        return group;
    }
    public ValidationOutcome defaultOutcome() {
        return null;
    }

    @Override
    public String getResourceTypeName() {
        return "Parameters";
    }

    public Parameter getParameter(String name) {
        Parameter search = null;
        for (int i=0; i<this.parameter.size(); i++) {
            Parameter parameter = (Parameter) this.parameter.get(i);
            String value = parameter.getName();
            // A parameter with no name ends the search, so later entries are not examined and null
            // is returned even if one of them matches.
            if (value == null) {
                // bad parameter (missing name)
                break;
            }
            if (value.equals(name)) {
                search = parameter;
                break;
            }
        }
        return search;
    }

    public void addParameter(String name) {
        Parameter parameter = new Parameter();
        parameter.setName(name);
        this.parameter.add(parameter);
    }
    public DataList getParameters(String name) {
        DataList values = new DataList();
        for (int i=0; i<this.parameter.size(); i++) {
            Parameter parameter = (Parameter) this.parameter.get(i);
            String value = parameter.getName();
            // A nameless parameter makes the whole result null rather than a partial list, so
            // callers must check for null.
            if (value == null) {
                // bad parameter (missing name)
                values = null;
                break;
            }
            if (value.equals(name)) {
                values.add(parameter);
            }
        }
        return values;
    }

    public boolean getBooleanParameter(String name) {
        Parameter parameter = getParameter(name);
        if (parameter == null) {
            // A missing parameter reads as false.
            return false;
        }
        return parameter.getBooleanValue();
    }
    public void addBooleanParameter(String name, boolean value) {
        Parameter parameter = Parameter.fromBoolean(name, new Boolean(value));
        this.parameter.add(parameter);
    }

    public Stu3Identifier getIdentifierParameter(String name) {
        Parameter parameter = getParameter(name);
        if (parameter == null) {
            return null;
        }
        return parameter.getIdentifier();
    }
    /** Replaces any parameters of this name with one holding the identifier. */
    public void setIdentifierParameter(String name, Stu3Identifier identifier) {
        // Example: with parameters a, b, a, setting a removes both a entries and appends the new
        // one, giving b, a. If getParameters returns null, nothing is removed and the new entry is
        // still appended.
        DataList existing = getParameters(name);
        if (existing != null) {
            this.parameter.removeAll(existing);
        }
        addIdentifierParameter(name, identifier);
    }

    public void addIdentifierParameter(String name, Stu3Identifier identifier) {
        Parameter parameter = Parameter.fromIdentifier(name, identifier);
        this.parameter.add(parameter);
    }
}
