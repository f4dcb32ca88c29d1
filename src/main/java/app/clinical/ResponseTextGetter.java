/*
 * Transformer that casts each input to CodeMapping and returns its getId string.
 */
package app.clinical;

final class ResponseTextGetter
	extends Transformer
	{
	public String extract(CodeMapping mapping)
		{
		return mapping.getId();
		}
	
	public Object transform(Object obj)
		{
		// Non-CodeMapping input throws ClassCastException here.
		return extract((CodeMapping)obj);
		}
	}
