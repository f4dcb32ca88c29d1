package app.clinical;

public interface ConsultationStatus extends EntityKeyed {
  public Cursor2 getResultFor(boolean b);
}
