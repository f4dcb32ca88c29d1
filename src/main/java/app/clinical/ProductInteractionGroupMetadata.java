/*
 * Builds one shared table description when the class loads, from
 * MultilexDrugLinkInteractionGroupProduct.buildIndex(). getInstance always returns that one
 * object, and the private constructor stops other copies.
 */
package app.clinical;

/**
 * Table metadata of {@link ProductInteractionGroup} records, from {@link MultilexDrugLinkInteractionGroupProduct}.
 */
public final class ProductInteractionGroupMetadata extends ReferenceTableMetadata
{
	private static final ProductInteractionGroupMetadata INSTANCE = new ProductInteractionGroupMetadata();

	private ProductInteractionGroupMetadata()
	{
		super(MultilexDrugLinkInteractionGroupProduct.buildIndex());
	}

	public static ProductInteractionGroupMetadata getInstance()
	{
		return INSTANCE;
	}
}
