package app.clinical;

/**
 * Class representation of a FHIR PositiveInt type. Primitive type.
 */
public class PositiveIntType extends IntegerType {
	
	public PositiveIntType() {
		
	}
	
	/**
	 * Stores value as given through setIntegerValue. Reading and writing are inherited from
	 * IntegerType; only the type name differs.
	 */
	public static PositiveIntType ofPositive(int value) {
		PositiveIntType it = new PositiveIntType();
		it.setIntegerValue(new Integer(value));
		return it;
	}
	
	@Override
	public String getTypeName() {
		return "PositiveInt";
	}
	
}
