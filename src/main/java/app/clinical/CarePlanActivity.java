/*
 * Holds one care plan activity as a nested element and converts it both ways, between a JSON
 * object and a binary stream. fromElement and toElement map each field to a JSON key of the same
 * name. They use string, boolean, string-list, nested-object, object-list or choice handling,
 * depending on the field's type. readFields and writeFields first hand the inherited fields to
 * BackboneElement, then handle an int version marker and the seventeen own fields in one fixed
 * order that both methods must share. The accessors store and return the given references as they
 * are.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CarePlanActivity extends BackboneElement {
	/**
	 * Format marker that writeFields puts right after the inherited fields; readFields consumes
	 * this int without branching on its value, so it only keeps the stream position aligned.
	 */
	private static final int VERSION = 1;
	/**
	 * Every field starts null and stays null until it is set, parsed from JSON or read from a
	 * stream.
	 */
	private String kind = null;
	private DataList instantiatesCanonical = null;
	private DataList instantiatesUri = null;
	private CodeableConcept2 code = null;
	private DataList reasonCode = null;
	private DataList reasonReference = null;
	private DataList goal = null;
	private String status = null;
	private CodeableConcept2 statusReason = null;
	private Boolean doNotPerform = null;
	/**
	 * Holds whichever of the three candidate choice classes fromElement produced (StringType,
	 * Period2 or Timing); the declared type is DataType, so callers must check the runtime class
	 * before using it.
	 */
	private DataType scheduled = null;
	private Reference2 location = null;
	private DataList performer = null;
	/**
	 * Either a Reference2 or a CodeableConcept2, chosen by parseChoice the same way as scheduled.
	 */
	private DataType product = null;
	private Quantity dailyAmount = null;
	private Quantity quantity = null;
	private String description = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		// Inherited keys are parsed first by the base class; each following line reads its own key
		// into one field.
		super.fromElement(p_summary);
		kind = p_summary.getString("kind");
		// String lists are taken directly with getArray, while nested element types below go
		// through ComplexType parsers that build typed objects.
		instantiatesCanonical = p_summary.getArray("instantiatesCanonical");
		instantiatesUri = p_summary.getArray("instantiatesUri");
		code = ComplexType.parseChild(p_summary, "code", CodeableConcept2.class);
		// The explicit type argument and class fix the element type, so each entry of the
		// reasonCode array becomes a CodeableConcept2; reasonReference, goal and performer do the
		// same with Reference2.
		reasonCode = ComplexType.<CodeableConcept2>parseChildList(p_summary, "reasonCode", CodeableConcept2.class);
		reasonReference = ComplexType.<Reference2>parseChildList(p_summary, "reasonReference", Reference2.class);
		goal = ComplexType.<Reference2>parseChildList(p_summary, "goal", Reference2.class);
		status = p_summary.getString("status");
		statusReason = ComplexType.parseChild(p_summary, "statusReason", CodeableConcept2.class);
		doNotPerform = p_summary.getBoolean("doNotPerform");
		// parseChoice is given the three candidate classes in this order; how the matching JSON
		// key is found is decided inside DataType.
		scheduled = DataType.parseChoice(p_summary, "scheduled", DataType.listOf(StringType.class, Period2.class, Timing.class));
		location = ComplexType.parseChild(p_summary, "location", Reference2.class);
		performer = ComplexType.<Reference2>parseChildList(p_summary, "performer", Reference2.class);
		product = DataType.parseChoice(p_summary, "product", DataType.listOf(Reference2.class, CodeableConcept2.class));
		dailyAmount = ComplexType.parseChild(p_summary, "dailyAmount", Quantity.class);
		quantity = ComplexType.parseChild(p_summary, "quantity", Quantity.class);
		description = p_summary.getString("description");
	}
	
	@Override
	public JsonObject toElement() {
		// Starts from the object the base class built, so the inherited keys are present and the
		// own keys are added to it.
		JsonObject s = super.toElement();
		s.putStringIfNotEmpty("kind", kind);
		s.putStringList("instantiatesCanonical", instantiatesCanonical);
		s.putStringList("instantiatesUri", instantiatesUri);
		s.putConvertible("code", code);
		s.putConvertibleList("reasonCode", reasonCode);
		s.putConvertibleList("reasonReference", reasonReference);
		s.putConvertibleList("goal", goal);
		s.putStringIfNotEmpty("status", status);
		s.putConvertible("statusReason", statusReason);
		s.putBooleanIfSet("doNotPerform", doNotPerform);
		// Choice fields are written through DataType.writeChoice with the base name, the
		// counterpart of parseChoice in fromElement.
		DataType.writeChoice(s, "scheduled", scheduled);
		s.putConvertible("location", location);
		s.putConvertibleList("performer", performer);
		DataType.writeChoice(s, "product", product);
		s.putConvertible("dailyAmount", dailyAmount);
		s.putConvertible("quantity", quantity);
		s.putStringIfNotEmpty("description", description);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		// Inherited fields come first in the stream, matching the super.writeFields call that
		// opens writeFields.
		super.readFields(p_input);
		// Consumes the version int that writeFields wrote; the value is discarded, but dropping
		// this read would shift every later field by the four bytes writeInt used.
		p_input.readInt();
		// From here each read pairs with the write at the same position in writeFields: kind, then
		// the two string lists, then code, and so on. Swapping two lines in only one of the
		// methods would hand one field's bytes to another.
		kind = readOptionalString(p_input);
		instantiatesCanonical = readStringList(p_input);
		instantiatesUri = readStringList(p_input);
		// The cast throws ClassCastException if the object stored at this position is not a
		// CodeableConcept2.
		code = (CodeableConcept2)readObject(p_input);
		// readObjectList is given no class here, so the entry type of reasonCode, reasonReference,
		// goal and performer depends only on what was written.
		reasonCode = readObjectList(p_input);
		reasonReference = readObjectList(p_input);
		goal = readObjectList(p_input);
		status = readOptionalString(p_input);
		statusReason = (CodeableConcept2)readObject(p_input);
		doNotPerform = readOptionalBoolean(p_input);
		// Read back as a plain DataType; unlike fromElement, no list of allowed classes is applied
		// on this side.
		scheduled = (DataType)readObject(p_input);
		location = (Reference2)readObject(p_input);
		performer = readObjectList(p_input);
		product = (DataType)readObject(p_input);
		dailyAmount = (Quantity)readObject(p_input);
		quantity = (Quantity)readObject(p_input);
		description = readOptionalString(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		// Stream layout: inherited fields, the int 1 held by VERSION, then the seventeen fields in
		// declaration order.
		p_output.writeInt(VERSION);
		writeOptionalString(p_output, kind);
		writeStringList(p_output, instantiatesCanonical);
		writeStringList(p_output, instantiatesUri);
		writeObject(p_output, code);
		writeObjectList(p_output, reasonCode);
		writeObjectList(p_output, reasonReference);
		writeObjectList(p_output, goal);
		writeOptionalString(p_output, status);
		writeObject(p_output, statusReason);
		writeOptionalBoolean(p_output, doNotPerform);
		writeObject(p_output, scheduled);
		writeObject(p_output, location);
		writeObjectList(p_output, performer);
		writeObject(p_output, product);
		writeObject(p_output, dailyAmount);
		writeObject(p_output, quantity);
		writeOptionalString(p_output, description);
	}
	
	public String getKind() {
		return kind;
	}
	
	public void setKind(String p_value) {
		kind = p_value;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it show up in later toElement and
	 * writeFields output.
	 */
	public DataList getInstantiatesCanonical() {
		return instantiatesCanonical;
	}
	
	/**
	 * Stores the given list as is, without copying or checking entry types; null empties the
	 * field.
	 */
	public void setInstantiatesCanonical(DataList p_value) {
		instantiatesCanonical = p_value;
	}
	
	public DataList getInstantiatesUri() {
		return instantiatesUri;
	}
	
	public void setInstantiatesUri(DataList p_value) {
		instantiatesUri = p_value;
	}
	
	public CodeableConcept2 getCode() {
		return code;
	}
	
	public void setCode(CodeableConcept2 p_value) {
		code = p_value;
	}
	
	public DataList getReasonCode() {
		return reasonCode;
	}
	
	public void setReasonCode(DataList p_value) {
		reasonCode = p_value;
	}
	
	public DataList getReasonReference() {
		return reasonReference;
	}
	
	public void setReasonReference(DataList p_value) {
		reasonReference = p_value;
	}
	
	public DataList getGoal() {
		return goal;
	}
	
	public void setGoal(DataList p_value) {
		goal = p_value;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String p_value) {
		status = p_value;
	}
	
	public CodeableConcept2 getStatusReason() {
		return statusReason;
	}
	
	public void setStatusReason(CodeableConcept2 p_value) {
		statusReason = p_value;
	}
	
	public Boolean getDoNotPerform() {
		return doNotPerform;
	}
	
	public void setDoNotPerform(Boolean p_value) {
		doNotPerform = p_value;
	}
	
	public DataType getScheduled() {
		return scheduled;
	}
	
	public void setScheduled(DataType p_value) {
		scheduled = p_value;
	}
	
	public Reference2 getLocation() {
		return location;
	}
	
	public void setLocation(Reference2 p_value) {
		location = p_value;
	}
	
	public DataList getPerformer() {
		return performer;
	}
	
	public void setPerformer(DataList p_value) {
		performer = p_value;
	}
	
	public DataType getProduct() {
		return product;
	}
	
	public void setProduct(DataType p_value) {
		product = p_value;
	}
	
	public Quantity getDailyAmount() {
		return dailyAmount;
	}
	
	public void setDailyAmount(Quantity p_value) {
		dailyAmount = p_value;
	}
	
	public Quantity getQuantity() {
		return quantity;
	}
	
	public void setQuantity(Quantity p_value) {
		quantity = p_value;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String p_value) {
		description = p_value;
	}
}
