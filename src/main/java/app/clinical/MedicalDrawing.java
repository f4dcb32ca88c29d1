/*
 * Records a medical drawing on a body-map template: the template's icon id, version id and
 * sequence number, an optional CTV3 id, the BodyPoint marks and a colour legend. All of these are
 * written to and read from an XML tag as attributes plus child tags. A static map, built on first
 * use, pairs each template's display name with an icon id formed from ICON_PREFIX and an image
 * name. getIconFilename looks that map up in reverse to turn the stored icon id back into a
 * display name for summaries and location names. getFormattedSummary joins the linked event's date
 * and type with the display code of the patient's read code that matches ctv3Id.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Set;

public class MedicalDrawing extends AbstractClinicalEntry implements SummaryProvider, EventLinked {

    public static final String TAG_NAME = "MedicalDrawing";
    public static final String ICON_UNIQUE_ID_KEY = "IconUniqueId";
    public static final String ICON_PREFIX = "ICON_MEDICAL_DRAWING_";

    public static final int FORMAT_VERSION = 1;

    public static final int SPACING = 10;
    public static final int IMAGE_WIDTH = 375;
    public static final int IMAGE_HEIGHT = 340;
    public static final int ICON_SIZE = 488;

    private static String SEQ_NUM_KEY = "TemplSeqNum";
    private static String VERSION_ID_KEY = "TemplVerId";
    private static String CTV3_KEY = "CTV3Id";

    /**
     * Holds an icon id from getBodyMapTemplates. getName returns it as is, and getLocationName and
     * buildSummaryRow map it back to the template name.
     */
    private String iconUniqueId = null;
    private DataList summaryItems = null;
    /**
     * Maps a colour string to its description; writeColourMap casts both keys and values to
     * String.
     */
    private HashMap colourMap = null;

    private Long templateSeqNum = null;
    private String templateVersionId = null;
    private String ctv3Id = null;

    /**
     * Shared caches, null until the first call to getBodyMapTemplates or getColourPalette builds
     * them.
     */
    private static KeyValueMap drawingMap = null;
    private static DataList colourPalette = null;

    /**
     * The four attributes are left out when blank or null, so readFields gets back whatever
     * getAttribute and getLongAttributeOrNull give for a missing attribute. The marks are written
     * through BodyPoint.saveAll, and after them the colour legend as Key children.
     */
    @Override
    public void writeFields(XmlTag root, boolean includeUniqueId) {

        root.setAttributeIfNotBlank(ICON_UNIQUE_ID_KEY, iconUniqueId);
        root.setLongAttributeIfNotNull(SEQ_NUM_KEY, templateSeqNum);
        root.setAttributeIfNotBlank(VERSION_ID_KEY, templateVersionId);
        root.setAttributeIfNotBlank(CTV3_KEY, ctv3Id);

        BodyPoint.saveAll(root, summaryItems);
        MedicalDrawing.writeColourMap(root, colourMap);
    }

    /**
     * Adds one Key child per entry, with the description as the tag value and the colour as its
     * colour attribute. For example, {"#ff0000": "Bruise"} adds a Key tag valued Bruise with
     * colour #ff0000. Any key or value that is not a String throws ClassCastException. Nothing is
     * added when CollectionChecks reports the map empty.
     */
    public static void writeColourMap(XmlTag root, HashMap colourMap) {

        if (!CollectionChecks.isEmpty(colourMap)) {

            Set<String> keys = colourMap.keySet();
            for (String colour : keys) {

                String description = (String) colourMap.get(colour);

                XmlTag xml = new XmlTag("Key", description);
                xml.setAttribute("colour", colour);

                root.addChild(xml);
            }
        }
    }

    /**
     * Reads back what writeFields stores. readColourMap always builds a new map, so colourMap is
     * not null after a read.
     */
    @Override
    public void readFields(XmlTag root) {

        iconUniqueId = root.getAttribute(ICON_UNIQUE_ID_KEY);
        templateSeqNum = root.getLongAttributeOrNull(SEQ_NUM_KEY);
        templateVersionId = root.getAttribute(VERSION_ID_KEY);
        ctv3Id = root.getAttribute(CTV3_KEY);

        summaryItems = BodyPoint.loadAll(root);
        colourMap = MedicalDrawing.readColourMap(root);
    }

    /**
     * getEvent must return an event, since its date and type are read without a check. With date
     * text D, type Visit and details Rash, html gives <HTML>D Visit<BR>Rash</HTML> and plain text
     * gives D VisitRash, because only the HTML form puts a separator before the details.
     */
    public String getFormattedSummary(boolean html) {

        Event event = getEvent();
        FuzzyDate fuzzyDate = event.getDtEvent();

        String eventType = event.getTypeName();
        String dateStr = fuzzyDate.toString();
        String details = findRecordText(this);

        return formatLabel(eventType, dateStr, details, html);
    }

    private String formatLabel(String eventType, String date, String details, boolean html) {

        StringBuilder sb = new StringBuilder();

        if (html) {
            sb.append("<HTML>");
        }

        sb.append(date);
        sb.append(" ");
        sb.append(eventType);

        // Details are appended only when non-empty, so a null from findRecordText leaves just the
        // date and the type.
        if (!StringUtils.isEmpty(details)) {

            if (html) {
                sb.append("<BR>");
            }

            sb.append(details);
        }

        if (html) {
            sb.append("</HTML>");
        }

        return sb.toString();
    }

    /**
     * Returns null when ctv3Id is empty or no relationship matches. Every relationship is cast to
     * ClinicalEvent.
     */
    private String findRecordText(MedicalDrawing drawing) {

        String ctv3Id = drawing.getCtv3Id();

        if (StringUtils.isEmpty(ctv3Id)) {
            return null;
        }

        ClinicalEvent diagnosis = null;

        DataList relationships = drawing.getPatient().getReadCodes();
        int numRelationships = relationships.size();

        // Scans in list order and stops at the first read code whose unique id equals ctv3Id.
        for (int i = 0; i < numRelationships; i++) {

            ClinicalEvent rel = (ClinicalEvent) relationships.get(i);
            if (rel.getUniqueId().equals(ctv3Id)) {
                diagnosis = rel;
                break;
            }
        }

        return (diagnosis != null) ? diagnosis.getDisplayCode() : null;
    }

    /**
     * Builds a new map from every Key child, from its colour attribute to its tag value. With no
     * Key children it returns an empty map, and a repeated colour keeps the value of the last tag
     * read.
     */
    public static HashMap readColourMap(XmlTag root) {

        HashMap map = new HashMap();

        DataList tags = root.getChildrenByName("Key");
        int numTags = tags.size();

        for (int i = 0; i < numTags; i++) {

            XmlTag tag = (XmlTag) tags.get(i);
            String value = tag.getValue();
            String key = tag.getAttribute("colour");

            map.put(key, value);
        }

        return map;
    }

    @Override
    public String getTagName() {
        return TAG_NAME;
    }

    @Override
    public String getName() {
        return iconUniqueId;
    }

    /** Makes the drawing a new unsaved record (fresh id, dirty) before it is filled and added. */
    public void reset() {
        initNew();
    }

    public void setIconUniqueId(String iconUniqueId) {
        this.iconUniqueId = iconUniqueId;
    }

    /** EventLinked: takes the id chosen for the drawing (see setIconUniqueId). */
    @Override
    public void setEventUid(String uid) {
        setIconUniqueId(uid);
    }

    public DataList getSummaryItems() {
        return summaryItems;
    }

    public void setSummaryItems(DataList summaryItems) {
        this.summaryItems = summaryItems;
    }

    public HashMap getColourMap() {
        return colourMap;
    }

    public void setColourMap(HashMap colourMap) {
        this.colourMap = colourMap;
    }

    public String getTemplateVersionId() {
        return templateVersionId;
    }

    public void setTemplateVersionId(String templateVersionId) {
        this.templateVersionId = templateVersionId;
    }

    public Long getTemplateSeqNum() {
        return templateSeqNum;
    }

    public void setTemplateSeqNum(Long templateSeqNum) {
        this.templateSeqNum = templateSeqNum;
    }

    public String getCtv3Id() {
        return ctv3Id;
    }

    public void setCtv3Id(String ctv3Id) {
        this.ctv3Id = ctv3Id;
    }

    /**
     * The display name is the key and the prefixed image name the value, so Bowel maps to
     * ICON_MEDICAL_DRAWING_Bowel.
     */
    private static void putIcon(HashMap drawingMap, String bodyName, String imageName) {
        drawingMap.put(bodyName, ICON_PREFIX + imageName);
    }

    /**
     * Null when the version id is blank; otherwise a Pair of version id and sequence number, where
     * the sequence number may still be null.
     */
    @Override
    public Pair getTemplateEntry() {
        return StringUtils.isBlank(templateVersionId) ? null : new Pair(templateVersionId, templateSeqNum);
    }

    /**
     * Only logs through Log.logInvalidMethod and leaves the template fields unchanged. They are
     * set through setTemplateVersionId, setTemplateSeqNum or readFields.
     */
    @Override
    public void setTemplateEntry(Pair entry) {
        Log.logInvalidMethod();
    }

    /**
     * Built once and cached in drawingMap, so later calls return the same map. The display names
     * and the image names are each distinct, so the reverse lookup in getIconFilename maps every
     * icon id back to one display name; new entries must keep both distinct.
     */
    public static KeyValueMap getBodyMapTemplates() {

        if (drawingMap == null) {

            KeyValueMap map = new KeyValueMap();

            putIcon(map, "Abdomen (Male)", "Abdomen3");
            putIcon(map, "Arms Anterior", "ArmsAnterior2");
            putIcon(map, "Arms Posterior", "ArmsPosterior");
            putIcon(map, "Axilla Left (Male)", "AxillaLeft2");
            putIcon(map, "Axilla Right (Male)", "AxillaRight2");
            putIcon(map, "Baby Sides", "BabySides");
            putIcon(map, "Back Movement", "BackMovement");
            putIcon(map, "Bladder", "Bladder2");
            putIcon(map, "Body Back (Male)", "BodyBack2");
            putIcon(map, "Body Front (Male)", "BodyFront2");
            putIcon(map, "Body Sides (Male)", "BodySides2");
            putIcon(map, "Body Front & Back (Male)", "BodyWhole2");
            putIcon(map, "Bowel", "Bowel");
            putIcon(map, "Breasts", "Breasts2");
            putIcon(map, "Child", "Child2");
            putIcon(map, "Dermatomes Map (Male)", "DermatomesMap2");
            putIcon(map, "Eardrum Left", "EardrumLeft");
            putIcon(map, "Eardrum Right", "EardrumRight");
            putIcon(map, "Ears", "Ear");
            putIcon(map, "Eyes", "Eyes");
            putIcon(map, "Feet Plantar", "FeetPlantar");
            putIcon(map, "Feet Dorsal", "FeetDorsal");
            putIcon(map, "Feet Dorsal Bones", "FeetDorsalBones");
            putIcon(map, "Fundus Left Eye", "FundusLeft");
            putIcon(map, "Fundus Right Eye", "FundusRight");
            putIcon(map, "Hands Palmar", "HandsBottom");
            putIcon(map, "Hands Dorsal", "HandsTop");
            putIcon(map, "Head And Neck", "HeadSide2");
            putIcon(map, "Head Back", "HeadBack2");
            putIcon(map, "Head Front", "HeadFront2");
            putIcon(map, "Head Top", "TopOfHead2");
            putIcon(map, "Kidneys (Female)", "KidneysFemale");
            putIcon(map, "Kidneys (Male)", "KidneysMale");
            putIcon(map, "Legs", "Legs2");
            putIcon(map, "Lungs", "Lungs2");
            putIcon(map, "Male Genitalia", "GenitalsMale");
            putIcon(map, "Mallampati Classification", "Mallampati");
            putIcon(map, "Neck Left", "NeckLeft");
            putIcon(map, "Neck Movement", "NeckMovement");
            putIcon(map, "Neck Right", "NeckRight");
            putIcon(map, "Penis", "Penis");
            putIcon(map, "Posterior", "Posterior");
            putIcon(map, "Ring of Continence", "RingOfContinence");
            putIcon(map, "Sacral Dermatomes (Female)", "SacralFemale");
            putIcon(map, "Sacral Dermatomes (Female, Annotated)", "SacralFemaleAnnotated");
            putIcon(map, "Sacral Dermatomes (Male)", "SacralMale");
            putIcon(map, "Sacral Dermatomes (Male, Annotated)", "SacralMaleAnnotated");
            putIcon(map, "Scrotum", "Scrotum");
            putIcon(map, "Skin Lesion <10mm", "SkinLesion10mm");
            putIcon(map, "Skin Lesion <20mm", "SkinLesion20mm");
            putIcon(map, "Uterus", "Uterus");
            putIcon(map, "Uterus Side", "UterusSide");
            putIcon(map, "Vulva", "Vulva");


            putIcon(map, "Ankle Anatomical", "AnkleAnatomical");
            putIcon(map, "Ankle Anterior", "AnkleAnterior");
            putIcon(map, "Ankle Lateral", "AnkleLateral");
            putIcon(map, "Ankle Medial", "AnkleMedial");
            putIcon(map, "Arm Anterior Left", "ArmAnteriorLeft");
            putIcon(map, "Arm Anterior Right", "ArmAnteriorRight");
            putIcon(map, "Ectocervix", "Cervix");
            putIcon(map, "Child Back", "ChildBack");
            putIcon(map, "Child Front", "ChildFront");
            putIcon(map, "Child Head", "ChildHead");
            putIcon(map, "Dermatomes Map Lower Limb", "DermatomesMapLowerLimb");
            putIcon(map, "Dermatomes Map Upper Limb", "DermatomesMapUpperLimb");
            putIcon(map, "Feet Anatomical", "FeetAnatomical");
            putIcon(map, "Feet Medial Bones", "FeetBoneMedial");
            putIcon(map, "Grid", "Grid");
            putIcon(map, "Knee Anterior", "KneeAnterior");
            putIcon(map, "Knee Lateral", "KneeLateral");
            putIcon(map, "Knee Posterior", "KneePosterior");
            putIcon(map, "Leg Lateral", "LegLateral");
            putIcon(map, "Chest", "MaleBreasts");
            putIcon(map, "Mouth Map", "MouthMap");
            putIcon(map, "Ocular Movement", "OcularMovement");
            putIcon(map, "Sacral Area", "SacralArea");
            putIcon(map, "Seated Position (Male)", "SeatedPosition");
            putIcon(map, "Spinal Column Front", "SpinalColumnFront");
            putIcon(map, "Spinal Column Side", "SpinalColumnSide");
            putIcon(map, "Thorax Front", "ThoraxFront");
            putIcon(map, "Thorax Side", "ThoraxSide");
            putIcon(map, "Visual Field", "VisualField");
            putIcon(map, "Vocal Cord Exterior", "VocalCordExterior");
            putIcon(map, "Vocal Cord Interior", "VocalCordInterior");
            putIcon(map, "Wrist Left", "WristLeft");
            putIcon(map, "Wrist Right", "WristRight");


            putIcon(map, "Abdomen (Female)", "AbdomenFemale");
            putIcon(map, "Axilla Left (Female)", "AxillaLeftFemale");
            putIcon(map, "Axilla Right (Female)", "AxillaRightFemale");
            putIcon(map, "Body Back (Female)", "BodyBackFemale");
            putIcon(map, "Body Front (Female)", "BodyFrontFemale");
            putIcon(map, "Body Sides (Female)", "BodySidesFemale");
            putIcon(map, "Body Front & Back (Female)", "BodyWholeFemale");
            putIcon(map, "Dermatomes Map (Female)", "DermatomesMapFemale");
            putIcon(map, "Seated Position (Female)", "SeatedPositionFemale");

            putIcon(map, "Arterial Tree", "ArterialTree");
            putIcon(map, "Tonsillar Region", "TonsillarRegion");
            putIcon(map, "Vocal Cord and Larynx", "VocalCordLarynx");
            putIcon(map, "Front Sinuses", "FrontSinuses");
            putIcon(map, "Bronchoscopy", "Bronchoscopy");
            putIcon(map, "Tongue", "Tongue");
            putIcon(map, "Oral Cavity Map", "OralCavityMap");
            putIcon(map, "Upper Digestive Tract", "UpperDigestiveTract");

            drawingMap = map;
        }

        return drawingMap;
    }

    /**
     * Twelve colour strings in a fixed order, built once. The cached list itself is returned, so a
     * change one caller makes is seen by every later caller.
     */
    public static DataList getColourPalette() {

        if (colourPalette == null) {

            DataList list = new DataList();

            list.add("#000000");
            list.add("#00ff00");
            list.add("#ff0000");
            list.add("#ffff00");
            list.add("#ffc800");
            list.add("#ffafaf");
            list.add("#00ffff");
            list.add("#c0c0c0");
            list.add("#ff00ff");
            list.add("#784310");
            list.add("#6163b7");
            list.add("#008000");

            colourPalette = list;
        }

        return colourPalette;
    }

    /**
     * Returns a blank drawing; none of this drawing's fields are copied.
     */
    @Override
    public UniqueEntity copyEntity() {
        return new MedicalDrawing();
    }

    /**
     * After the base remapping, ctv3Id is translated through idMap under the CTV3 kind.
     */
    @Override
    public void remapIds(HashMap idMap) {

        super.remapIds(idMap);
        ctv3Id = remapId("CTV3", ctv3Id, idMap);
    }

    /**
     * Whether the drawing is shown depends only on the session's role check, not on the drawing's
     * own data.
     */
    @Override
    public boolean getShouldBeDisplayed() {
        return Session2.isRoleSubCodeThree();
    }

    /**
     * Gives a one-item row holding the template display name for iconUniqueId, or the translated
     * Medical Drawing label when the lookup yields null. The patient argument is not used.
     */
    public DataList buildSummaryRow(PatientEntity patient) {

        String iconName = getIconFilename(iconUniqueId);

        if (iconName == null) {
            iconName = TranslationCalls.translate("Medical Drawing");
        }

        return DataList.singleton(iconName);
    }

    @Override
    public String getShortSummaryWeightings() {
        return "%1";
    }

    public DataList buildSummaryDetails(PatientEntity patient) {
        return null;
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        return null;
    }

    @Override
    public short getIcon() {
        return 49;
    }

    @Override
    public String getTypeDescription() {
        return TranslationCalls.translate("Medical drawing");
    }

    @Override
    public String getTitleIcon() {
        return "phoenix_change_screens";
    }

    /**
     * Opens MedicalDrawingWindow on this drawing.
     */
    @Override
    public void onReset() {
        MedicalDrawingWindow.show(this);
    }

    @Override
    public String getLocationName() {
        return getIconFilename(iconUniqueId);
    }

    /**
     * Returns the display name whose icon id equals uniqueId, not a file name;
     * ICON_MEDICAL_DRAWING_Bowel gives Bowel. buildSummaryRow allows for a null result.
     */
    public static String getIconFilename(String uniqueId) {
        return (String) getBodyMapTemplates().reverse().get(uniqueId);
    }
}
