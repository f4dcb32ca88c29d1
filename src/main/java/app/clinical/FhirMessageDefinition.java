/*
 * Abstract message definition that re-declares JSON conversion, XML conversion and validation as
 * abstract, without checked exceptions, so every concrete subclass must implement all five. Binary
 * field reading and writing only log a debug message.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;

public abstract class FhirMessageDefinition extends FhirObject {

    @Override
    public abstract JsonObject toJsonValue();

    @Override
    public abstract void fromJsonTree(JsonObject json);

    @Override
    public abstract XmlTag getChild(String name);

    @Override
    public abstract void readFromElement(XmlTag source);

    @Override
    public abstract ValidationOutcome validate();

    // Read and Write Methods not supported
    @Override
    public void readFields(DataInput _in) {
        Log.debug("readExternalData is no implemented for PxAbstractFhirMessageDefinition");
    }

    @Override
    public void writeFields(DataOutput _out) {
        Log.debug("writeExternalData is no implemented for PxAbstractFhirMessageDefinition");
    }
}
