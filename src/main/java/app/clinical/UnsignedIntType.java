package app.clinical;

/**
 * Class representation of a FHIR UnsignedInt type. Primitive type.
 */
public class UnsignedIntType extends IntegerType {
	
	public UnsignedIntType() {
		
	}
	
	/**
	 * Stores value as given through setIntegerValue. Reading and writing are inherited from
	 * IntegerType; only the type name differs.
	 */
	public static UnsignedIntType ofUnsigned(int value) {
		UnsignedIntType it = new UnsignedIntType();
		it.setIntegerValue(new Integer(value));
		return it;
	}

	@Override
	public String getTypeName() {
		return "UnsignedInt";
	}
	
	
}
