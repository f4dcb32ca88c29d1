/*
 * Wraps another Reader and passes each character in the requested range through
 * StringUtils.transformChar. close is forwarded to the wrapped reader.
 */
package app.clinical;

import java.io.IOException;
import java.io.Reader;

public final class DecodingReader extends Reader
{
  private Reader source = null;

  public DecodingReader(Reader src)
  {
    source = src;
  }

  @Override
  public int read(char[] cbuf,int off,int len)
    throws IOException
  {
    int amount = source.read(cbuf,off,len);
    int limit = off + len;
    for(int i = off; i < limit; ++i)
      cbuf[i] = StringUtils.transformChar(cbuf[i]);
    // The wrapped reader's count is returned unchanged, so -1 at end of stream reaches the caller.
    return amount;
  }

  @Override
  public void close()
    throws IOException
  {
    source.close();
  }
}
