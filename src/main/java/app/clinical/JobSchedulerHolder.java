package app.clinical;

/**
 * Holds the provider of the JobScheduler
 */
public class JobSchedulerHolder
{
    /**
     * Null until setFactory is called; getScheduler throws NullPointerException before then.
     */
    private static JobSchedulerProvider instance = null;

    /**
     * Sets the JobScheduler factory.
     */
    public static void setFactory(JobSchedulerProvider factory)
    {
        instance = factory;
    }

    /**
     * @return The JobScheduler from the configured factory
     */
    public static JobScheduler getScheduler()
    {
        // Delegates on every call, so a later setFactory changes what is returned.
        return instance.getScheduler();
    }
}
