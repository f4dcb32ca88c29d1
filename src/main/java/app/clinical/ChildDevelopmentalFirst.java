/*
 * Records a developmental first for a patient: a numeric type, an optional custom name and an
 * optional photo blob id, stored as XML attributes. The type resolves through
 * DevelopmentalFirstType, which decides whether the custom name or the type's own name is shown
 * and supplies a fallback image. In offline mode onLoaded posts a View action, which
 * hasMatchingValue handles by opening the image record page, and loadImage shows the photo blob
 * when there is one.
 */
package app.clinical;

import java.util.HashMap;

public class ChildDevelopmentalFirst extends AbstractClinicalEntry implements SummaryProvider
{
	public static final int DEFAULT_SIZE = 50;
	
	private int type = 0;

	private String customName = "";
	
	private String photoBlobId = "";

	public static ChildDevelopmentalFirst create()
	{
		final ChildDevelopmentalFirst rec = new ChildDevelopmentalFirst();
		rec.initNew();
		return rec;
	}

    public static ChildDevelopmentalFirst createAndAdd(Patient patient, Event event)
    {
        ChildDevelopmentalFirst record = create();
        record.setEvent(event);
        // Adds the new record to the patient's developmental firsts, the same list that
        // getOwningList returns.
        patient.getDevelopmentalFirsts().add(record);
        return record;
    }

	@Override
	public void writeTo(final XmlTag tag, final boolean forSaving)
	{
        tag.setIntAttribute("Type", type);
        tag.setAttribute("CustomName", customName);
		// All three attributes are written even when empty, and readFrom restores missing ones as
		// 0 or empty strings.
		tag.setAttribute("PhotoBlobId", photoBlobId);
	}

	@Override
	public void readFrom(final XmlTag tag)
	{
        type = tag.getIntAttribute("Type", 0);
        customName = tag.getAttributeOr("CustomName", "");
		photoBlobId = tag.getAttributeOr("PhotoBlobId", "");
	}

	@Override public void remapIds(HashMap idPairs)
	{
		super.remapIds(idPairs);
		// After the base ids, the photo blob id is remapped under the CachedData kind, so a
		// replaced blob id follows the record.
		photoBlobId = remapId("CachedData", photoBlobId, idPairs);
	}

	@Override
	public String getTagName()
	{
		return "ChildDevelopmentalFirst";
	}

    @Override
    public UniqueEntity getEntity()
    {
        return new ChildDevelopmentalFirst();
    }

    // Returns the numeric developmental first type
    public int getLocationName()
    {
        // Returns the same value as getTypeId.
        return type;
    }

    public int getTypeId()
    {
        return type;
    }

    public boolean isFinal()
    {
        return isEventFinal();
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getCustomName()
    {
        return customName;
    }

    public void setCustomName(String customName)
    {
        this.customName = customName;
    }

	public String getPhotoBlobId()
	{
		return photoBlobId;
	}

	public void setPhotoBlobId(String photoBlobId)
	{
		this.photoBlobId = photoBlobId;
	}

    public boolean isCustom()
    {
        return getTypeInfo().isCustom();
    }

    public DevelopmentalFirstType getTypeInfo()
    {
        return DevelopmentalFirstType.fromId(type);
    }

    // Used to display the text of the button. Can be custom name.
    public String getDisplayName()
    {
        // Custom types show the stored custom name, which may be empty; all other types show the
        // type's own name.
        if (isCustom())
        {
            return customName;
        }
        return getTypeInfo().getName();
    }
	
    @Override
    public boolean isUnsaved()
    {
        return true;
    }
    
    @Override
    public boolean getShouldBeDisplayed()
    {
        return true;
    }
    
    @Override
	protected DataList getOwningList()
    {
		return getPatient().getDevelopmentalFirsts();
	}
    
    @Override
    public DataList getSummaryLines(Patient patient)
    {
        StringBuilder sb = TempBuffers.borrowBuilder();
        // The display name is wrapped in HTML tags and returned as a one-line list.
        sb.append("<HTML>");
        sb.append(getDisplayName());
        sb.append("</HTML>");
        return DataList.singleton(TempBuffers.finishBuilder(sb));
    }

    @Override public String getShortSummaryWeightings()
	{
		return "%1";
	}

    @Override
    public DataList getDetailLines(Patient patient)
    {
        DataList noteLines = new DataList();
        String noteText = getNoteText();
        if (!StringHelper.isBlank(noteText))
        {
            // The note is added as a nested one-element list, so the result holds either no
            // entries or exactly one.
            noteLines.add(DataList.singleton(noteText));
        }
        return noteLines;
    }

    @Override
    public DataList getExtraSummaryWeightings()
    {
        return DataList.singleton("%1");
    }

    @Override
    public short getIcon()
    {
        return 45;
    }

    @Override 
    public String getTypeDescription()
    {
        return "Child Developmental First";
    }

    @Override
    public void onLoaded(MessagePoster poster) {

        if (Session2.isOfflineMode())
        {
            // The View action is posted only in offline mode.
            poster.postText("View");
        }
    }

    @Override
    public boolean hasMatchingValue(String type, Object from)
    {
        // Handles the View action here; any other type goes to the base class.
        if (type.equals("View"))
        {
            ImageRecordPage.open(getTypeInfo(), this);
            return true;
        }
        return super.hasMatchingValue(type, from);
    }

    public void loadImage(ImageView image)
    {
        if (!StringHelper.isBlank(photoBlobId))
        {
            // Logs only on debug device ids.
            if (Session2.isDebugDeviceId())
            {
                Log.info("Getting blob "+photoBlobId+" for ChildDevelopmentFirst "+getUniqueId());
            }
            PatientImageCacheJob.loadImage(photoBlobId, image, "placeholder_image");
        }
        else
        {
            // No blob id: show the type's own image
            image.setImage(getTypeInfo().getImage());
        }
    }

    public static void showImageFor(ChildDevelopmentalFirst record, DevelopmentalFirstType type, ImageView image)
    {
        // With no record, the image of the given type is shown instead.
        if (record != null)
        {
            record.loadImage(image);
        }
        else
        {
            image.setImage(type.getImage());
        }
    }
}
