/*
 * Transformer giving, for a template, whether it can submit an online consultation.
 */
package app.clinical;

final class ItemFlagKey extends Transformer {
	public Boolean getFlagged( Template item ) {
		return item.canSubmitOnlineConsultation();
	}

	@Override
	public Object transform( Object o ) {
		return getFlagged( (Template)o );
	}
}
