/*
 * Lists the three address kinds and gives each one a label for display.
 */
package app.clinical;

public enum Stu3AddressType {

	postal,
	physical,
	both;

	public String getLabel() {
		switch (Stu3AddressType.this) {	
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
