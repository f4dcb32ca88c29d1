package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * A Schedule resource. Each field maps to one JSON property and to one slot in a versioned binary
 * layout.
 */
public class Schedule extends FhirResource
{
   @Override
   public String getResourceTypeName()
   {
      return("Schedule");
   }
   
   /** The version of the binary format. Must be incremented when the binary format changes. */
   private static final int VERSION = 1;
   
   /** A Boolean value to indicate whether this schedule is in active use. */
   private Boolean active = null;

   /** Broad categorisations (CodeableConcept) of the services offered by this schedule. */
   private DataList serviceCategory = null;
   
   /** The specific service types (CodeableConcept) offered by this schedule. */
   private DataList serviceType = null;
      
   /** The specialties (CodeableConcept) of the services offered by this schedule. */
   private DataList specialty = null;
   
   /** References to the resources this schedule provides availability for. */
   private DataList actor = null;
   
   /** The period of time covered by this schedule. */
   private Period planningHorizon = null;
   
   /** Free text comment about this schedule. */
   private String comment = null;

   @Override
   public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
   {
      super.fromJsonTree(json);

      // A null Boolean means the property was absent, which is kept apart from an explicit false.
      active = json.getBoolean("active");
      serviceCategory = FhirBase.parseList(json, "serviceCategory", CodeableConcept.class);
      serviceType = FhirBase.parseList(json, "serviceType", CodeableConcept.class);
      specialty = FhirBase.parseList(json, "specialty", CodeableConcept.class);
      actor = FhirBase.parseList(json, "actor", Reference2.class);
      planningHorizon = FhirBase.parseObject(json, "planningHorizon", Period.class);
      comment = json.getString("comment");
   }

   @Override
   public JsonObject toJsonValue()
   {
      JsonObject json = super.toJsonValue();

      // Only a non-null value is written, so an absent active stays absent after a round trip.
      json.putBooleanIfSet("active", active);
      json.putConvertibleList("serviceCategory", serviceCategory);
      json.putConvertibleList("serviceType", serviceType);
      json.putConvertibleList("specialty", specialty);
      json.putConvertibleList("actor", actor);
      json.putValue("planningHorizon", planningHorizon);
      json.putStringIfNotEmpty("comment", comment);
      return json;
   }

   @Override
   public void readFields(final DataInput dataIn) throws IOException
   {
      super.readFields(dataIn);
      
      // The version number is consumed so the following fields line up. Its value is not acted on
      // here.
      dataIn.readInt();
      active = readOptionalBoolean(dataIn);
      serviceCategory = this.readObjectList(dataIn);
      serviceType = this.readObjectList(dataIn);
      specialty = this.readObjectList(dataIn);
      actor = this.readObjectList(dataIn);
      planningHorizon = (Period)readObject(dataIn);
      comment = readOptionalString(dataIn);
   }

   @Override
   public void writeFields(final DataOutput dataOut) throws IOException
   {
      super.writeFields(dataOut);
      
      // The version goes after the superclass fields and before this class's own. readFields must
      // read everything in exactly this order.
      dataOut.writeInt(VERSION);
      writeOptionalBoolean(dataOut, active);
      writeObjectList(dataOut, serviceCategory);
      writeObjectList(dataOut, serviceType);
      writeObjectList(dataOut, specialty);
      writeObjectList(dataOut, actor);
      writeObject(dataOut, planningHorizon);
      writeOptionalString(dataOut, comment);
   }

} // class Schedule
