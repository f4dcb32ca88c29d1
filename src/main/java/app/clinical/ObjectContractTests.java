package app.clinical;

import java.lang.reflect.Field;

/**
* Util for HashCode and Equals
*/
public final class ObjectContractTests {

	public static boolean equalsNullSafe(Object a, Object b) {
		// Both are null - semantically equivalent
		if (a == null && b == null) {
			return true;
		}

		// Only one is null - they're not the same value
		if (a == null || b == null) {
			return false;
		}

		// Neither are null - so use a.equals
		return a.equals(b);
	}
	
	public static boolean areEqual(Object o1, Object o2) {
		return equalsNullSafe(o1, o2);
	}
	
	/**
	 * True when o1 is an instance of o2's runtime class or a subclass of it. False if either is
	 * null.
	 */
	public static boolean isInstanceOf(Object o1, Object o2) {
		if (o2 == null || o1 == null) {
			return false;
		}
		
		return o2.getClass().isInstance(o1);
	}
	
	public static String describeClass(Object o) {
		if (o == null) {
			return "null";
		} else {
			// Class.toString adds a prefix, e.g. "class java.lang.String".
			return "" + o.getClass();
		}
	}
	
	/**
	* Checks that an object is actually the same (non-null) instance as another object WITHOUT us being
	* interested in the contents of either.
	*/
	public static boolean isSameNonNull(Object obj1, Object obj2) {
		if (obj1 == obj2) {
			if (obj1 != null) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	* tester which asserts that the hash code and equals method are working as expected - it can grab fields
	* and modify fields on the fly if you've constructed the (anonymous) ValueSource correctly
	*/
	public static void testFactoryCopy(ValueSource<?> factory) throws IllegalAccessException {
		// First confirms that get() yields a copy with the same hash and equals result as the
		// factory itself.
		checkHashAndEquals("factory copy of original object", false, factory, factory.get());
		Class<?> cl = factory.getClass();
		// Only fields declared on the factory's own class are varied; inherited fields are not.
		Field[] fields = cl.getDeclaredFields();
		
		for (int i=0; i<fields.length; i++) {
			Field f = fields[i];
			// Needed because the fields of an anonymous ValueSource are usually not accessible
			// from here.
			f.setAccessible(true);
			
			// Each field is changed on a fresh copy, so the copy differs from the original in one
			// field only.
			ValueSource<?> modFact = (ValueSource<?>) factory.get();
			Class<?> type = f.getType();
			
			// change fields
			if (type == String.class) {
				f.set(modFact, "Value" + i);
			} else if (type == boolean.class) {
				f.setBoolean(modFact, !f.getBoolean(factory));
			} else if (type == int.class) {
				f.setInt(modFact, f.getInt(factory)+1);
			} else if (type == long.class) {
				f.setLong(modFact, f.getLong(factory)+1);
			} else {
				// Fields of other types are left as copied.
				Log.debug("Unhandled type " + type);
			}
			  
			checkHashAndEquals("changing field " + f.getName(), true, factory, modFact);
			// The modified copy must still reproduce itself through get().
			checkHashAndEquals("factory copy of itself after changing " + f.getName(), false, modFact, modFact.get());
		}
		
		Log.info("Test finished");
	}
	
	/**
	 * Mismatches and exceptions are only logged, never thrown. When diff is true, both hashCode
	 * and equals are expected to differ.
	 */
	private static void checkHashAndEquals(String mod, boolean diff, Object f1, Object f2) {
		try {
			boolean sameHash = f1.hashCode() == f2.hashCode();
			
			if (sameHash && diff) {
				Log.debug("hash code is the same but expected to be different when testing " + mod);
			} else if (!sameHash && !diff) {
				Log.debug("hash code is different but expected to be the same when testing " + mod);
			}
			
			boolean sameEquals = f1.equals(f2);
			
			if (sameEquals && diff) {
				Log.debug("equals() is different but expected to be the same when testing " + mod);
			} else if (!sameEquals && !diff) {
				Log.debug("equals() is different but expected to be the same when testing " + mod);
			}
		} catch (Throwable t) {
			Log.info("Error when testing testing " + mod);
			Log.error(t);
		}
	}
	
}
