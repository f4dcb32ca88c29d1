/*
 * Base for FHIR model objects that gives each object a JSON, an XML and a binary form, with the
 * helpers that carry those forms. The binary form writes an optional value as a presence boolean
 * followed by the value, and a list as an int count followed by its entries. Nested objects go
 * through writeObject, which puts an int type code from a static class registry before the fields.
 * readObject maps that code back to a class and calls readFields on a new instance. The static
 * parse helpers build JSON children by reflection and fill them with fromJsonTree.
 * isRoundTripValid serializes an object, reads it back through a pair of codecs and compares the
 * resulting texts, logging each difference.
 */
package app.clinical;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

import lombok.SneakyThrows;

/**
 * Subclasses supply each format through the abstract methods below. writeFields and readFields
 * must visit the same fields in the same order with matching helpers, because the binary form
 * holds no field names or separators; one mismatched step shifts every later read.
 */
public abstract class FhirObject implements FhirConstants, JsonSerializable {

    //--------------------------------------------
    // ABSTRACT METHODS
    //--------------------------------------------

    @Override
    public abstract JsonObject toJsonValue();
    /**
     * Fills this existing instance from a JSON object; the static parse helpers call it on
     * instances they have just created.
     */
    public abstract void fromJsonTree(JsonObject object) throws java.text.ParseException, InvalidResourceException;
    /**
     * Returns this object as an XML element under the given name; writeChild and
     * ObjectElementCodec produce XML only through this method.
     */
    public abstract XmlTag getChild(String name);
    public abstract void readFromElement(XmlTag element) throws java.text.ParseException, InvalidResourceException;
    /**
     * writeObject, readObject, toBytes and fromBytes use this pair. readFields runs on a freshly
     * created instance and must read exactly what writeFields wrote, with no type code in front.
     */
    public abstract void readFields(java.io.DataInput dataIn) throws IOException;
    public abstract void writeFields(java.io.DataOutput dataOut) throws IOException;
    public abstract ValidationOutcome validate();


    //--------------------------------------------
    // Related to readChild / writeChild
    //--------------------------------------------

    private static final KeyValueMap typeRegistry = buildTypeRegistry();
    /**
     * Built from typeRegistry by reverse, so it must be declared after it. Static fields
     * initialize in textual order, and if the two were swapped, typeRegistry would still be null
     * here and the class would fail to initialize.
     */
    private static final KeyValueMap reverseTypeRegistry = buildReverseRegistry();

