/*
 * Scheduled task that calls AppSession.trimMemory each time it executes.
 */
package app.clinical;

final class MemoryLogTask extends ScheduledTask
{
    @Override
    public void execute()
    {
        AppSession.trimMemory();
    }
}
