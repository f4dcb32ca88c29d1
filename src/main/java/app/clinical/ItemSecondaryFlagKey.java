/*
 * Transformer giving, for a template, whether it is reference data.
 */
package app.clinical;

final class ItemSecondaryFlagKey extends Transformer {
	public Boolean getSecondaryFlag( Template item ) {
		return item.isReferenceData();
	}

	@Override
	public Object transform( Object o ) {
		return getSecondaryFlag( (Template)o );
	}
}
