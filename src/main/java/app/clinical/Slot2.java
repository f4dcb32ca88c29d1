package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * A Slot resource that sorts by time. compareTo takes a raw Object and casts it, so it only works
 * against other Slot2 instances.
 */
public class Slot2 extends FhirResource implements Comparable
{
   @Override
   public String getResourceTypeName()
   {
      // The FHIR resource type is "Slot", not the Java class name.
      return("Slot");
   }
   
   /** The version of the binary format. Must be incremented when the binary format changes. */
   private static final int VERSION = 1;
   
   /** Broad categorisations (CodeableConcept) of the services offered in this slot. */
   private DataList serviceCategory = null;
   
   /** The specific service types (CodeableConcept) offered in this slot. */
   private DataList serviceType = null;
      
   /** The specialties (CodeableConcept) of the services offered in this slot. */
   private DataList specialty = null;
   
   /** The appointment type that can be booked into this slot. */
   private CodeableConcept appointmentType = null;
   
   /** The schedule this slot belongs to. */
   private Reference2 schedule = null;

   /** The status of the slot. */
   private String status = null;
   
   /** The status value of a free slot. */
   public static final String STATUS_FREE = "free";

   /** The start time of the slot. */
   private FuzzyDate start = null;
   
   /** The end time of the slot. */
   private FuzzyDate end = null;
   
   /** Whether the slot has been overbooked. */
   private Boolean overbooked = null;
   
   /** Free text comment about the slot. */
   private String comment = null;

   @Override
   public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
   {
      super.fromJsonTree(json);

      serviceCategory = FhirBase.parseList(json, "serviceCategory", CodeableConcept.class);
      serviceType = FhirBase.parseList(json, "serviceType", CodeableConcept.class);
      specialty = FhirBase.parseList(json, "specialty", CodeableConcept.class);
      appointmentType = FhirBase.parseObject(json, "appointmentType", CodeableConcept.class);
      schedule = FhirBase.parseObject(json, "schedule", Reference2.class);
      // status is held as a free string. STATUS_FREE is the only value named in this class, and no
      // other value is rejected.
      status = json.getString("status");
      // start and end are parsed independently. Nothing here checks that end comes after start.
      start = json.parseDateTime("start");
      end = json.parseDateTime("end");
      overbooked = json.getBoolean("overbooked");
      comment = json.getString("comment");
   }

   @Override
   public JsonObject toJsonValue()
   {
      final JsonObject json = super.toJsonValue();

      json.putConvertibleList("serviceCategory", serviceCategory);
      json.putConvertibleList("serviceType", serviceType);
      json.putConvertibleList("specialty", specialty);
      json.putValue("appointmentType", appointmentType);
      json.putValue("schedule", schedule);
      json.putStringIfNotEmpty("status", status);
      json.putDateTime("start", start);
      json.putDateTime("end", end);
      // overbooked is written only when set, so an absent flag does not become false.
      json.putBooleanIfSet("overbooked", overbooked);
      json.putStringIfNotEmpty("comment", comment);

      return(json);
   }

   @Override
   public void readFields(final DataInput dataIn) throws IOException
   {
      super.readFields(dataIn);
      
      // The version number is consumed so the fields below line up. Its value is not acted on
      // here.
      dataIn.readInt();

      serviceCategory = this.readObjectList(dataIn);
      serviceType = this.readObjectList(dataIn);
      specialty = this.readObjectList(dataIn);
      appointmentType = (CodeableConcept)readObject(dataIn);
      schedule = (Reference2)readObject(dataIn);
      status = readOptionalString(dataIn);
      start = readDataType(dataIn);
      end = readDataType(dataIn);
      overbooked = readOptionalBoolean(dataIn);
      comment = readOptionalString(dataIn);
   }

