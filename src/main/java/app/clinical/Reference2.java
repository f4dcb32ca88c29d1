package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** This class provides a subset of the Reference FHIR datatype. */

public class Reference2 extends DataType
{
   /** The version number of the binary format of this class.
    * Must be incremented whenever the data structure is incompatibly changed. */
   private static final int VERSION = 1;

   /** The raw reference string, for example "urn:uuid:&lt;id&gt;", 
    * "&lt;type&gt;/&lt;id&gt;" or "#&lt;id&gt;". */
   private String reference = null;
   
   /** The type of the referenced resource. */
   private String type = null;
   
   /** An identifier of the referenced object. */
   private Identifier identifier = null;
   
   /** A textual representation of the referenced resource. */
   private String display = null;
   
   /** Creates a reference to a resource given an identifier for the resource. */
   public static Reference2 fromIdentifier(Identifier identifier)
   {
      // Only identifier is set and reference stays null, so getIdFromUrn and getResolvedId return
      // null for this object.
      final Reference2 ref = new Reference2();
      ref.identifier = identifier;
      return(ref);
   }
   
   /** Creates a reference of the form "urn:uuid:&lt;uuid&gt;". */
   public static Reference2 fromUuid(String uuid)
   {
      final Reference2 ref = new Reference2();
      // The uuid is not checked. For example, "abc" gives "urn:uuid:abc".
      ref.setReference("urn:uuid:" + uuid);
      return(ref);
   }


   /** Creates a "urn:uuid:" reference from the resourceId of the resource.
    * @return null if the resource has no resourceId.
    */
   public static Reference2 fromResource(FhirResource resource)
   {
      final String id = resource.getResourceId();
      // An empty id gives no reference at all, so callers must handle null.
      if (StringUtils.isEmpty(id))
      {
         // The missing id is only logged at debug level. No exception is thrown.
         Log.debug(
               "Trying to factory a urn:uuid reference for a resource but "
               + "the resource has no ID. Resource type: " 
               + resource.getResourceTypeName());
         return(null);
      }
      
      final String reference = "urn:uuid:" + id;
      final Reference2 ref = new Reference2();
      ref.setReference(reference);
      return(ref);
   }
         
   /** Creates an DataList of Reference2 objects given an existing DataList
    * of FhirResources.*/
   static public DataList fromResources(DataList resources)
   {
      // The result has one entry per input resource, in the same order. A resource without an id
      // yields a null entry rather than being skipped. Every element must be a FhirResource.
      final DataList references = new DataList();
      for (int i = 0; i < resources.size(); i++)
      {
         final FhirResource resource = (FhirResource)resources.get(i);
         references.add(Reference2.fromResource(resource));
      }
      return (references);
   }
   
   /** Creates a reference to a resource given a uri for the resource. */
   public static Reference2 fromUri(UriType uri)
   {
      // The uri value is used verbatim, with no prefix added.
      final String value = uri.getValue();
      final Reference2 ref = new Reference2();
      ref.setReference(value);
      return(ref);
   }
   
   /** Creates a reference to a resource using the string built by buildReference. */
   public static Reference2 fromResourceRef(FhirResource resource)
   {
      final Reference2 ref = new Reference2();
      ref.setReference(buildReference(resource));
      return(ref);
   }
   
   /** Builds "#&lt;id&gt;" for changed resources and "&lt;type&gt;/&lt;id&gt;" otherwise. */
   public static String buildReference(FhirResource resource)
   {
      // The builder is borrowed, so it must go back through finishBuilder, which also returns the
      // built string.
      final StringBuilder builder = TempBuffers.borrowBuilder();
      
      // The resourceId is the key that identifies the resource.
      final String typeName = resource.getResourceTypeName();
      final String id = resource.getResourceId();
      
      // For example, an unchanged Specimen with id "s1" gives "Specimen/s1", and a changed one
      // gives "#s1".
      if (resource.isChanged())
      {
         // Changed resources are referenced by a local fragment.
         builder.append("#");
      }
      else
      {
         // Other resources are referenced by their FHIR type and their id.
         builder.append(typeName);
         builder.append('/');
      }
      builder.append(id);
      
      return(TempBuffers.finishBuilder(builder));      
   }

   /** Splits the reference element on its first '/'.
    * @return null if the reference could not be split. */
   private Pair splitReference()
   {
      // For example, "Patient/1" splits into "Patient" and "1".
      return(StringUtils.splitFirst(this.reference, "/"));
   }

   /** Returns the type part of the reference, the part before the first '/'.
    * @return null if the reference could not be split. */
   public String buildTypeRegistry()
   {
      final Pair pair = this.splitReference();
      if (null == pair)
      {
         return(null);
      }
      
      return((String)pair.getFirstValue());
   }
   
