package app.clinical;

/**
 * {@link Transformer} used to obtain the parent Read Code from a {@link CodeHierarchyEntry}.
 */
final class ParentCodeFunction extends Transformer
{
  public String transform(CodeHierarchyEntry entry)
  {
    return entry.getParentCode();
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
