package app.clinical;

/**
 * Keys a dated item by its read flag (DatedItem3.isReadOnly), so unread items group apart from
 * read ones.
 */
public final class ActiveFlagFunction extends Transformer<DatedItem3, Boolean>
{
  @Override
  public Boolean transform(DatedItem3 item)
  {
    return Boolean.valueOf(item.isReadOnly());
  }
}
