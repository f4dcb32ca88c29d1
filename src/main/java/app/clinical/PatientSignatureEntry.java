/*
 * Records a patient's signature as a clinical entry that points at a cached image by blob id and
 * carries an optional label. Both are written as the "blobId" and "L" attributes of a
 * "PatientSignature" tag and read back from them. The drawn lines are held only in memory.
 * Resetting the entry reopens the drawing window on it, and the summary falls back to a translated
 * default when the label is empty.
 */
package app.clinical;

import java.util.HashMap;

/**
 * A patient's signature, held as a cached image with an optional label.
 */

public class PatientSignatureEntry extends AbstractClinicalEntry implements SummaryProvider, EventLinked
{
    public static final PxRect DEFAULT_BOUNDS = new PxRect(0.0F, 0.0F, 400F, 200F);
    public static final int DEFAULT_COLOUR = Colour.BLACK;
    public static final int SIGNATURE_LINE_COUNT = 4;

    /**
     * Null until the signature image exists; writeFields checks this to tell whether there is
     * anything to save.
     */
    private String signatureBlobId;
    private String signatureLabel;
    /**
     * Neither writeFields nor readFields touches these lines, so they are not carried through the
     * tag.
     */
    private DataList signatureLines;

    public PatientSignatureEntry()
    {
        super();

        signatureBlobId = null;
        signatureLabel = "";
        signatureLines = new DataList();
    }

    @Override
    public void writeFields(XmlTag tag, boolean full)
    {
        // With no blob id the tag gets no attributes at all, so the label is not written either.
        if (signatureBlobId == null)
        {
            Log.debug("Trying to save signature but I haven't created the image yet");
            return;
        }
        tag.setAttribute("blobId", signatureBlobId);
        tag.setAttribute("L", signatureLabel);
    }

    @Override
    public void readFields(XmlTag tag)
    {
        // An absent attribute reads as "", so an entry read from a tag never has a null blob id.
        signatureBlobId = tag.getAttributeOr("blobId", "");
        signatureLabel = tag.getAttributeOr("L", "");
    }

    @Override
    public String getTagName()
    {
        return "PatientSignature";
    }

    @Override
    public void remapIds(HashMap map)
    {
        super.remapIds(map);

        // The blob id is looked up among the "CachedData" ids of the map after the base entry's
        // ids are remapped, so the entry follows its image to a new id.
        signatureBlobId = remapId("CachedData", signatureBlobId, map);
    }

    @Override
    public UniqueEntity newInstance()
    {
        return new PatientSignatureEntry();
    }

    public String getIconId()
    {
        return "ICON_MEDICAL_DRAWING_Signature";
    }

    /** The name of a linked entry is its icon id (getIconId). */
    @Override
    public String getName()
    {
        return getIconId();
    }

    /** Prepares a new signature: a fresh unsaved unique id. */
    public void initDefaults()
    {
        initNew();
    }

    /** The points (lines) drawn for the signature. */
    public void setPoints(DataList points)
    {
        setSignatureLines(points);
    }

    @Override
    public void setEventUid(String eventUid)
    {
        Log.logInvalidMethod();
    }

    @Override
    public String getLocationName()
    {
        return TranslationCalls.translate("Signature");
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        // The entry shows only for users with role sub-code three or while offline.
        return (Session2.isRoleSubCodeThree() || Session2.isOfflineMode());
    }

    @Override
    public DataList getSummaryLines(Patient patient)
    {
        String s = signatureLabel;
        // An empty label gives the summary line the translated "Patient Signature" instead.
        if (StringUtils.isEmpty(signatureLabel))
        {
            s = TranslationCalls.translate("Patient Signature");
        }
        return DataList.singleton(s);
    }

    @Override
    public String getShortSummaryWeightings()
    {
        return "%1";
    }

    @Override
    public DataList getDetailLines(Patient patient)
    {
        return null;
    }

    @Override
    public DataList getExtraSummaryWeightings()
    {
        return null;
    }

    @Override
    public short getIcon()
    {
        return 49;
    }

    @Override
    public String getTypeDescription()
    {
        return TranslationCalls.translate("Signature");
    }

    @Override
    public String getTitleIcon()
    {
        return "phoenix_change_screens";
    }

    @Override
    public void onReset()
    {
        // Resetting hands this entry back to the drawing window so the signature can be drawn
        // again.
        MedicalDrawingWindow.show(this);
    }

    public String getSignatureBlobId()
    {
        return signatureBlobId;
    }

    public void setSignatureBlobId(String blobId)
    {
        signatureBlobId = blobId;
    }

    public String getSignatureLabel()
    {
        return signatureLabel;
    }

    public void setSignatureLabel(String label)
    {
        signatureLabel = label;
    }

    public DataList getSignatureLines()
    {
        return signatureLines;
    }

    public void setSignatureLines(DataList lines)
    {
        signatureLines = lines;
    }
}
