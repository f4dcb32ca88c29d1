/*
 * Holds a named list of codes. It offers every stored preset as a choice entry and tests whether a
 * ReadCode's code is in its list. create gives a new preset a fresh unique id. writeFields and
 * readFields carry the name, the codes and the deleted flag through XML. A preset marked deleted
 * stops reporting itself as a new record, and createSyncTask never builds a sync task.
 */
package app.clinical;

public final class GraphPreset extends RefreshableEntity
{

    /**
     * Serves as both the display name and the XML tag name.
     */
    public static final String ENTITY_NAME = "GraphPreset";

    private String name = "";
    private DataList codes = new DataList();
    private boolean deleted = false;
    
    //
    // Statics
    //
    public static GraphPreset create(String name, DataList codes)
    {
        // The unique id is assigned before the fields are filled. The caller's list object itself
        // is kept as codes.
        GraphPreset preset = new GraphPreset();
        preset.assignNewUniqueId();
        preset.name = name;
        preset.codes = codes;
        return preset;
    }

    public static DataList getChoices(boolean addEmptyOption)
    {
        // Type 66 is the value getEntityType returns, so each entity read here is cast to
        // GraphPreset below.
        DataList presets = EntityDatabase.getInstance().getAllEntities(66);

        DataList choices = new DataList();
        if (addEmptyOption)
        {
            // When requested, the blank entry comes first, with a null value and an empty label.
            choices.add(new ChoiceEntry(null, ""));
        }

        for (int i = 0; i < presets.size(); i++)
        {
            GraphPreset preset = (GraphPreset) presets.get(i);
            String name = preset.getName();
            choices.add(new ChoiceEntry(preset, name));
        }
        return choices;
    }

    //
    // Methods
    //
    public boolean matchesCode(ReadCode dm)
    {
        String code = dm.getCode();
        // True only when the code string appears in codes. A null dm throws before the lookup.
        return codes.contains(code);
    }

    @Override
    public boolean isStorable()
    {
        return false;
    }

    @Override
    public boolean isNewRecord()
    {
        // A preset marked deleted reports false, and every other preset counts as new.
        return !this.isDeleted();
    }

    @Override
    public boolean isSynced()
    {
        return false;
    }

    @Override
    public String getPatientUniqueId()
    {
        return null;
    }

    @Override
    public String getEntityDisplayName()
    {
        return ENTITY_NAME;
    }

    @Override
    public int getEntityType()
    {
        return 66;
    }

    @Override
    public XmlTag toData()
    {
        return toRecord(false);
    }

    @Override
    public void loadFromData(XmlTag tag)
    {
        fromData(tag);
    }

    @Override
    public DataList getStorableFields()
    {
        // Only the name is given as a storable field.
        return DataList.singleton(name);
    }

    @Override
    public CachedMessage createSyncTask()
    {
        // Logs and returns null, and createAdapter hands that null on.
        Log.debug("Should not call factorySaveMessageBuilder for this type of storable");
        return null;
    }

    @Override
    protected void writeFields(XmlTag tag, boolean forDatabase)
    {
        tag.setAttribute("Name", name);
        // Each code becomes its own Code child. The deleted flag is written only when true.
        // readFields reads the same three names back.
        tag.setChildValues("Code", codes);
        tag.setYesIfTrue("deleted", deleted);
    }
    
    @Override
    protected void readFields(XmlTag tag)
    {
        name = tag.getAttribute("Name");
        codes = tag.getChildValues("Code");
        deleted = tag.getFlagAttribute("deleted");
    }

    @Override
    public String getTagName()
    {
        return ENTITY_NAME;
    }

    @Override
    public UniqueEntity getEntity()
    {
        return new GraphPreset();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public DataList getCodes()
    {
        return codes;
    }

    /** The codes the preset shows. */
    public DataList getIncludedCodes()
    {
        return getCodes();
    }

    public void setCodes(DataList codes)
    {
        this.codes = codes;
    }

    /**
     * @return the mark that determines whether the preset should be deleted from the server
     */
    public boolean isDeleted()
    {
        return deleted;
    }

    /**
     * Mark the preset to be deleted on the server when saved
     * @param deleted should the preset be marked for deletion on save
     */
    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    @Override
    public DisplayableMessage createAdapter()
    {
        return createSyncTask();
    }
}