    /**
     * A class missing from this table cannot pass through writeObject: it is written as an absent
     * value and reads back as null. The codes sit in bands starting at 4001, 4100, 4200 and 4301,
     * all far below Integer.MAX_VALUE, which writeObject uses as its not-found marker.
     */
    private static KeyValueMap buildTypeRegistry() {
        KeyValueMap map = new KeyValueMap();
        registerType(map, 4001, Bundle2.class);
        registerType(map, 4002, CommunicationRequest.class);
        registerType(map, 4003, HealthcareService.class);
        registerType(map, 4004, Location2.class);
        registerType(map, 4005, MedicationRequest.class);
        registerType(map, 4006, MessageHeader.class);
        registerType(map, 4007, OperationOutcome3.class);
        registerType(map, 4008, Organization2.class);
        registerType(map, 4009, Parameters.class);
        registerType(map, 4010, Patient2.class);
        registerType(map, 4011, Practitioner.class);
        registerType(map, 4012, PractitionerRole2.class);
        registerType(map, 4013, ProvenanceResource.class);
        registerType(map, 4014, MedicationDispense.class);
        registerType(map, 4015, Claim.class);
        registerType(map, 4016, ServiceRequest.class);
        registerType(map, 4017, Specimen.class);
        registerType(map, 4018, DiagnosticReportResource.class);
        registerType(map, 4019, Observation3.class);
        registerType(map, 4020, QuestionnaireResponseResource.class);
        registerType(map, 4021, Subscription.class);
        registerType(map, 4022, Encounter.class);
        registerType(map, 4023, CarePlanResource.class);
        registerType(map, 4024, Condition.class);
        registerType(map, 4025, Contract.class);
        registerType(map, 4026, Consent2.class);
        registerType(map, 4027, CapabilityStatement.class);
        registerType(map, 4028, MessageDefinition.class);
        registerType(map, 4029, DocumentReference.class);

        registerType(map, 4100, UriType.class);
        registerType(map, 4101, EndpointBinding.class);
        registerType(map, 4102, SoftwareInfo.class);
        registerType(map, 4103, ProvenanceAgent.class);
        registerType(map, 4104, SupplyPlan.class);
        registerType(map, 4105, AllowedReason.class);
        registerType(map, 4106, OperationOutcomeIssue2.class);
        registerType(map, 4107, ParametersParameter.class);
        registerType(map, 4108, ContentBundle.class);
        registerType(map, 4109, ClaimSupportingInfo.class);
        registerType(map, 4110, ReferenceRange.class);
        registerType(map, 4111, ContactDetail.class);
        registerType(map, 4112, QuestionnaireItem.class);
        registerType(map, 4113, QuestionnaireAnswer.class);
        registerType(map, 4114, ClassificationPeriod.class);
        registerType(map, 4115, RankedCondition.class);
        registerType(map, 4116, Admission.class);
        registerType(map, 4117, LocationDetail.class);
        registerType(map, 4118, TypedPeriodEntry.class);
        registerType(map, 4119, StatusPeriod.class);
        registerType(map, 4120, CarePlanOutcome.class);
        registerType(map, 4121, CarePlanActivity.class);
        registerType(map, 4122, SummaryAssessment.class);
        registerType(map, 4123, CodedDetail.class);
        registerType(map, 4124, TimingRepeat.class);
        registerType(map, 4125, TypedValue.class);
        registerType(map, 4126, TypedValueVariant.class);
        registerType(map, 4127, AuthorityUri.class);
        registerType(map, 4128, Verification.class);
        registerType(map, 4129, Consent.class);
        registerType(map, 4130, ConsentActor.class);
        registerType(map, 4131, ConsentData.class);
        registerType(map, 4132, ReleaseInfo.class);
        registerType(map, 4133, ImplementationComponent.class);
        registerType(map, 4134, RestComponent.class);
        registerType(map, 4135, RestInteraction.class);
        registerType(map, 4136, ResourceConformance.class);
        registerType(map, 4137, ResourceInteraction.class);
        registerType(map, 4138, OperationDefinition.class);
        registerType(map, 4139, SearchParamDefinition.class);
        registerType(map, 4140, MessagingComponent.class);
        registerType(map, 4141, MessagingEndpoint.class);
        registerType(map, 4142, ModeDefinition.class);
        registerType(map, 4143, DocumentComponent.class);
        registerType(map, 4144, CodeRange.class);
        registerType(map, 4145, MessageSituation.class);
        registerType(map, 4146, PatientContact.class);
        registerType(map, 4147, AttachmentFormat.class);
        registerType(map, 4148, EncounterEvent.class);
        registerType(map, 4149, CodeTarget.class);
        registerType(map, 4150, PolicyIdentifier.class);

        registerType(map, 4200, Coding2.class);
        registerType(map, 4201, Identifier3.class);
        registerType(map, 4202, Reference2.class);
        registerType(map, 4203, CodeableConcept2.class);
        registerType(map, 4204, FhirSignature.class);
        registerType(map, 4205, Dosage.class);
        registerType(map, 4206, HumanName2.class);
        registerType(map, 4207, ContactPoint.class);
        registerType(map, 4208, SimpleQuantity.class);
        registerType(map, 4209, Address2.class);
        registerType(map, 4210, Quantity.class);
        registerType(map, 4211, DateTimeType.class);
        registerType(map, 4212, StringType.class);
        registerType(map, 4213, Annotation2.class);
        registerType(map, 4214, Attachment.class);
        registerType(map, 4215, BooleanType.class);
        registerType(map, 4216, IntegerType.class);
        registerType(map, 4217, Period2.class);
        registerType(map, 4218, Timing.class);
        registerType(map, 4219, UriType2.class);
        registerType(map, 4220, DosageDoseAndRate.class);
        registerType(map, 4221, TimingRepeat2.class);
        registerType(map, 4222, DateType.class);
        registerType(map, 4223, UnsignedIntType.class);
        registerType(map, 4224, DecimalType.class);
        registerType(map, 4225, PositiveIntType.class);
        registerType(map, 4226, UsageContext.class);
        registerType(map, 4301, Extension2.class);
        registerType(map, 4302, Meta.class);

        return map;
    }

    /**
     * Every registration passes through this one putUnique call, so all code and class pairs are
     * stored the same way.
     */
    private static void registerType(KeyValueMap map, int type, Class clazz) {
        map.putUnique(type, clazz, "PxAbstractFhirObject");
    }

    private static KeyValueMap buildReverseRegistry() {
        return typeRegistry.reverse();
    }

    /**
     * A null child adds nothing, so optional fields can be passed straight through. Otherwise the
     * child's own getChild supplies the element under that name.
     */
    public static void writeChild(XmlTag parent, String name, FhirObject child) {
        if(child != null) {
            parent.addChild(child.getChild(name));
        }
    }

    /**
     * Each entry is cast to FhirObject, so any other kind of entry throws ClassCastException,
     * while writeChild skips null entries. children itself must not be null.
     */
    public static void writeChildren(XmlTag parent, String name, DataList children) {
        int size = children.size();
        for(int n = 0; n < size; n++) {
            writeChild(parent, name, (FhirObject) children.get(n));
        }
    }

