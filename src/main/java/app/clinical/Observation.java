/*
 * Holds one observation result and converts it both ways between FHIR JSON and a binary field
 * stream. It carries a coded name, a value of one of seven types, a coded reason for a missing
 * value, interpretations and reference ranges. readProperties and getProperties map each member to
 * its JSON key after the superclass handles its own keys. readFields and writeFields do the same
 * for the binary form, where members must be read back in exactly the order they were written.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Observation extends BackboneElement
{
   /**
    * The seven classes that a value may be read as; this list is the only type information passed
    * to DataType.parseChoice for the value element.
    */
   private static final DataList SUPPORTED_TYPES = DataType.listOf(DateTimeType.class, BooleanType.class, StringType.class, Quantity.class, Period2.class, IntegerType.class, CodeableConcept2.class);

   private static final int VERSION = 1;
   private CodeableConcept2 code = null;
   private DataType value = null;
   private CodeableConcept2 dataAbsentReason = null;
   private DataList interpretation = null;
   private DataList referenceRange = null;

   @Override
   public void readProperties(JsonObject json)
   {
       super.readProperties(json);
       this.code = FhirBase.parseObject(json, "code", CodeableConcept2.class);
       // value is a choice element, so it is read through parseChoice with the base name "value"
       // rather than through a single fixed key.
       this.value = DataType.parseChoice(json, "value", SUPPORTED_TYPES);
       this.dataAbsentReason = FhirBase.parseObject(json, "dataAbsentReason", CodeableConcept2.class);
       this.interpretation = FhirBase.parseObjectList(json, "interpretation", CodeableConcept2.class);
       this.referenceRange = FhirBase.parseObjectList(json, "referenceRange", ReferenceRange.class);
   }

   @Override
   public JsonObject getProperties()
   {
       JsonObject json = super.getProperties();
       json.putValue("code", this.code);
       // value goes through writeChoice, the counterpart of parseChoice in readProperties, rather
       // than putValue like the other members.
       DataType.writeChoice(json, "value", this.value);
       json.putValue("dataAbsentReason", this.dataAbsentReason);
       json.putConvertibleList("interpretation", this.interpretation);
       json.putConvertibleList("referenceRange", this.referenceRange);
       return json;
   }

   @Override
   public void readFields(DataInput i) throws IOException
   {
       super.readFields(i);
       // format version
       i.readInt();
       // The version int read just before this line is discarded, so this reader assumes the
       // layout that writeFields produces whatever number was stored.
       this.code = (CodeableConcept2)readItem(i);
       this.value = (DataType)readItem(i);
       this.dataAbsentReason = (CodeableConcept2)readItem(i);
       this.interpretation = readItemList(i);
       this.referenceRange = readItemList(i);
   }

   @Override
   public void writeFields(DataOutput o) throws IOException
   {
       super.writeFields(o);
       // Must stay in step with readFields: superclass fields, the format int, then code, value,
       // dataAbsentReason, interpretation and referenceRange. Reordering either side breaks
       // reading of stored data.
       o.writeInt(1);
       writeItem(o, this.code);
       writeItem(o, this.value);
       writeItem(o, this.dataAbsentReason);
       writeItemList(o, this.interpretation);
       writeItemList(o, this.referenceRange);
   }

   public CodeableConcept2 getCode()
   {
       return this.code;
   }

   public void setCode(CodeableConcept2 value)
   {
       this.code = value;
   }

   /**
    * Returns the stored DataType as it is; callers test its runtime class to tell which kind of
    * value it holds.
    */
   public DataType getValue()
   {
       return this.value;
   }

   public void setValue(DataType value)
   {
       this.value = value;
   }

   public CodeableConcept2 getDataAbsentReason()
   {
       return this.dataAbsentReason;
   }

   public void setDataAbsentReason(CodeableConcept2 value)
   {
       this.dataAbsentReason = value;
   }

   public DataList getInterpretation()
   {
       return this.interpretation;
   }

   public void setInterpretation(DataList value)
   {
       this.interpretation = value;
   }

   public DataList getReferenceRange()
   {
       return this.referenceRange;
   }

   public void setReferenceRange(DataList value)
   {
       this.referenceRange = value;
   }   
}
