/*
 * Transformer mapping a ConsultationRecord to its own getConDateTimeUdk; other inputs throw
 * ClassCastException.
 */
package app.clinical;

final class ConsultationUdkKey extends Transformer {
  public FuzzyDate udkOf(ConsultationRecord datum) {
    return datum
        .getConDateTimeUdk();
  }

  @Override
  public Object transform(Object datum) {
    return udkOf((ConsultationRecord) datum);
  }
}
