package app.clinical;

/**
 * {@link Transformer} used to obtain the child Read Code from a {@link CodeHierarchyEntry}.
 */
final class ChildCodeFunction extends Transformer
{
  public String transform(CodeHierarchyEntry entry)
  {
    return entry.getChildCode();
  }

  /**
   * Untyped entry point; an argument that is not a CodeHierarchyEntry throws ClassCastException.
   */
  @Override
  public Object transform(Object object)
  {
    return transform((CodeHierarchyEntry) object);
  }
}
