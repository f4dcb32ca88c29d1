/*
 * An EntityRequest that can narrow its results to a set of task types, sent as one comma-joined
 * TaskTypes attribute.
 */
package app.clinical;

import java.util.Collection;

public class TaskTypesFilter extends EntityRequest
{
    public static final String SEPARATOR = "," ;
    
    private DataList taskTypes = new DataList() ;
    
    public TaskTypesFilter(DataList taskTypes)
    {
        super(5, true) ;

        this.taskTypes = taskTypes ;
    }

    public void addExtraFields(XmlTag request)
    {
        // A null or empty list leaves the attribute off; types X and Y give TaskTypes="X,Y".
        if (!DataList.isNullOrEmpty(taskTypes))
        {
            request.setAttribute("TaskTypes", DataList.join((Collection) taskTypes, SEPARATOR)) ;
        }
    }
}
