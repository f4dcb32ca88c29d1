/*
 * Each getScheduler call returns a new HttpTransport with default timeouts.
 */
package app.clinical;

public final class TransportFactory implements JobSchedulerProvider {

    @Override
    public JobScheduler getScheduler() {
        return new HttpTransport();
    }
}
