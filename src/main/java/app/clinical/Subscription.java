package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * A Subscription resource. status, reason, criteria and error are plain strings and are not
 * checked against any code list here.
 */
public class Subscription extends FhirResource
{
   @Override
   public String getResourceTypeName()
   {
      return("Subscription");
   }
   
   /** The version number of the binary format.
    * Must be incremented whenever the data structure is incompatibly changed. */
   private static final int VERSION = 1;
   
   /** The status of the subscription. */
   private String status = null;
   
   /** Contact details (ContactPoint) about the subscription. */
   private DataList contact = null;
   
   /** The time for the server to turn the subscription off. */
   private FuzzyDate end = null;
   
   /** A description of why this subscription is defined. */
   private String reason = null;
   
   /** The rules used to determine when to generate notifications for this subscription. */
   private String criteria = null;
   
   /** A record of the last error that occurred when the server processed a 
    * triggered subscription. */
   private String error = null;
   
   /** Details where to send notifications. */
   private SubscriptionChannel channel = null;


   @Override
   public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
   {
      super.fromJsonTree(json);

      status = json.getString("status");
      contact = FhirBase.parseList(json, "contact", ContactPoint.class);
      // end is the only date-time element, so it uses parseDateTime and putDateTime rather than
      // the string helpers.
      end = json.parseDateTime("end");
      reason = json.getString("reason");
      criteria = json.getString("criteria");
      error = json.getString("error");
      // channel is parsed as a single object, not a list.
      channel = FhirBase.parseObject(json, "channel", SubscriptionChannel.class);
   }

   @Override
   public JsonObject toJsonValue()
   {
      final JsonObject json = super.toJsonValue();

      json.putStringIfNotEmpty("status", status);
      json.putConvertibleList("contact", contact);
      json.putDateTime("end", end);
      json.putStringIfNotEmpty("reason", reason);
      json.putStringIfNotEmpty("criteria", criteria);
      json.putStringIfNotEmpty("error", error);
      json.putValue("channel", channel);
      return (json);
   }

   @Override
   public void readFields(final DataInput dataIn) throws IOException
   {
      super.readFields(dataIn);
      // The version number is read straight after the superclass fields. It is consumed so the
      // fields below line up, and its value is not acted on here.
      dataIn.readInt();

      status = readOptionalString(dataIn);
      contact = this.readObjectList(dataIn);
      end = this.readDataType(dataIn);
      reason = readOptionalString(dataIn);
      criteria = readOptionalString(dataIn);
      error = readOptionalString(dataIn);
      // channel is the last field, matching writeFields.
      channel = (SubscriptionChannel)readObject(dataIn);  }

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

      writeOptionalString(dataOut, status);
      // contact is a list of ContactPoint objects.
      writeObjectList(dataOut, contact);
      writeDataType(dataOut, end);
      writeOptionalString(dataOut, reason);
      writeOptionalString(dataOut, criteria);
      writeOptionalString(dataOut, error);
      writeObject(dataOut, channel);
   }

   /**
    * @return the status
    */
   public String getStatus()
   {
      return (status);
   }

   /**
    * @param value the status to set
    */
   public void setStatus(String value)
   {
      this.status = value;
   }

   /**
    * @return the contact
    */
   public DataList getContact()
   {
      return (contact);
   }

   /**
    * @param contact the contact to set
    */
   public void setContact(DataList contact)
   {
      this.contact = contact;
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
    * @return the reason
    */
   public String getReason()
   {
      return (reason);
   }

   /**
    * @param reason the reason to set
    */
   public void setReason(String reason)
   {
      this.reason = reason;
   }

   /**
    * @return the criteria
    */
   public String getCriteria()
   {
      return (criteria);
   }

   /**
    * @param criteria the criteria to set
    */
   public void setCriteria(String criteria)
   {
      this.criteria = criteria;
   }

   /**
    * @return the error
    */
   public String getError()
   {
      return (error);
   }

   /**
    * @param error the error to set
    */
   public void setError(String error)
   {
      this.error = error;
   }

   /**
    * @return the channel
    */
   public SubscriptionChannel getChannel()
   {
      return (channel);
   }

   /**
    * @param channel the channel to set
    */
   public void setChannel(SubscriptionChannel channel)
   {
      this.channel = channel;
   }

} // class Subscription
