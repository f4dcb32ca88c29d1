/*
 * Contract for submitting API requests and cancelling or prioritising jobs by kind.
 */
package app.clinical;

public interface JobScheduler
{
    XmlTag submitRequest(ApiRequest job);

    public void cancelJobsOfKind(int jobId);

    public void setPriorityOfKind(int jobId);

    boolean isReady();
}
