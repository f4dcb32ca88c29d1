package app.clinical;

import java.util.Collection;

/**
 * This request is specifically used by the Reports activity to get full reports from the server by passing
 * in a list of the UniqueId fields of the reports required.
 */
public final class GetClinicalReportsRequest extends AbstractMessageRequest
{
    private boolean complete = false;   // true once the server reports the status as complete
    private int status = -1;  // Filled in on return.
    private DataList ids = null;

    public GetClinicalReportsRequest(DataList ids)
    {
        this.ids = ids;
    }

    @Override public String getRequestName()
    {
        return "GetClinicalReports";
    }

    /**
     * Sets the attributes of the request.
     *
     * @param document the owning document or tag.
     */

    @Override protected void fillMessage(XmlTag document)
    {
        // Ids are joined with commas, e.g. "a", "b", "c" becomes "a,b,c".
        document.setAttribute("UniqueIds", DataList.join((Collection)ids, ","));
    }

    @Override public boolean isSilent()
    {
        return false;
    }


    /**
     * Is this reply tag acceptable as a response for this request?
     *
     * @param response the response XmlTag.
     * @return describes whether the reply is ok.
     */

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    /**
     * This handles the successful response to a reports request.
     *
     * @param response the successful response
     */

    @Override public void handleReply(XmlTag response)
    {
        // complete and status reflect the last reply handled. The setters let a caller reset them
        // before asking again.
        status = response.getIntAttribute("Status");
        complete = (status == 101);      // 101 means complete

        // An incomplete status saves nothing, even if report tags are present.
        if (!complete)
        {
            return;
        }

        // Saved in a fixed order: joins, definitions, versions, then reports. A missing tag name
        // saves nothing of that kind.
        DataList saveList = response.getChildrenByName("ReportJoin");
        saveReportJoins(saveList);

        saveList = response.getChildrenByName("ReportDefinition");
        saveReportDefinitions(saveList);

        saveList = response.getChildrenByName("ReportVersion");
        saveReportVersions(saveList);

        saveList = response.getChildrenByName("Report");
        saveReports(saveList);
    }

    /**
     * Each loop sets the UniqueId from the tag before readFrom, then saves every entity to the
     * EntityDatabase one by one.
     */
    private void saveReports(DataList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            XmlTag tag = (XmlTag)list.get(i);
            String uniqueId = tag.getAttribute("UniqueId");

            Report report = new Report();
            report.setUniqueId(uniqueId);
            report.readFrom(tag);

            EntityDatabase.getInstance().saveEntity(report);
        }
    }

    private void saveReportVersions(DataList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            XmlTag tag = (XmlTag)list.get(i);
            String uniqueId = tag.getAttribute("UniqueId");

            ReportVersion version = new ReportVersion();
            version.setUniqueId(uniqueId);
            version.readFrom(tag);

            EntityDatabase.getInstance().saveEntity(version);
        }
    }

    private void saveReportDefinitions(DataList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            XmlTag tag = (XmlTag)list.get(i);
            String uniqueId = tag.getAttribute("UniqueId");

            ReportDefinition definition = new ReportDefinition();
            definition.setUniqueId(uniqueId);
            definition.readFrom(tag);

            EntityDatabase.getInstance().saveEntity(definition);
        }
    }

    private void saveReportJoins(DataList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            XmlTag tag = (XmlTag)list.get(i);
            String uniqueId = tag.getAttribute("UniqueId");

            ReportJoin join = new ReportJoin();
            join.setUniqueId(uniqueId);
            join.readFrom(tag);

            EntityDatabase.getInstance().saveEntity(join);
        }
    }

    public boolean isComplete()
    {
        return complete;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
