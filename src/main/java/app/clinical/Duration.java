/*
 * Reuses every Quantity field and format, reporting only a different type name.
 */
package app.clinical;

public class Duration extends Quantity {

	@Override
	public String getTypeName(){
		return "Duration";
	}

}
