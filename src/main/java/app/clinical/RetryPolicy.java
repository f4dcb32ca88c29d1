/*
 * Job status source that always reports status 2.
 */
package app.clinical;

public class RetryPolicy implements JobStatus
{
    @Override
    public int getStatus()
    {
        return 2;
    }
}