   /**
    * Serialize the fields of this object to out.
    *
    * @param dataOut DataOuput to serialize this object into.
    * @throws IOException Signals that an I/O exception has occurred.
    */
   @Override
   public void writeFields(final DataOutput dataOut) throws IOException
   {
      super.writeFields(dataOut);

      // Keep the write order identical to readFields, and bump VERSION if it changes.
      dataOut.writeInt(VERSION);
      this.writeObjectList(dataOut, serviceCategory);
      this.writeObjectList(dataOut, serviceType);
      this.writeObjectList(dataOut, specialty);
      writeObject(dataOut, appointmentType);
      writeObject(dataOut, schedule);
      writeOptionalString(dataOut, status);
      writeDataType(dataOut, start);
      writeDataType(dataOut, end);
      writeOptionalBoolean(dataOut, overbooked);
      writeOptionalString(dataOut, comment);
   }

   /** Make the Slot2 Comparable by the start time and then the end time. */
   @Override
   public int compareTo(Object value)
   {
      // Orders by start, then by end. For example, 09:00 to 09:30 sorts before 09:00 to 10:00. Two
      // slots with equal start and end compare as 0, whatever their other fields hold.
      int retCode = 0;
      // value must be a Slot2. Anything else raises ClassCastException.
      final Slot2 slot = (Slot2)value;

      // Both slots need start set. Both also need end set whenever their starts are equal, since
      // end is compared next.
      retCode = this.start.compareTo(slot.start);
      if (0 != retCode)
      {
         // nothing to do
      }
      else
      {
         // same start times, so check end times
         retCode = this.end.compareTo(slot.end);
         if (0 != retCode)
         {
            // end times differ, so their order decides
         }
         else
         {
           // end times identical, so return zero
         }
      }
      return (retCode);
   } // compareTo

   /**
    * @return the serviceCategory
    */
   public DataList getServiceCategory()
   {
      return (serviceCategory);
   }

   /**
    * @param serviceCategory the serviceCategory to set
    */
   public void setServiceCategory(DataList serviceCategory)
   {
      this.serviceCategory = serviceCategory;
   }

   /**
    * @return the serviceType
    */
   public DataList getServiceType()
   {
      return (serviceType);
   }

   /**
    * @param serviceType the serviceType to set
    */
   public void setServiceType(DataList serviceType)
   {
      this.serviceType = serviceType;
   }

   /**
    * @return the specialty
    */
   public DataList getSpecialty()
   {
      return (specialty);
   }

   /**
    * @param specialty the specialty to set
    */
   public void setSpecialty(DataList specialty)
   {
      this.specialty = specialty;
   }

   /**
    * @return the appointmentType
    */
   public CodeableConcept getAppointmentType()
   {
      return (appointmentType);
   }

   /**
    * @param appointmentType the appointmentType to set
    */
   public void setAppointmentType(CodeableConcept appointmentType)
   {
      this.appointmentType = appointmentType;
   }

   /**
    * @return the schedule
    */
   public Reference2 getSchedule()
   {
      return (schedule);
   }

   /**
    * @param schedule the schedule to set
    */
   public void setSchedule(Reference2 schedule)
   {
      this.schedule = schedule;
   }

   /**
    * @return the status
    */
   public String getStatus()
   {
      return (status);
   }

   /**
    * @param status the status to set
    */
   public void setStatus(String status)
   {
      this.status = status;
   }

   /**
    * @return the start
    */
   public FuzzyDate getStart()
   {
      return (start);
   }

   /**
    * @param start the start to set
    */
   public void setStart(FuzzyDate start)
   {
      this.start = start;
   }

   /**
    * @return the end
    */
   public FuzzyDate getEnd()
   {
      return (end);
   }

   /**
    * @param end the end to set
    */
   public void setEnd(FuzzyDate end)
   {
      this.end = end;
   }

   /**
    * @return the overbooked
    */
   public Boolean getOverbooked()
   {
      return (overbooked);
   }

   /**
    * @param overbooked the overbooked to set
    */
   public void setOverbooked(Boolean overbooked)
   {
      this.overbooked = overbooked;
   }

   /**
    * @return the comment
    */
   public String getComment()
   {
      return (comment);
   }

   /**
    * @param comment the comment to set
    */
   public void setComment(String comment)
   {
      this.comment = comment;
   }

} // class Slot2
