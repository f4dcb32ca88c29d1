/*
 * Maps an XmlTag to its key, and any other input fails the cast with ClassCastException.
 */
package app.clinical;

final class RequestKeyMapper extends Transformer
{
  public String extractKey(XmlTag request)
  {
    return request.getKey();
  }

  // Transformer overrides
  @Override
  public Object transform(Object input)
  {
    return extractKey((XmlTag)input);
  }
}