    /**
     * Meant to be chained so that the first failure wins: once outcome is non-null it is returned
     * untouched and the field is not looked at. For example, a check on a null field a with no
     * prior outcome yields a required error, and passing that error into the next check for a
     * field b returns the same error, even when b is set.
     */
    public ValidationOutcome checkRequired(String name, Object field, ValidationOutcome outcome, String fieldName) {
        if(outcome != null) {
            return outcome;
        }
        if(field == null) {
            return new ValidationOutcome("required", "BAD_REQUEST", fieldName, "Missing/invalid field " + name);
        }
        return null;
    }

    /**
     * Reads the single child tag called name into dst, which is filled in place and returned. When
     * no such child exists, dst is left untouched and null comes back, so the caller's field can
     * stay null.
     */
    public static FhirObject readChild(FhirObject dst, XmlTag element, String name)
                                       throws java.text.ParseException, InvalidResourceException {
        XmlTag child = element.getSingleChildByName(name);
        if(child == null) {
            return null;
        }
        dst.readFromElement(child);
        return dst;
    }

    /**
     * The layout is a boolean presence flag, then the value in modified UTF-8, present only when
     * the flag is true.
     */
    public static String readOptionalString(DataInput dataIn) throws IOException {
        boolean isDefined = dataIn.readBoolean();
        if(!isDefined) {
            return null;
        }
        return dataIn.readUTF();
    }


    public static void writeOptionalString(DataOutput dataOut, String value) throws IOException {
        if(value != null) {
            dataOut.writeBoolean(true);
            // writeUTF limits a value to 65535 encoded bytes and throws UTFDataFormatException
            // above that.
            dataOut.writeUTF(value);
        } else {
            dataOut.writeBoolean(false);
        }
    }

    /**
     * An int count is followed by that many optional strings. A count of 0 reads as null, so an
     * empty list written by writeStringList comes back as null rather than empty. Entries may
     * themselves be null through their own presence flags.
     */
    public DataList readStringList(DataInput dataIn) throws IOException {
        int n = dataIn.readInt();
        if(n == 0) {
            return null;
        }
        DataList result = new DataList();
        for(int i = 0; i < n; i++) {
            result.add(readOptionalString(dataIn));
        }
        return result;
    }

    public void writeStringList(DataOutput dataOut, DataList value) throws IOException {
        if(value == null) {
            dataOut.writeInt(0);
        } else {
            int n = value.size();
            dataOut.writeInt(n);
            for(int i = 0; i < n; i++) {
                writeOptionalString(dataOut, (String) value.get(i));
            }
        }
    }

    /**
     * Uses the same flag-then-value layout as the other optional readers, with FuzzyDate writing
     * and reading its own body through writeTo and readFrom.
     */
    public FuzzyDate readDataType(DataInput dataIn) throws IOException {
        if(dataIn.readBoolean() == false) {
            return null;
        }
        FuzzyDate result = FuzzyDate.create();
        result.readFrom(dataIn);
        return result;
    }


    public void writeDataType(DataOutput dataOut, FuzzyDate value) throws IOException {
        if(value == null) {
            dataOut.writeBoolean(false);
        } else {
            dataOut.writeBoolean(true);
            value.writeTo(dataOut);
        }
    }

    /**
     * Entries may be null, since each carries its own presence flag. A null or an empty list
     * written by writeDataTypeList reads back as null.
     */
    public DataList readDataTypeList(DataInput dataIn) throws IOException {
        int n = dataIn.readInt();
        if(n == 0) {
            return null; // make it easy for the caller to check
        }
        DataList result = new DataList();
        for(int i = 0; i < n; i++) {
            result.add(readDataType(dataIn));
        }
        return result;
    }

    public void writeDataTypeList(DataOutput dataOut, DataList value) throws IOException {
        if(value == null) {
            dataOut.writeInt(0);
        } else {
            int n = value.size();
            dataOut.writeInt(n);
            for(int i = 0; i < n; i++) {
                writeDataType(dataOut, (FuzzyDate) value.get(i));
            }
        }
    }

    /**
     * A present value takes five bytes, a one-byte flag plus a four-byte int; a null takes only
     * the one flag byte.
     */
    public Integer readOptionalInt(DataInput dataIn) throws IOException {
        if(dataIn.readBoolean() == false) {
            return null;
        }
        return dataIn.readInt();
    }

    public void writeOptionalInt(DataOutput dataOut, Integer value) throws IOException {
        if(value == null) {
            dataOut.writeBoolean(false);
        } else {
            dataOut.writeBoolean(true);
            dataOut.writeInt(value.intValue());
        }
    }

    /**
     * The decimal travels as its toString text, which keeps the scale: 1.50 is written as 1.50,
     * not 1.5. An exponent form such as 1E+3 parses back through the BigDecimal string constructor
     * to the same value and scale.
     */
    public BigDecimal readOptionalDecimal(DataInput dataIn) throws IOException {
        if(dataIn.readBoolean() == false) {
            return null;
        } else {
            return new BigDecimal(dataIn.readUTF());
        }
    }

