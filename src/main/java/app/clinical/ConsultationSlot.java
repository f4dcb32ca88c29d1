/*
 * A keyed item carrying consultation info and start and end times.
 */
package app.clinical;

public interface ConsultationSlot extends EntityKeyed {
    public ExpiringRecord getConsultationInfo();

    public long getStartTime();

    public long getEndTime();

    public void setStartTime(long millis);
}
