/*
 * Holds an ordered list of named parameters, converts it to and from JSON and a binary stream, and
 * looks parameters up by name. The list is protected, so subclasses share the same storage that
 * findParameter and addParameter use.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * Parameters resource: a list of named parameters.
 */

public class Parameters extends FhirResource {
  private static final int version = 1;

  protected DataList parameter = null;

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    parameter = FhirBase.parseList(json, "parameter", ParametersParameter.class);
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    json.putConvertibleList("parameter", parameter);
    return json;
  }

  @Override
  public void readFields(DataInput input) throws IOException {
    super.readFields(input);
    input.readInt();
    parameter = readObjectList(input);
  }

  @Override
  public void writeFields(DataOutput output) throws IOException {
    super.writeFields(output);
    output.writeInt(version);
    writeObjectList(output, parameter);
  }

  @Override
  public String getResourceTypeName() {
    return "Parameters";
  }

  /** Returns the first parameter with the given name, or null if there is none. */
  public ParametersParameter findParameter(String name) {
    if (parameter == null) {
      return null;
    }
    int size = parameter.size();
    for (int i = 0; i < size; i++) {
      // Every item is cast to ParametersParameter, so an item of another type placed through
      // setParameter throws ClassCastException here.
      ParametersParameter p = (ParametersParameter) parameter.get(i);
      // Scans in list order and returns the first match. With parameters named "a", "b", "a",
      // findParameter("a") yields the first one. The comparison is String.equals, so it is
      // case-sensitive.
      if (p.getName().equals(name)) {
        return p;
      }
    }
    return null;
  }

  public DataList getParameter() {
    return parameter;
  }

  public void setParameter(DataList parameter) {
    this.parameter = parameter;
  }

  public void addParameter(ParametersParameter parameterItem) {
    if (parameter == null) {
      parameter = new DataList();
    }
    parameter.add(parameterItem);
  }

}