    public void writeOptionalDecimal(DataOutput dataOut, BigDecimal value) throws IOException {
        if(value == null) {
            dataOut.writeBoolean(false);
        } else {
            dataOut.writeBoolean(true);
            dataOut.writeUTF(value.toString());
        }
    }

    /**
     * A present value is written as two booleans, presence then value: TRUE is written as true,
     * true, FALSE as true, false, and null as a single false.
     */
    public Boolean readOptionalBoolean(DataInput dataIn) throws IOException {
        if(dataIn.readBoolean() == false) {
            return null;
        } else {
            return new Boolean(dataIn.readBoolean());
        }
    }

    public void writeOptionalBoolean(DataOutput dataOut, Boolean value) throws IOException {
        if(value == null) {
            dataOut.writeBoolean(false);
        } else {
            dataOut.writeBoolean(true);
            dataOut.writeBoolean(value.booleanValue());
        }
    }

    /**
     * Constants travel by name, so renaming one makes older data unreadable, because Enum.valueOf
     * throws IllegalArgumentException for a name that clazz lacks. Reordering constants does no
     * harm, since writeOptionalEnum writes the name, not the ordinal.
     */
    public Enum readOptionalEnum(DataInput dataIn, Class clazz) throws IOException {
        if(dataIn.readBoolean() == false) {
            return null;
        } else {
            return Enum.valueOf(clazz, dataIn.readUTF());
        }
    }

    public void writeOptionalEnum(DataOutput dataOut, Enum value) throws IOException {
        if(value == null) {
            dataOut.writeBoolean(false);
        } else {
            dataOut.writeBoolean(true);
            dataOut.writeUTF(value.name());
        }
    }

    /**
     * Reads what writeObject wrote: a presence flag, then the int type code, then the class's own
     * fields.
     */
    static public FhirObject readObject(DataInput dataIn) throws IOException {
        if(dataIn.readBoolean() == false) {
            return null;
        } else {
            int type = dataIn.readInt();
            Class clazz = (Class) typeRegistry.getObjectByInt(type);
            // For a code with no registered class, this logs and returns null without consuming
            // the fields that follow in the stream.
            if(clazz == null) {
                Log.debug("No class for FHIR Object Type " + type + ". Not registered the class in registerFhirObjectTypeToClass?");
                return null;
            }
            try {
                // Needs an accessible no-argument constructor. Instantiation and access failures
                // are logged and end in the null return below, while an IOException from
                // readFields propagates.
                FhirObject fhirObject = (FhirObject) clazz.newInstance();
                fhirObject.readFields(dataIn);
                return fhirObject;
            } catch(InstantiationException e) {
                // clazz.newInstance
                Log.error(e);
            } catch(IllegalAccessException e) {
                // clazz.newInstance
                Log.error(e);
            }
        }
        return null;
    }

    static public void writeObject(DataOutput dataOut, FhirObject value) throws IOException {

        if(value == null) {
            dataOut.writeBoolean(false);

        } else {
            // The lookup key is the object's runtime class as returned by getClass.
            Class clazz = value.getClass();
            // Integer.MAX_VALUE is the not-found default, and no registered code reaches it. An
            // unregistered object is written as a bare false flag, the same as null, so it reads
            // back as null.
            int type = reverseTypeRegistry.getInt(clazz, Integer.MAX_VALUE);
            if(type == Integer.MAX_VALUE) {
                dataOut.writeBoolean(false);
                Log.debug("No FHIR Object Type for class " + clazz.getName() + ". Not registered the class in registerFhirObjectTypeToClass?");
            } else {
                dataOut.writeBoolean(true);
                dataOut.writeInt(type);
                value.writeFields(dataOut);
            }
        }
    }