   /** Returns the id part of the reference, the part after the first '/'.
    * @return null if the reference could not be split. */
   public String invertRegistry()
   {
      final Pair pair = this.splitReference();
      if (null == pair)
      {
         return(null);
      }      
      return((String)pair.getSecondValue());
   }

   /** Assumes a reference in the "urn:uuid:" scheme and extracts the id
    * from it. Makes a debug entry if this is not a matching reference. 
    * @return null if reference is of unexpected format,
    * else the id.
    */
   public String getIdFromUrn()
   {
      // startsWith is checked first, so a null or foreign reference never reaches replace. For
      // example, "urn:uuid:abc" gives "abc".
      if ((null != this.reference)
         &&
         (this.reference.startsWith("urn:uuid:")))
      {
         // At this point we know "urn:uuid:" is in the reference.
         return(StringUtils.replace(this.reference, "urn:uuid:", ""));
      }
      else
      {
         Log.debug(
               "Trying to get resource ID from a urn:uuid: reference but the reference ["
               + this.reference + "] isn't a "
               + "urn:uuid:" + " reference.");
         return(null);
      }
   }
   
   /** Extracts the id from the reference: from a "urn:uuid:" reference when
    * the reference starts with it, otherwise from the part after the first '/'.
    * @return the id, or null if there is no reference. */
   public String getResolvedId()
   {
      // A "urn:uuid:" reference is handled before the split, because that form has no '/' after
      // the type for invertRegistry to use.
      if (null == this.reference)
      {
         return(null);
      }
      else
      if (this.reference.startsWith("urn:uuid:"))
      {
         return(this.getIdFromUrn());
      }
      else
      {
         return(this.invertRegistry());
      }

   }

   /** Check if another object is equal to this object. */
   @Override
   public boolean equals(final Object value)
   {
      // Two References are equal when their reference strings match. type, identifier and display
      // are ignored.
      if (value instanceof Reference2)
      {
         final Reference2 svalue = (Reference2)value;
         final String otherValue = svalue.getReference();
         if (StringUtils.objectsEqual(this.reference, otherValue))
         {
            return(true);
         }
         else
         {
            // The identification attributes are different so we can not be equal.
         }
      }
      else
      {
         // Fall back to the inherited comparison.
         return(super.equals(value));
      }
      return(false);
   } // equals

   @Override
   public int hashCode()
   {
      // Hashes only the reference string, consistent with equals. A null reference hashes to 0.
      return(null == this.reference ? 0 : this.reference.hashCode());
   }

   @Override
   public void readProperties(JsonObject json)
   {
      super.readProperties(json);
      // JSON property order does not matter here, unlike the field order in readFields.
      this.type = json.getString("type");
      this.reference = json.getString("reference");
      this.identifier = FhirBase.parseObject(json, "identifier", Identifier.class);
      this.display = json.getString("display");
}

   @Override
   public JsonObject toProperties()
   {
      final JsonObject json = super.toProperties();
      json.putStringIfNotEmpty("reference", this.reference);
      json.putStringIfNotEmpty("type", this.type);
      json.putValue("identifier", this.identifier);
      json.putStringIfNotEmpty("display", this.display);
      return (json);
   }

   @Override
   public void readFields(final DataInput dataIn) throws IOException
   {
      super.readFields(dataIn);
      
      // The version number is consumed so the fields below line up. Its value is not acted on
      // here.
      dataIn.readInt();
      this.reference = readOptionalString(dataIn);
      this.type = readOptionalString(dataIn);
      this.identifier = (Identifier)readObject(dataIn);
      this.display = readOptionalString(dataIn);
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

      // The order reference, type, identifier, display must match readFields. Bump VERSION if it
      // changes.
      dataOut.writeInt(VERSION);
      this.writeOptionalString(dataOut, this.reference);
      this.writeOptionalString(dataOut, this.type);
      this.writeObject(dataOut,this.identifier);
      this.writeOptionalString(dataOut, this.display);
   }

   @Override
   public String getTypeName()
   {
      return("Reference");
   }
   
   /**
    * @return the reference
    */
   public String getReference()
   {
      return(this.reference);
   }

   /**
    * @param reference the reference to set
    */
   public void setReference(String reference)
   {
      this.reference = reference;
   }

   /**
    * @return the type
    */
   public String getType()
   {
      return(this.type);
   }

   /**
    * @param type the type to set
    */
   public void setType(String type)
   {
      this.type = type;
   }

   /**
    * @return the identifier
    */
   public Identifier getIdentifier()
   {
      return(this.identifier);
   }

   /**
    * @param identifier the identifier to set
    */
   public void setIdentifier(Identifier identifier)
   {
      this.identifier = identifier;
   }

   /**
    * @return the display
    */
   public String getDisplay()
   {
      return(this.display);
   }

/**
    * @param display the display to set
    */
   public void setDisplay(String display)
   {
      this.display = display;
   }

} // class Reference2
