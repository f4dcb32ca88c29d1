/*
 * Base class for FHIR resources. It reads and writes the resource type and id as JSON, checks
 * incoming JSON element names and extensions against lists that subclasses supply, and builds an
 * XML tree through overridable hooks. It also writes the id and changed flag to a binary stream.
 * Subclasses provide the type name, the container, the identifiers and the allowed-name lists. The
 * static validationLevel is shared by every instance and decides whether invalid items are
 * ignored, logged or thrown. Most static helpers forward directly to FhirDataType date and
 * validation routines.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;

public abstract class AbstractFhirResource extends FhirObject {
   /**
    * writeFields writes this first, and readFields reads the int back and ignores its value, so
    * the stream layout is int, optional string, boolean.
    */
   private final static int formatVersion = 1;

   // 0 = no validation, 1 = log invalid items, 2 = throw on invalid items
   public static int validationLevel = 2;
   public static boolean validationEnabled = true;

   /**
    * Stays null until fromJsonTree, setResourceId, assignNewId or readFields sets it; while it is
    * null, equals and hashCode defer to the superclass.
    */
   protected String resourceId = null;
   /**
    * Only setChanged and readFields change this flag; writeFields stores it after the id.
    */
   protected boolean changed = false;


   /** The validation outcome leaves supply for their own fields; null when they are valid. */
   public ValidationOutcome defaultValue() { return null; }
   public abstract String getResourceTypeName();
   public abstract FhirObject getContainer();
   public abstract DataList getIdentifiers();
   public abstract void setPair(String key, String value);

   /**
    * Returns the allowed top-level JSON keys, and null turns element checking off;
    * validateElements adds the base names into the returned list itself, so a list shared between
    * calls keeps growing.
    */
   public abstract DataList buildTypeRegistry();
   /**
    * The entries here are compared against what readExtensions returns for the same JSON.
    */
   public abstract DataList buildReverseRegistry();
   public abstract DataList readExtensions(JsonObject json) throws InvalidResourceException, ParseException;
   public abstract void setTagName(String tag);
   /**
    * Get names for the elements that may appear on all FHIR resources.
    *
    * @return a {@link DataList} containing elements that may appear on all FHIR resources.
    */
   static public DataList getBaseElementNames() {
      // A new list is built on each call, so callers may change it freely, as validateElements
      // does when it merges it.
      final DataList list = new DataList();
      list.add("resourceType");
      list.add("id");
      list.add("meta");
      list.add("implicitRules");
      list.add("language");
      list.add("text");
      list.add("contained");
      list.add("extension");
      list.add("modifierExtension");

      return list;
   }

   // =============================================================================================
   public AbstractFhirResource() {
      super();
   }

   @Override
   public String toString() {
      return toJsonValue().toString();
   }

   @Override
   public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
      // The type must match exactly; for example, JSON with resourceType "Patient" read by a class
      // whose type name is "Observation" throws "Expected resourceType [Observation] but got
      // [Patient]".
      final String type = json.getString("resourceType");
      final String thisType = getResourceTypeName();

      if (StringUtils.isEmpty(type))
         throw new InvalidResourceException("No resourceType specified. Expected [" + thisType + "]");
      else if (!type.equals(thisType))
         throw new InvalidResourceException("Expected resourceType [" + thisType + "] but got [" + type + "]");

      // Only the type and id are handled at this level; subclass overrides read their own fields.
      this.resourceId = json.getString("id");
   }

   // =============================================================================================
   @Override
   public JsonObject toJsonValue() {
      final JsonObject json = new JsonObject();
      // An empty type or id is left out; toString and computeHash both build on this object.
      json.putStringIfNotEmpty("resourceType", getResourceTypeName());
      json.putStringIfNotEmpty("id", this.resourceId);
      return json;
   }

   public void validate(JsonObject json) throws ParseException, InvalidResourceException {
      // Element names are checked before extensions, so at level 2 a bad element name throws
      // before readExtensions is ever called.
      if (AbstractFhirResource.validationLevel == 0) return;
      validateElements(json);
      validateExtensions(json);
   }

   public void validateJson(JsonObject json) throws ParseException, InvalidResourceException {
      validate(json);
   }

   private void validateElements(JsonObject json) throws InvalidResourceException {
      // reportInvalidItems removes the allowed names from this key list and reports whatever
      // remains.
      DataList elements = json.keys();
      final DataList allowed = buildTypeRegistry();
      if (allowed == null) return;

      // This adds the base names straight into the list that buildTypeRegistry returned, so "id",
      // "meta" and the rest are always accepted.
      allowed.addAllIfAbsent(getBaseElementNames());

      final String type = getResourceTypeName();
      // For a type "Patient" with stray keys foo and bar, the message ends up as "Invalid
      // Patient.element(s): [foo], [bar]".
      reportInvalidItems(allowed, elements, "Invalid " + type + ".element(s)");
   }

   private void validateExtensions(JsonObject json) throws ParseException, InvalidResourceException {
      final DataList allowed = buildReverseRegistry();
      // A null list turns off extension checking for this resource type, and readExtensions is
      // then never called.
      if (allowed == null) return;

      final DataList actual = readExtensions(json);
      final String type = getResourceTypeName();
      reportInvalidItems(allowed, actual, "Invalid " + type + ".extension(s)");
   }

   /**
    * Changes items in place. For example, validItems [id, name] and items [id, foo] leave items as
    * [foo], which is reported. A null validItems, an empty items list, or nothing left after
    * removal reports nothing.
    */
   public static void reportInvalidItems(DataList validItems, DataList items, String message) throws InvalidResourceException {
      if (validItems == null) return;
      if (DataList.isNullOrEmpty(items)) return;
      items.removeAll(validItems);
      if (DataList.isNullOrEmpty(items)) return;

      // Joining with "], [" inside the outer brackets puts every leftover name in its own
      // brackets.
      String invalidList = DataList.join(items, "], [");
      message += ": [" + invalidList + "]";

      // Level 1 only logs, level 2 throws, and any other nonzero level logs a note about the level
      // followed by the message.
      if (AbstractFhirResource.validationLevel == 1)
         Log.debug(message);
      else if (AbstractFhirResource.validationLevel == 2)
         throw new InvalidResourceException(message);
      else {
         Log.debug("Unexpected validation level [" + AbstractFhirResource.validationLevel + "]");
         Log.debug(message);
      }
   }

   // =============================================================================================
   public ValidationOutcome resolveOr(FhirDataType data, ValidationOutcome outcome) {
      // Keeps an earlier failure, so chained calls return the first non-null outcome and validate
      // nothing after it.
      if (outcome != null) return outcome;
      return resolveFrom(data);
   }

   // =============================================================================================
   public ValidationOutcome resolveFrom(FhirDataType data) {
      // A missing element counts as valid.
      if (data == null) return null;
      return data.validate();
   }

   // =============================================================================================
   public static ValidationOutcome resolveWith(AbstractFhirResource resource, ValidationOutcome outcome) {
      // Static counterpart of resolveOr for whole resources; a null resource counts as valid.
      if (outcome != null) return outcome;
      return resolveFromResource(resource);
   }

   // =============================================================================================
   public static ValidationOutcome resolveFromResource(AbstractFhirResource resource) {
      if (resource == null) return null;
      return resource.validate();
   }

   public static ValidationOutcome validateElement(FhirDataType element) {
      return FhirDataType.validateElement(element);
   }

   /** The first invalid element of the collection, as FhirDataType.validateElements. */
   public static ValidationOutcome validateElements(Collection collection) {
      return FhirDataType.validateElements(collection);
   }

   /**
    * buildOutcome, collectOutcome, validateCollection and validateAll all forward to
    * fromCollection and give the same result for the same collection.
    */
   public ValidationOutcome buildOutcome(Collection collection) {
      return fromCollection(collection);
   }

   public ValidationOutcome collectOutcome(Collection collection) {
      return fromCollection(collection);
   }

   public static FuzzyDate readDate(String tagName, JsonObject json) throws InvalidResourceException {
      return FhirDataType.parseDate(tagName, json);
   }

   public static FuzzyDate readDateTime(String tagName, JsonObject json) throws InvalidResourceException {
      return FhirDataType.parseDateTime(tagName, json);
   }

   public static void putDate(String tagName, FuzzyDate date, JsonObject json) {
      FhirDataType.putDate(tagName, date, json);
   }

   public static void putDateTime(String tagName, FuzzyDate date, JsonObject json) {
      FhirDataType.putDateTime(tagName, date, json);
   }

   public ValidationOutcome validateCollection(Collection collection) {
      return fromCollection(collection);
   }

   public ValidationOutcome validateAll(Collection collection) {
      return fromCollection(collection);
   }

   public static FuzzyDate parseDateTime(String tagName, JsonObject json) throws InvalidResourceException {
      return FhirDataType.parseDateTime(tagName, json);
   }

   /**
    * Delegates to FhirDataType.parseTime, unlike the other parse helpers, which use the date or
    * date-time parsers.
    */
   public static FuzzyDate parseValue(String tagName, JsonObject json) throws InvalidResourceException {
      return FhirDataType.parseTime(tagName, json);
   }

   public static FuzzyDate parseAlternate(String tagName, JsonObject json) throws InvalidResourceException {
      return FhirDataType.parseDate(tagName, json);
   }

   public static FuzzyDate parseChecked(String tagName, JsonObject json) throws InvalidResourceException {
      return FhirDataType.parseDateTime(tagName, json);
   }

   /**
    * storeValue writes the date form, and storeRaw below writes the date-time form.
    */
   public void storeValue(String tagName, FuzzyDate date, JsonObject json) {
      FhirDataType.putDate(tagName, date, json);
   }

   public void storeRaw(String tagName, FuzzyDate date,JsonObject json) {
      FhirDataType.putDateTime(tagName, date, json);
   }

   public abstract void reset();

   // =============================================================================================
   @Override
   public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
      // Only logs; no field of this object is changed.
      Log.debug("Reading from XML has not been implemented for this class");
   }

   public XmlTag toXml() {
      return toXmlTree();
   }

   public XmlTag toXmlTree() {
      // Children are added in a fixed order: id, the container's meta, header, children, subclass
      // fields, and then identifiers last.
      final XmlTag root = new XmlTag(getResourceTypeName());
      root.setChildAttributeIfNotBlank("id", "value", this.resourceId);
      final FhirObject container = getContainer();
      if (container != null)
         root.addChild(container.getChild("meta"));

      writeHeader(root);
      writeChildren(root);
      writeSubclassFields(root);

      final DataList identifiers = getIdentifiers();
      if (identifiers != null) {
         final int size = identifiers.size();
         for (int i = 0; i < size; ++i) {
            // Each identifier entry must be a FhirDataType; any other entry fails the cast.
            final FhirDataType identifier = (FhirDataType) identifiers.get(i);
            root.addChild(identifier.getChild("identifier"));
         }
      }

      return root;
   }

   @Override
   public XmlTag getChild(String tagName) {
      // Returns null, so a caller that asks a resource for a named child gets nothing back.
      Log.debug("writeToXml(String tagName) not implemented for PxAbstractFhirResource");
      return null;
   }

   // Hooks for subclasses to add their own content to the XML tree.
   public void writeSubclassFields(XmlTag root) {}
   public void writeChildren(XmlTag root) {}
   public void writeHeader(XmlTag root) {}

   @Override
   public void readFields(DataInput in) throws IOException {
      in.readInt(); // format version
      this.resourceId = readOptionalString(in);
      this.changed = in.readBoolean();
   }

   @Override
   public void writeFields(DataOutput out) throws IOException {
      // The write order must stay the same as the read order in readFields, or the fields will be
      // misread.
      out.writeInt(formatVersion);
      writeOptionalString(out, this.resourceId);
      out.writeBoolean(this.changed);
   }

   // =============================================================================================
   @Override
   public ValidationOutcome validate() {
      // Checks run in order: container, then identifiers, then defaultValue, and the first
      // non-null outcome is returned; the container is cast to FhirDataType.
      ValidationOutcome oc = resolveFrom((FhirDataType) getContainer());
      if (oc != null) return oc;

      // This method is called at the top of the class hierarchy. It calls subclass methods and provides default logic:
      // Sanity checks that the object has the required values.
      final DataList identifiers = getIdentifiers();
      oc = FhirDataType.validateElements(identifiers);
      if (oc != null) return oc;

      return defaultValue();
   }

   // =============================================================================================
   public ValidationOutcome fromCollection(Collection collection) {
      return FhirDataType.validateElements(collection);
   }

   // =============================================================================================
   public ValidationOutcome fromList(Collection collection) {
      return FhirBackboneElement.validateElements(collection);
   }


   public String getResourceId() { return this.resourceId; }

   public void setResourceId(String resourceId) {
      this.resourceId  = resourceId;
   }

   public boolean isChanged() {
      return this.changed;
   }

   public void setChanged(boolean changed) {
      this.changed = changed;
   }

   protected String computeHash() {
      // The digest covers only what toJsonValue emits, so for a class that does not override it,
      // only the type and id affect the hash.
      return StringUtils.digest(toJsonValue().toJsonString(false), "MD5", "UTF-8");
   }

   public static DataList extractIssueDetails(JsonObject outcome) {
      final DataList messages = new DataList();
      // The outcome must contain an "issue" array; issues without details, or details without
      // text, add nothing.
      final JsonArray issues = outcome.getArray("issue");

      for (int i = 0; i < issues.size(); ++i) {
         final JsonObject issue = (JsonObject) issues.get(i);
         final JsonObject details = issue.getObject("details");

         if (details != null)
            messages.addNonNull(details.getString("text"));
      }
      return messages;
   }

   // =============================================================================================
   public static KeyValueMap indexById(DataList dataList) {
      final KeyValueMap map = new KeyValueMap();
      final int len = dataList.size();

      for (int i = 0; i < len; ++i) {
         // Each entry must be an AbstractFhirResource and is keyed by its resource id through
         // putUnique, which is passed the label "FHIR resource".
         final AbstractFhirResource iRes = (AbstractFhirResource) dataList.get(i);
         map.putUnique(iRes.getResourceId(), iRes, "FHIR resource");
      }
      return map;
   }

   public void assignNewId() {
      final UuidGenerator generator = UuidGenerator.getInstance();
      // Replaces any id already set, which changes the results of equals and hashCode for this
      // object.
      setResourceId(generator.generateEncoded());
   }

   // =============================================================================================
   @Override
   public boolean equals(Object obj) {
      if (obj == null) return false;
      if (!(obj instanceof AbstractFhirResource)) return false;

      final AbstractFhirResource resource = (AbstractFhirResource) obj;
      final String type1 = getResourceTypeName();
      final String type2 = resource.getResourceTypeName();
      final String id = resource.getResourceId();

      // Two resources may be considered equal if both of them are not null, and type and id match.
      final boolean hasType = type1 != null && type1.equals(type2);
      final boolean hasId   = this.resourceId != null && this.resourceId.equals(id);
      if (hasType && hasId)
         return true;

      // Otherwise, we don't have enough to call the two objects equal. Defer to the superclass.
      return super.equals(obj);
   }

   // =============================================================================================
   @Override
   public int hashCode() {
      // If the ID and Resource type are available for the Resource, return the hash of both.
      final String type = getResourceTypeName();

      // The XOR of the id hash and the type hash uses the same two values that equals compares
      // when both are set.
      if (this.resourceId != null && type != null)
         return this.resourceId.hashCode() ^ type.hashCode();

      // Otherwise, fall back to the superclass hash.
      return super.hashCode();
   }

   public XmlTag toXmlDocument() {
      final XmlTag root = toXmlTree();
      // The namespace attribute is added only to the root, after the whole tree has been built.
      root.setAttribute("xmlns", "http://hl7.org/fhir");
      return root;
   }

   // =============================================================================================
   public static void putIfNotNull(JsonObject json, String key, CodeValue vessel) {
      // A null holder writes nothing; otherwise the holder's value is passed to putIfNotNull.
      if (vessel == null) return;
      json.putIfNotNull(key, vessel.getValue());
   }

   public String describeId() {
      // Produces "Id: " followed by the id and a carriage return and line feed.
      return TempBuffers.concatAll("Id: ", this.resourceId, "\r\n");
   }
}
