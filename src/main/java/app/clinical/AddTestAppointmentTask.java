/*
 * Builds a queue item with a fixed unique id and sends it to the server as a queue item request,
 * ignoring whatever the send returns.
 */
package app.clinical;

final class AddTestAppointmentTask
implements Runnable
{
	@Override
    public void run()
    {
        QueueItem appt = new QueueItem();
        appt.setUniqueId("0bc9000000000000");

        ApiRequests.sendRequest(new QItemRequest(appt));
    }
}
