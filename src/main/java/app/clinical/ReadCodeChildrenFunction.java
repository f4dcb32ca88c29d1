package app.clinical;

/**
 * {@link Transformer} used to obtain a copy of the children of a {@link ReadCode}.
 */
final class ReadCodeChildrenFunction extends Transformer
{
  public DataList transform(ReadCode readCode)
  {
    return readCode.getChildrenCopy();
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