    /**
     * Absent or unresolvable entries are dropped, so the result can be shorter than the count: a
     * count of 3 whose middle entry was written as absent gives a list of 2. A count of 0 gives
     * null, never an empty list.
     */
    public DataList readObjectList(DataInput dataIn) throws IOException {
        int n = dataIn.readInt();
        if(n == 0) {
            return null;
        }
        DataList result = new DataList();
        for(int i = 0; i < n; i++) {
            // May be null... skip these.
            FhirObject value = readObject(dataIn);
            if(value == null) {
                Log.debug("Null element in vector - not adding");
            } else {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * The count includes every entry, even null or unregistered ones that writeObject writes as
     * absent; readObjectList consumes all of them and keeps only the present ones.
     */
    public void writeObjectList(DataOutput dataOut, DataList value) throws IOException {
        if(DataList.isNullOrEmpty(value)) {
            dataOut.writeInt(0);
        } else {
            int n = value.size();
            dataOut.writeInt(n);
            for(int i = 0; i < n; i++) {
                writeObject(dataOut, (FhirObject) value.get(i));
            }
        }
    }

    //--------------------------------------------
    // VALIDATION
    //--------------------------------------------

    public static boolean isRoundTripValid(FhirDataType resource)
    throws java.text.ParseException, InvalidResourceException, JsonException {
        // Both codecs keep the resource only for its class and build fresh instances from it; the
        // three-argument overload turns the XML check on.
        ElementCodec elementCodec = new ObjectElementCodec(resource);
        JsonCodec jsonCodec = new ObjectJsonCodec(resource);
        return isRoundTripValid(resource, elementCodec, jsonCodec);
    }

    public static boolean isRoundTripValid(Stu3Resource resource)
    throws java.text.ParseException, InvalidResourceException, JsonException {
        // XML is checked by default for this kind.
        return isRoundTripValid(resource, true);
    }

    public static boolean isRoundTripValid(Stu3Resource resource, boolean checkXml)
    throws java.text.ParseException, InvalidResourceException, JsonException {
        ElementCodec elementCodec = new Resource2ElementCodec();
        // The JSON codec builds instances of the resource's class, while the XML codec needs no
        // prototype.
        JsonCodec jsonCodec = new Resource2JsonCodec(resource);
        return isRoundTripValid(resource, elementCodec, jsonCodec, checkXml);
    }

    public static boolean isRoundTripValid(FhirResource resource)
    throws java.text.ParseException, InvalidResourceException, JsonException {
        ElementCodec elementCodec = new ResourceElementCodec(resource);
        JsonCodec jsonCodec = new ResourceJsonCodec(resource);
        // XML is not checked here, because ResourceElementCodec's decode returns the resource it
        // holds rather than parsing the tag.
        return isRoundTripValid(resource, elementCodec, jsonCodec, false);
    }

    public static boolean isRoundTripValid(FhirBase graph)
    throws java.text.ParseException, InvalidResourceException, JsonException {
        // GraphElementCodec hands back the graph itself from decode, so the XML steps work on the
        // original graph rather than on a copy read from XML.
        ElementCodec elementCodec = new GraphElementCodec(graph);
        JsonCodec jsonCodec = new GraphJsonCodec(graph);
        return isRoundTripValid(graph, elementCodec, jsonCodec);
    }

    public static boolean isRoundTripValid(FhirObject fhirOject,
                                           ElementCodec elementCodec,
                                           JsonCodec jsonCodec)
    throws java.text.ParseException, InvalidResourceException, JsonException {
        return isRoundTripValid(fhirOject, elementCodec, jsonCodec, true);
    }

    //--------------------------------------------
    public static boolean isRoundTripValid(FhirObject fhirObject,
                                           ElementCodec elementCodec,
                                           JsonCodec jsonCodec,
                                           boolean checkXml)
    throws java.text.ParseException, InvalidResourceException, JsonException {

        String s;
        // The checks are combined with &= instead of returning early, so every comparison runs and
        // logs its own difference even after one has failed.
        boolean result = true;

        // This JSON text is the reference the later checks compare against. Exceptions from the
        // JSON and XML steps propagate to the caller; only the binary steps below are caught.
        s = fhirObject.toJsonValue().toJsonString(true);
        Log.info("To JSON:");
        Log.info(s);
        // firstCheck is a new object read back from that text, and it is reused later for the XML
        // and byte cross-checks.
        FhirObject firstCheck = (FhirObject) jsonCodec.decode(JsonObject.parse(s));
        
        // Encoding the copy again must give the same JSON text, so any field that fromJsonTree
        // loses or alters shows up here.
        result &= checkSameText("JSON", s, firstCheck.toJsonValue().toJsonString(true));

        if(checkXml) {
            // The XML leg encodes the original and parses the text back. It then compares that
            // copy's XML with the original XML, the JSON copy's XML with the original XML, and the
            // XML copy's JSON with the original JSON, so a field that one format keeps and the
            // other drops is caught from either side.
            String xmlText = elementCodec.encode(fhirObject).serialize();
            Log.info("To XML:");
            Log.info(xmlText);
            FhirObject xml = (FhirObject) elementCodec.decode(XmlTag.parse(xmlText));
            result &= checkSameText("XML", xmlText, elementCodec.encode(xml).serialize());
            result &= checkSameText("XML vs JSON", xmlText, elementCodec.encode(firstCheck).serialize());
            result &= checkSameText("JSON vs XML", s, xml.toJsonValue().toJsonString(true));
        }

        // Only FhirResource and FhirBase take the binary leg; other kinds pass on the text checks
        // alone.
        if(fhirObject instanceof FhirResource || fhirObject instanceof FhirBase) {
            //
            // The binary round trip is only checked for these kinds of objects.
            //
            try {
                // toBytes writes bare fields with no type code, so fromBytes must be told the
                // class, which it takes from the original object.
                byte[] b = toBytes(fhirObject);
                String bytesText = StringUtils.bytesToString(b);
                Log.info("To Bytes:");
                Log.info(bytesText);
                FhirObject firstCheckBytes = fromBytes(fhirObject, b);

                // The copy's bytes must match the original bytes, and the copy's JSON must match
                // the original JSON.
                result &= checkSameText("Bytes", bytesText, StringUtils.bytesToString(toBytes(firstCheckBytes)));
                result &= checkSameText("JSON vs Bytes", s, firstCheckBytes.toJsonValue().toJsonString(true));

                //
                // Compares the original bytes with the bytes of the object read back from JSON.
                //
                result &= checkSameText("Bytes vs JSON (SEE COMMENT IN CODE)", bytesText, StringUtils.bytesToString(toBytes(firstCheck)));

            } catch(Throwable whoops) {
                // An exception here is logged and makes the round trip invalid.
                Log.error(whoops);
                result = false;
            }
        }

        return result;
        
    }


    /**
     * Holds only the writeFields output: unlike writeObject, there is no presence flag or type
     * code, so the bytes can be read only into an instance of an already known class.
     */
    public static byte[] toBytes(FhirObject fhirObject) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        fhirObject.writeFields(new DataOutputStream(baos));
        return baos.toByteArray();
    }

    private static FhirObject fromBytes(FhirObject fhirObject, byte[] b) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Creates an empty instance of the original's runtime class and reads the bytes into it.
        // Any reflection failure propagates and is caught by isRoundTripValid.
        FhirObject result = (FhirObject) ReflectionUtil.newInstance(fhirObject.getClass());
	ByteArrayInputStream bais = new ByteArrayInputStream(b);
        result.readFields(new DataInputStream(bais));
        return result;
    }


    private static boolean checkSameText(String title, String s1, String s2) {

	//
	// Turn a trailing .0 before a closing quote into nothing, so that
	// 1234.0 and 1234 compare as the same.
	//
	s1 = StringUtils.replace(s1, ".0\"", "\""); 
	s2 = StringUtils.replace(s2, ".0\"", "\"");

	// On a mismatch, both full texts are logged at info level, then a debug line shows up to 20
	// characters on each side of the first difference.
	if(! s1.equals(s2)) {
	    Log.info("s1 : " + s1);
	    Log.info("s2 : " + s2);
	    int n = StringUtils.firstDifference(s1, s2);
	    // With the first difference at n = 5, Math.max keeps the window start at 0 instead of -15,
	    // so each excerpt asks for positions 0 to 25.
	    String s1fr = StringUtils.safeSubstring(s1, Math.max(0, n - 20), n + 20);
	    String s2fr = StringUtils.safeSubstring(s2, Math.max(0, n - 20), n + 20);
	    Log.debug(title
		      + ": Not same after reading back in, differ at position "
		      + n + ", '" + s1fr + "' vs '" + s2fr + "'");
            return false;
	}
        return true;
    }

    public void initializeLogging(Session3 session) {
        Log.logInvalidMethod();
    }




    //--------------------------------------------
    // Shared static readers and writers. The binary ones keep the layout of the instance
    // helpers above: a presence flag before an optional value, an int count before a list.
    //--------------------------------------------

    /** A new instance of type through its no-argument constructor, which may be private. */
    @SneakyThrows
    public static <T> T newObject(Class<T> type) {
        // getDeclaredConstructor finds only a constructor with no parameters, so a type without
        // one fails with NoSuchMethodException. @SneakyThrows lets that exception escape
        // undeclared, along with the reflection exceptions from newInstance.
        java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** The object under key read into a new instance of type, or null when key is absent. */
    @SneakyThrows
    public static <T extends FhirObject> T parseObject(JsonObject json, String key, Class<T> type) {
        // A key whose value is not a JSON object, such as an array or a plain string, counts as
        // absent and also yields null. Parse errors from fromJsonTree escape undeclared through
        // @SneakyThrows.
        Object node = json == null ? null : json.getRaw(key);
        if(!(node instanceof JsonObject)) {
            return null;
        }
        T value = newObject(type);
        value.fromJsonTree((JsonObject) node);
        return value;
    }

    /** Each object of the array under key read into a new instance of type; null when key is absent. */
    @SneakyThrows
    public static DataList parseObjectList(JsonObject json, String key, Class type) {
        Object node = json == null ? null : json.getRaw(key);
        // An empty array gives an empty list, not null, so callers can tell an empty array from a
        // missing key.
        if(!(node instanceof JsonArray)) {
            return null;
        }
        JsonArray array = (JsonArray) node;
        DataList result = new DataList();
        for(int i = 0; i < array.size(); i++) {
            FhirObject value = (FhirObject) newObject(type);
            // Each element must be a JSON object; any other element fails this cast with
            // ClassCastException.
            value.fromJsonTree((JsonObject) array.get(i));
            result.add(value);
        }
        return result;
    }

    /** As parseObject, but a missing key is an InvalidResourceException. */
    @SneakyThrows
    public static <T extends FhirObject> T parseRequired(JsonObject json, String key, Class<T> type) {
        // A key that is present with a non-object value also fails here, since parseObject treats
        // it as absent. @SneakyThrows lets the exception leave without a throws clause.
        T value = parseObject(json, key, type);
        if(value == null) {
            throw new InvalidResourceException("Missing required element [" + key + "]");
        }
        return value;
    }

    /**
     * Same as parseObject.
     */
    public static <T extends FhirObject> T parseComplex(JsonObject json, String key, Class<T> type) { return parseObject(json, key, type); }

    /**
     * The element under key as the JSON holds it: a list (as parseObjectList) when it is an array,
     * else one object (as parseObject); null when key is absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseOptional(JsonObject json, String key, Class type) {
        Object node = json == null ? null : json.getRaw(key);
        // The caller's assignment decides T through an unchecked cast, so assigning an array
        // result to a single-object variable fails with ClassCastException at the caller, not
        // here.
        return (T) (node instanceof JsonArray ? parseObjectList(json, key, type) : parseObject(json, key, type));
    }

    /**
     * These aliases pass straight through to parseObject or parseObjectList with no change in
     * behavior.
     */
    public static <T extends FhirObject> T parseChild(JsonObject json, String key, Class<T> type) { return parseObject(json, key, type); }
    public static <T extends FhirObject> T parseSingle(JsonObject json, String key, Class<T> type) { return parseObject(json, key, type); }
    public static DataList parseList(JsonObject json, String key, Class type) { return parseObjectList(json, key, type); }
    public static DataList parseListOf(JsonObject json, String key, Class type) { return parseObjectList(json, key, type); }
    public static DataList parseChildList(JsonObject json, String key, Class type) { return parseObjectList(json, key, type); }
    public static DataList parseComplexList(JsonObject json, String key, Class type) { return parseObjectList(json, key, type); }
    public static DataList parseOptionalList(JsonObject json, String key, Class type) { return parseObjectList(json, key, type); }

    /**
     * readString and writeString share the flag-then-UTF layout of readOptionalString.
     */
    public static String readString(DataInput dataIn) throws IOException { return readOptionalString(dataIn); }
    public static void writeString(DataOutput dataOut, String value) throws IOException { writeOptionalString(dataOut, value); }

    /**
     * Uses the same flag-then-int layout as readOptionalInt and writeValue(Integer), so the static
     * and instance helpers can read each other's output.
     */
    public static Integer readInteger(DataInput dataIn) throws IOException {
        return dataIn.readBoolean() ? Integer.valueOf(dataIn.readInt()) : null;
    }

    /**
     * Reads what writeOptionalDecimal or writeValue(BigDecimal) wrote: a flag, then the decimal's
     * text.
     */
    public static BigDecimal readDecimal(DataInput dataIn) throws IOException {
        return dataIn.readBoolean() ? new BigDecimal(dataIn.readUTF()) : null;
    }

    /**
     * Reads a flag, then the value, so a present value takes two booleans in all.
     */
    public static Boolean readBoolean(DataInput dataIn) throws IOException {
        return dataIn.readBoolean() ? Boolean.valueOf(dataIn.readBoolean()) : null;
    }

    /**
     * Uses the same layout as readDataType and needs no instance.
     */
    public static FuzzyDate readFuzzyDate(DataInput dataIn) throws IOException {
        if(!dataIn.readBoolean()) {
            return null;
        }
        FuzzyDate result = FuzzyDate.create();
        result.readFrom(dataIn);
        return result;
    }

    public static FuzzyDate readDate(DataInput dataIn) throws IOException { return readFuzzyDate(dataIn); }

    /** Reads a constant written by writeField(DataOutput, Enum), by name. */
    public static Enum readTyped(DataInput dataIn, Class type) throws IOException {
        // A name absent from type makes Enum.valueOf throw IllegalArgumentException.
        return dataIn.readBoolean() ? Enum.valueOf(type, dataIn.readUTF()) : null;
    }

    /**
     * These aliases of readObject each read a flag, a type code and the fields.
     */
    public static FhirObject readNested(DataInput dataIn) throws IOException { return readObject(dataIn); }
    public static FhirObject readValue(DataInput dataIn) throws IOException { return readObject(dataIn); }
    public static FhirObject readItem(DataInput dataIn) throws IOException { return readObject(dataIn); }
    public static FhirObject readElement(DataInput dataIn) throws IOException { return readObject(dataIn); }

    /** A list written by writeList; a count of 0 reads as null and null entries are dropped. */
    public static DataList readList(DataInput dataIn) throws IOException {
        int n = dataIn.readInt();
        if(n == 0) {
            return null;
        }
        DataList result = new DataList();
        for(int i = 0; i < n; i++) {
            // A count of 3 whose middle entry was unregistered when written yields a list of 2,
            // since the null that readObject returns is not added.
            result.addNonNull(readObject(dataIn));
        }
        return result;
    }

    public static DataList readItemList(DataInput dataIn) throws IOException { return readList(dataIn); }
    public static DataList readCodingList(DataInput dataIn) throws IOException { return readList(dataIn); }

    public static void writeList(DataOutput dataOut, DataList value) throws IOException {
        // When isNullOrEmpty holds, only the count 0 is written, which readList turns into null.
        if(DataList.isNullOrEmpty(value)) {
            dataOut.writeInt(0);
            return;
        }
        // The size is written before the entries, and each entry goes through writeObject, so an
        // unregistered entry still counts but reads back as null.
        dataOut.writeInt(value.size());
        for(int i = 0; i < value.size(); i++) {
            writeObject(dataOut, (FhirObject) value.get(i));
        }
    }

    public static void writeItemList(DataOutput dataOut, DataList value) throws IOException { writeList(dataOut, value); }
    public static void writeCodingList(DataOutput dataOut, DataList value) throws IOException { writeList(dataOut, value); }

    /** A list of dates written by writeDateList; a count of 0 reads as null. */
    public static DataList readDateList(DataInput dataIn) throws IOException {
        // Unlike readList, this keeps null entries, because each date has its own presence flag.
        int n = dataIn.readInt();
        if(n == 0) {
            return null;
        }
        DataList result = new DataList();
        for(int i = 0; i < n; i++) {
            result.add(readFuzzyDate(dataIn));
        }
        return result;
    }

    public static void writeDateList(DataOutput dataOut, DataList value) throws IOException {
        // A null list writes a count of 0. Entries are cast to FuzzyDate and may be null.
        int n = value == null ? 0 : value.size();
        dataOut.writeInt(n);
        for(int i = 0; i < n; i++) {
            writeValue(dataOut, (FuzzyDate) value.get(i));
        }
    }

    public static void writeValue(DataOutput dataOut, String value) throws IOException { writeOptionalString(dataOut, value); }

    /**
     * Each writeValue writes a flag saying whether the value exists, then the value only when it
     * does: the same bytes as the matching writeOptional helpers.
     */
    public static void writeValue(DataOutput dataOut, Integer value) throws IOException {
        dataOut.writeBoolean(value != null);
        if(value != null) dataOut.writeInt(value.intValue());
    }

    public static void writeValue(DataOutput dataOut, BigDecimal value) throws IOException {
        dataOut.writeBoolean(value != null);
        if(value != null) dataOut.writeUTF(value.toString());
    }

    public static void writeValue(DataOutput dataOut, Boolean value) throws IOException {
        dataOut.writeBoolean(value != null);
        if(value != null) dataOut.writeBoolean(value.booleanValue());
    }

    public static void writeValue(DataOutput dataOut, FuzzyDate value) throws IOException {
        dataOut.writeBoolean(value != null);
        if(value != null) value.writeTo(dataOut);
    }

    public static void writeValue(DataOutput dataOut, Enum value) throws IOException {
        dataOut.writeBoolean(value != null);
        if(value != null) dataOut.writeUTF(value.name());
    }

    /**
     * An object goes through writeObject, so it carries a presence flag and a type code.
     */
    public static void writeValue(DataOutput dataOut, FhirObject value) throws IOException { writeObject(dataOut, value); }

    /**
     * writeField writes the same bytes as writeValue for each type.
     */
    public static void writeField(DataOutput dataOut, String value) throws IOException { writeValue(dataOut, value); }
    public static void writeField(DataOutput dataOut, Integer value) throws IOException { writeValue(dataOut, value); }
    public static void writeField(DataOutput dataOut, BigDecimal value) throws IOException { writeValue(dataOut, value); }
    public static void writeField(DataOutput dataOut, Boolean value) throws IOException { writeValue(dataOut, value); }
    public static void writeField(DataOutput dataOut, FuzzyDate value) throws IOException { writeValue(dataOut, value); }
    public static void writeField(DataOutput dataOut, Enum value) throws IOException { writeValue(dataOut, value); }
    public static void writeField(DataOutput dataOut, FhirObject value) throws IOException { writeObject(dataOut, value); }

    /** A list of strings, read back with readStringList. */
    public static void writeField(DataOutput dataOut, DataList value) throws IOException {
        // Writes the same bytes as writeStringList: a null list writes a count of 0, and any entry
        // that is not a String fails the cast.
        int n = value == null ? 0 : value.size();
        dataOut.writeInt(n);
        for(int i = 0; i < n; i++) {
            writeOptionalString(dataOut, (String) value.get(i));
        }
    }

    /**
     * These aliases have no change in behavior.
     */
    public static void writeDate(DataOutput dataOut, FuzzyDate value) throws IOException { writeValue(dataOut, value); }

    public static void writeItem(DataOutput dataOut, FhirObject value) throws IOException { writeObject(dataOut, value); }
    public static void writeElement(DataOutput dataOut, FhirObject value) throws IOException { writeObject(dataOut, value); }

}
