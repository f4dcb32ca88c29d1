package app.clinical;

/**
 * Translatable product type names.
 */
public class ProductTypeNames implements Persistable
{

	/**
	 * Gets the translated name of the given product type, or an empty string for -1 and unknown types.
	 */
	public static String getProductTypeName(long productType)
	{
		// -1 is checked first, so it returns an empty string without the debug log that unknown
		// types produce.
		if(productType == -1)
		{
			return "";
		}

		if(productType == 0)
		{
			return TranslationCalls.translate("SystmOnline website");
		}

		if(productType == 1)
		{
			return TranslationCalls.translate("SystmOnline iOS app");
		}

		if(productType == 2)
		{
			return TranslationCalls.translate("SystmOnline Android app");
		}

		if(productType == 3)
		{
			return TranslationCalls.translate("Third Party Product");
		}

		if(productType == 4)
		{
			return TranslationCalls.translate("Airmid app");

		}

		// Unknown types are logged but also return an empty string, so the result alone cannot
		// tell them apart from -1.
		Log.debug("Unexpected productType [" + productType + "]");

		return "";

	}

}
