/*
 * Links a clinical event, held by its unique id as the code, to a scored assessment question,
 * answer, text value and sequence. createFor builds a link through createNew, sets its code and
 * event, and adds it to the patient. writeFields and readFields pass straight to saveTo and
 * loadFrom, which map the fields to the attributes D, Q, A, TV and Seq. remapIds lets the
 * superclass remap its ids first, then rewrites the code through the same map.
 */
package app.clinical;

import java.util.HashMap;

public class CTV3ScoredAssessmentLink extends AbstractClinicalEntry
{
    /** A CTV3 code to link to one or more scored assessment questions or answers. */

    public static final String LINK_TAG = "CTV3ScoredAssessmentLink";

    private String code = null;
    private Long questionId = null;
    private Long answerId = null;
    private String textValue = null;
    private Long sequence = null;

    /**
     * Unlike newInstance, this runs initNew on the instance before handing it back.
     */
    public static CTV3ScoredAssessmentLink createNew() {
        CTV3ScoredAssessmentLink ca = new CTV3ScoredAssessmentLink();
        ca.initNew();
        return ca;
    }
    
    /**
     * The link is added to the patient here, so the returned object is already among the patient's
     * entries.
     */
    public static CTV3ScoredAssessmentLink createFor(ClinicalEvent ctv3diag, Patient p, Event pe)
    {
        CTV3ScoredAssessmentLink ca = CTV3ScoredAssessmentLink.createNew();
        ca.setCode(ctv3diag.getUniqueId());
        ca.setEvent(pe);
        p.addEntry(ca);
        return ca;
    }

    /** The store record's fields are this entity's saveTo and loadFrom. */
    @Override
    protected void writeFields(XmlTag xml, boolean complete) {
        saveTo(xml, complete);
    }

    @Override
    protected void readFields(XmlTag xml) {
        loadFrom(xml);
    }

    public void saveTo(XmlTag xml, boolean complete) {
        xml.setAttribute("D", code);
        // The defaults written here (0 for Q and A, empty text for TV, -1 for Seq) are the same
        // values loadFrom falls back to when an attribute is absent.
        xml.setLongAttributeWithDefault("Q", questionId, 0);
        xml.setLongAttributeWithDefault("A", answerId, 0);
        xml.setAttributeIfChanged("TV", textValue, "");
        xml.setLongAttributeWithDefault("Seq", sequence, -1);
    }

    public void loadFrom(XmlTag xml) {
        // Missing attributes load as an empty code and text, ids of 0 and a sequence of -1.
        code = xml.getAttributeOr("D", "");
        questionId = xml.getLongAttributeOr("Q", 0);
        answerId = xml.getLongAttributeOr("A", 0);
        textValue = xml.getAttributeOr("TV", "");
        sequence = xml.getLongAttributeOr("Seq", -1);
    }

    public void remapIds(HashMap map)
    {
        super.remapIds(map);
        // The code is remapped as a CTV3 id, so the link can follow the event when its id changes.
        code = remapId("CTV3", code, map);
    }

    public String getTagName()
    {
        return LINK_TAG;
    }

    public UniqueEntity newInstance() {
        return new CTV3ScoredAssessmentLink();
    }

    public String getCode() {
        return code;
    }

    /**
     * The unique id of the linked diagnosis (held as the code).
     */
    public String getLinkedEntityId() {
        return code;
    }

    /** The key links are indexed by within one assessment: the question answered. */
    public Long getKey()
    {
        return getQuestionId();
    }

    /** The template version the link was recorded under. */
    public String getTemplateVersionUid()
    {
        return getTemplateEntryTemplateVersionUid();
    }

    public void setCode(String code)
    {
        this.code = code;
    }
    
    public Long getQuestionId()
    {
        return questionId;
    }

    public void setQuestionId(Long questionId)
    {
        this.questionId = questionId;
    }

    public Long getAnswerId()
    {
        return answerId;
    }

    public void setAnswerId(Long answerId)
    {
        this.answerId = answerId;
    }

    public String getTextValue()
    {
        return textValue;
    }

    public void setTextValue(String textValue)
    {
        this.textValue = textValue;
    }

    public Long getSequence()
    {
        return sequence;
    }

    public void setSequence(Long sequence)
    {
        this.sequence = sequence;
    }

    public Pair getTemplateEntry()
    {
        // Null and empty text both give null, so only a link with text yields a pair. For example,
        // text "x" with sequence 2 gives the pair ("x", 2).
        if (StringUtils.isEmpty(textValue))
            return null;
        else
            return new Pair(textValue, sequence);
    }
}
