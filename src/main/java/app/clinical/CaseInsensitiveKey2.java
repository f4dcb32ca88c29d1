/*
 * Wraps a string as a case-insensitive key: hashCode lowercases the value, so "Abc" and "ABC" are
 * equal and hash alike. A null value throws on equals or hashCode.
 */
package app.clinical;

public final class CaseInsensitiveKey2
{
	private String value = null;

	public CaseInsensitiveKey2(String v)
	{
		this.value = v;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof CaseInsensitiveKey2))
		{
			return false;
		}
		String otherValue = ((CaseInsensitiveKey2) other).value;
		return this.value.equalsIgnoreCase(otherValue);
	}

	@Override
	public int hashCode()
	{
		String lowercased = this.value.toLowerCase();
		return lowercased.hashCode();
	}

	public String getValue()
	{
		return this.value;
	}
}
