/*
 * Transformer that casts each input to CodeMapping and returns its toCoding result.
 */
package app.clinical;

final class ResponseObjectGetter
	extends Transformer
	{
	public ReadCode extract(CodeMapping mapping)
		{
		return mapping.toCoding();
		}
	
	public Object transform(Object obj)
		{
		return extract((CodeMapping)obj);
		}
	}
