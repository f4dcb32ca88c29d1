/*
 * Holds one labour outcome as a clinical entry and moves it to and from a MatLabourOutcome XML
 * tag. readFields overwrites every field from the tag's attributes, and writeFields writes every
 * field back under the same attribute names. Some uid fields feed two other paths: onResult hands
 * three of them to a ReferenceDataLinker, and getCode turns outcomeUid into a display name.
 * getDetails exposes the birth date and isInvalid mirrors the incomplete flag.
 */
package app.clinical;

public class LabourOutcome extends AbstractClinicalEntry implements ResultCallback, Coded {

    /**
     * These initialisers only hold for an instance that is never read. readFields assigns all
     * eighteen fields, and a missing uid attribute becomes ffffffffffffffff, not the empty string
     * set here.
     */
    private String labourUid = "";
    private String foetusUid = "";
    private String babyUid = "";

    /**
     * dtBirth is the date this entry reports through getDetails (Coded).
     */
    private FuzzyDate dtBirth = FuzzyDate.unset();
    private String outcomeUid = "";
    private short birthOrder = 0;
    private short presentation = 0;
    private short deliveryMethod = 0;
    private boolean waterDelivery = false;
    private String staffMemberUid = "";
    private long deliveryLocationType = -1L;
    private String unitUid = "";
    private String birthCareSettingUid = "";
    /**
     * Sex starts as U here, but readFields gives the empty string when the Sex attribute is
     * absent, so a read entry can hold either value.
     */
    private String sex = "U";
    private float birthWeight = -1f;
    private short congenitalAbnormality = -1;
    private String changeReasonUid = "";
    private boolean incomplete = false;

    /**
     * Each uid attribute falls back to ffffffffffffffff when missing, the same value writeFields
     * passes to setAttributeIfChanged, so change one default and the other must follow. Numeric
     * and flag attributes go through typed getters with no default given here. The one exception
     * is Incomplete, which defaults to false.
     */
    @Override
    public void readFields(XmlTag root) {

        labourUid = root.getAttributeOr("MatLabourUid", "ffffffffffffffff");
        foetusUid = root.getAttributeOr("MatFoetusUid", "ffffffffffffffff");
        babyUid = root.getAttributeOr("PatientBabyUid", "ffffffffffffffff");
        dtBirth = root.getDateTimeRaw("DtBirth");
        outcomeUid = root.getAttributeOr("PcPregnancyOutcomeUid", "ffffffffffffffff");
        birthOrder = root.getShortAttribute("BirthOrder");
        presentation = root.getShortAttribute("Presentation");
        deliveryMethod = root.getShortAttribute("DeliveryMethod");
        waterDelivery = root.getFlagAttribute("WaterDelivery");
        staffMemberUid = root.getAttributeOr("StaffMemberDeliveryUid", "ffffffffffffffff");
        deliveryLocationType = root.getLongAttribute("DeliveryLocationType");
        unitUid = root.getAttributeOr("UnitDeliveryUid", "ffffffffffffffff");
        birthCareSettingUid = root.getAttributeOr("PcBirthCareSettingUid", "ffffffffffffffff");
        sex = root.getAttributeOr("Sex", "");
        birthWeight = root.getFloatAttribute("BirthWeight");
        congenitalAbnormality = root.getShortAttribute("CongenitalAbnormality");
        changeReasonUid = root.getAttributeOr("PcBirthCareSettingChangeReasonUid", "ffffffffffffffff");
        incomplete = root.getFlagAttributeOr("Incomplete", false);
    }

    /**
     * The two flags use different setters: WaterDelivery goes through setYesIfTrue while
     * Incomplete goes through setYesNoAttribute, and readFields matches them with getFlagAttribute
     * and getFlagAttributeOr(false). Sex is set unconditionally, so an empty sex read earlier is
     * written back as it is. includeUniqueId is not consulted.
     */
    @Override
    public void writeFields(XmlTag root, boolean includeUniqueId) {

        root.setAttributeIfChanged("MatLabourUid", labourUid, "ffffffffffffffff");
        root.setAttributeIfChanged("MatFoetusUid", foetusUid, "ffffffffffffffff");
        root.setAttributeIfChanged("PatientBabyUid", babyUid, "ffffffffffffffff");
        root.setDateTimeAttribute("DtBirth", dtBirth);
        root.setAttributeIfChanged("PcPregnancyOutcomeUid", outcomeUid, "ffffffffffffffff");
        root.setShortAttribute("BirthOrder", birthOrder);
        root.setShortAttribute("Presentation", presentation);
        root.setShortAttribute("DeliveryMethod", deliveryMethod);
        root.setYesIfTrue("WaterDelivery", waterDelivery);
        root.setAttributeIfChanged("StaffMemberDeliveryUid", staffMemberUid, "ffffffffffffffff");
        root.setLongAttribute("DeliveryLocationType", deliveryLocationType);
        root.setAttributeIfChanged("UnitDeliveryUid", unitUid, "ffffffffffffffff");
        root.setAttributeIfChanged("PcBirthCareSettingUid", birthCareSettingUid, "ffffffffffffffff");
        root.setAttribute("Sex", sex);
        root.setFloatAttribute("BirthWeight", birthWeight);
        root.setShortAttribute("CongenitalAbnormality", congenitalAbnormality);
        root.setAttributeIfChanged("PcBirthCareSettingChangeReasonUid", changeReasonUid, "ffffffffffffffff");
        root.setYesNoAttribute("Incomplete", incomplete);
    }

