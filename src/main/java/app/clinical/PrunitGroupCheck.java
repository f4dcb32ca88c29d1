package app.clinical;

/**
 * Asks the server whether group memberships changed since the last check. The check time is kept
 * in preference 14.
 */
public final class PrunitGroupCheck extends DownloadJob
{

    @Override
    public int execute() 
    {
        //get the last update time we did
        Preference desc = Session2.findPreference(14L);

        //if we've not done it before, just create the descriptor and continue
        if (desc == null)
        {
            // On the first run, only the current time is recorded and no request is sent. The next
            // run checks from this time.
            desc = Preference.forId(14L);
            desc.setDate(DateTime2.now());
            CodeRepository.getInstance().saveEntity(desc);
            return 0;
        }

        FuzzyDate id = desc.getDate();

        ServerCallResult       keyValidator = KeyRequestBuilder.sendRequest(new OrganisationGroupsCheckRequest(id));
        // On failure the date is not moved forward, so the next run checks the same period again.
        if (keyValidator.getStatus() != 0)
            return 1;

        CheckOrganisationGroupsReply reply = (CheckOrganisationGroupsReply) keyValidator.getPayload();
        if (reply.isPrunitGroupChanged())
        {
            resyncGroupMemberships();
        }

        // The date moves forward whether or not anything changed.
        desc.setDate(DateTime2.now());
        CodeRepository.getInstance().saveEntity(desc);

        return 0;
    }

    /**
     * This deletes the items from the database that belong to the previous
     * memberships and then makes new calls to get the data
     */
    public void resyncGroupMemberships()
    {
        TaskQueue queue = TaskQueue.getInstance();

        // Only records that are not dirty are deleted, so unsynchronised local changes survive.
        DataList messages = getCleanUniqueIds(CodeRepository.getInstance().getAllEntities(33));
        CodeRepository.getInstance().deleteEntities(messages, 33);
        // Invalidated after the delete so refreshable records reload.
        RefreshableRecord.invalidate(33);

        DataList visits = getCleanUniqueIds(CodeRepository.getInstance().getAllEntities(1));
        CodeRepository.getInstance().deleteEntities(visits, 1);
        RefreshableRecord.invalidate(1);

        DataList appointments = getCleanUniqueIds(CodeRepository.getInstance().getAllEntities(5));
        CodeRepository.getInstance().deleteEntities(appointments, 5);
        RefreshableRecord.invalidate(5);

        //make requests to download from the server
        queue.enqueue(new VisitDownloadJob());
        // Queued after the deletes so the downloads refill the cleared entities.
        queue.enqueue(new AppointmentDownloadTask());
        queue.enqueue(new TaskDownloadJob());
        queue.enqueue(new CheckSystmOneMessagesTask());
    }

    ///returns a list of unique IDs that dont need synchronised
    public DataList getCleanUniqueIds(DataList input)
    {
        DataList list = new DataList();

        for (int i = 0 ; i < input.size(); i++)
        {
            // Every item must be a UniqueStorable, or the cast fails.
            UniqueStorable ws = (UniqueStorable)input.get(i);
            if (!ws.getDirty())
                list.add(ws.getUniqueId());
        }

        return list;
    }

    @Override
    public int getId() {

        return 116;
    }

    @Override
    public boolean isBlocking() {

        return false;
    }

    @Override
    public String getProgressText(){

        return "Check if prunit group memberships have changed for the groups we're in";
    }

    @Override
    public boolean isAvailable() {

        return true;
    }
}
