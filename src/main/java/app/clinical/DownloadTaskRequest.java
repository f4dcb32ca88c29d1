/*
 * Fetches one task by unique id and parses it from the reply. handleReply reads the reply's single
 * child into a new Task, so getTask returns null until a reply has been handled.
 */
package app.clinical;

public class DownloadTaskRequest extends AbstractMessageRequest
{
    private String taskUniqueId = null;
    private Task task = null;

    public DownloadTaskRequest(String taskUniqueId)
    {
        this.taskUniqueId = taskUniqueId;
    }

    @Override public String getRequestName()
    {
        return "DownloadTask";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        document.setAttribute("TaskUniqueId", taskUniqueId);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        XmlTag child = response.getSingleChild();
        task = new Task();
        task.readFrom(child);
    }

    public Task getTask()
    {
        return task;
    }
}