    @Override
    public String getTagName() {
        return "MatLabourOutcome";
    }

    public LabourOutcome newInstance() {
        return new LabourOutcome();
    }

    public String getLabourUid() {
        return labourUid;
    }

    public void setLabourUid(String uid) {
        labourUid = uid;
    }

    public String getFoetusUid() {
        return foetusUid;
    }

    public void setFoetusUid(String foetusUid) {
        this.foetusUid = foetusUid;
    }

    public String getBabyUid() {
        return babyUid;
    }

    public void setBabyUid(String babyUid) {
        this.babyUid = babyUid;
    }

    public FuzzyDate getDtBirth() {
        return dtBirth;
    }

    public void setDtBirth(FuzzyDate dtBirth) {
        this.dtBirth = dtBirth;
    }

    public String getOutcomeUid() {
        return outcomeUid;
    }

    public void setOutcomeUid(String outcomeUid) {
        this.outcomeUid = outcomeUid;
    }

    public short getBirthOrder() {
        return birthOrder;
    }

    public void setBirthOrder(short birthOrder) {
        this.birthOrder = birthOrder;
    }

    public short getPresentation() {
        return presentation;
    }

    public void setPresentation(short presentation) {
        this.presentation = presentation;
    }

    public short getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(short deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public boolean isWaterDelivery() {
        return waterDelivery;
    }

    public void setWaterDelivery(boolean waterDelivery) {
        this.waterDelivery = waterDelivery;
    }

    public String getStaffMemberUid() {
        return staffMemberUid;
    }

    public void setStaffMemberUid(String staffMemberUid) {
        this.staffMemberUid = staffMemberUid;
    }

    public long getDeliveryLocationType() {
        return deliveryLocationType;
    }

    public void setDeliveryLocationType(long deliveryLocationType) {
        this.deliveryLocationType = deliveryLocationType;
    }

    public String getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(String unitUid) {
        this.unitUid = unitUid;
    }

    public String getBirthCareSettingUid() {
        return birthCareSettingUid;
    }

    public void setBirthCareSettingUid(String birthCareSettingUid) {
        this.birthCareSettingUid = birthCareSettingUid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public float getBirthWeight() {
        return birthWeight;
    }

    public void setBirthWeight(float birthWeight) {
        this.birthWeight = birthWeight;
    }

    public short getCongenitalAbnormality() {
        return congenitalAbnormality;
    }

    public void setCongenitalAbnormality(short congenitalAbnormality) {
        this.congenitalAbnormality = congenitalAbnormality;
    }

    public String getChangeReasonUid() {
        return changeReasonUid;
    }

    public void setChangeReasonUid(String changeReasonUid) {
        this.changeReasonUid = changeReasonUid;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    /**
     * The code reported through Coded is the name PrunitChoice gives for outcomeUid, not the uid
     * itself, so it changes whenever outcomeUid does.
     */
    @Override
    public String getCode() {
        return PrunitChoice.getNameById(outcomeUid);
    }

    /**
     * Only the outcome, birth care setting and change reason uids are registered with the linker.
     * The labour, foetus, baby, staff and unit uids are left out, so a new uid that the linker
     * must see needs its own line here.
     */
    @Override
    public void onResult(ReferenceDataLinker linker) {

        linker.addId(outcomeUid);
        linker.addId(birthCareSettingUid);
        linker.addId(changeReasonUid);
    }

    /**
     * Returns a blank entry from newInstance with field defaults; none of this entry's values are
     * carried over.
     */
    @Override
    public UniqueEntity copyEntity() {
        return newInstance();
    }

    @Override
    public FuzzyDate getDetails() {
        return getDtBirth();
    }

    /** An outcome recorded as incomplete is not a valid one; getLabourOutcomes(false) leaves it out. */
    public boolean isInvalid() {
        return incomplete;
    }
}
