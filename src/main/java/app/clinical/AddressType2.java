package app.clinical;

public enum AddressType2 {

	postal,
	physical,
	both;

	/**
	 * All three constants have a case, so none of them reaches the empty-string default.
	 */
	public String getLabel() {
		switch (AddressType2.this) {	
		case postal:
			return "Postal";
		case physical:
			return "Physical";
		case both:
			return "Postal and physical";
		default:
			return "";
		}
	}
}
