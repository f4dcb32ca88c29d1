package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/** A Specimen resource holding its subject and request references. */

public final class Specimen extends FhirResource
{
   @Override
   public String getResourceTypeName()
   {
      return("Specimen");
   }
   
   /** The version of the binary format. Must be incremented when the format changes. */
   private static final int VERSION = 1;
   
   /** The subject the specimen was taken from. */
   private Reference2 subject = null;

   /** The request that initiated this Specimen. */
   private Reference2 request = null;

   @Override
   public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
   {
      super.fromJsonTree(json);

      subject = FhirBase.parseObject(json, "subject", Reference2.class);
      request = FhirBase.parseObject(json, "request", Reference2.class);
   }

   @Override
   public JsonObject toJsonValue()
   {
      final JsonObject json = super.toJsonValue();

      json.putValue("subject", subject);
      json.putValue("request", request);
      return(json);
   }

   @Override
   public void readFields(final DataInput dataIn) throws IOException
   {
      super.readFields(dataIn);
      
      // The version number is consumed so subject and request line up. Its value is not acted on
      // here.
      dataIn.readInt();

      subject = (Reference2)readObject(dataIn);
      request = (Reference2)readObject(dataIn);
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

      // subject is written before request, and readFields reads them in the same order.
      dataOut.writeInt(VERSION);
      writeObject(dataOut, subject);
      writeObject(dataOut, request);
  }

   /**
    * @return the subject
    */
   public Reference2 getSubject()
   {
      return (subject);
   }

   /**
    * @param subject the subject to set
    */
   public void setSubject(Reference2 subject)
   {
      this.subject = subject;
   }

   /**
    * @return the request
    */
   public Reference2 getRequest()
   {
      return (request);
   }

   /**
    * @param request the request to set
    */
   public void setRequest(Reference2 request)
   {
      this.request = request;
   }
   
   /** Runs the test on an empty and on a populated Specimen. */
   public static void runTests() throws ParseException, InvalidResourceException, java.io.IOException
   {
      // Serialises a Specimen once with every field null and once with id, subject and request
      // set. The bytes are discarded, so only a thrown exception shows a failure.
      Log.info("**** Testing Specimen - Empty ****");
      Specimen specimen = new Specimen();
          
      // The same instance is reused, so the populated run builds on the empty one rather than
      // starting fresh.
      FhirObject.toBytes(specimen);

      Log.info("**** Testing Specimen - Populated ****");
      specimen.setResourceId("ThisIsId");
      // fromUuid turns these into "urn:uuid:ThisIsSubject" and "urn:uuid:ThisIsRequest".
      specimen.setSubject(Reference2.fromUuid("ThisIsSubject"));
      specimen.setRequest(Reference2.fromUuid("ThisIsRequest"));
      
      FhirObject.toBytes(specimen);
   }

} // class Specimen
