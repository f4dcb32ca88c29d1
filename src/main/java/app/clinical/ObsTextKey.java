/*
 * Transformer giving a wrapper's admission-record text, or an empty string when no record is
 * attached; ObsWrapper filters on it by lead consultant id.
 */
package app.clinical;

final class ObsTextKey extends Transformer {
	public String getText( ObsWrapper wrapper ) {
		HospitalAdmissionRecord comment = wrapper.comment;
		if (comment == null) {
			return "";
		}
		return comment.getText();
	}

	@Override
	public Object transform( Object o ) {
		return getText( (ObsWrapper)o );
	}
}
