package app.clinical;

/**
 * {@link Transformer} used to obtain the description of a {@link ReadCode}.
 */
final class ReadCodeDescriptionFunction extends Transformer
{
  public String transform(ReadCode readCode)
  {
    return readCode.getDescription();
  }

  /**
   * Untyped entry point; an argument that is not a ReadCode throws ClassCastException.
   */
  @Override
  public Object transform(Object object)
  {
    return transform((ReadCode) object);
  }
}
