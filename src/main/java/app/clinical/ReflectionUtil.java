package app.clinical;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * Utility methods for manipulating classes and objects dinamically (aka reflection)
 */
public class ReflectionUtil
{
	/**
	 * Tests if two non-null objects are of exactly the same class.
	 * 
	 */
	public static boolean sameClass(Object objA, Object objB)
	{
		// Returns false if either object is null, including when both are.
		if (objA == null || objB == null)
		{
			return false;
		}
		Class classA = objA.getClass();
		Class classB = objB.getClass();
		return sameClassType(classA, classB);
	}

	/**
	 * Tests if the two classes are equal.
	 * 
	 */
	public static boolean sameClassType(Class type1, Class type2)
	{
		// Exact equality: a subclass does not count as the same class.
		return type1.equals(type2);
	}

	/**
	 * Return the class of the given object if it is not null or null otherwise
	 * 
	 */
	public static Class classOf(Object o)
	{
		Class result = null;
		if (o != null)
		{
			result = o.getClass();
		}
		return result;
	}

	/**
	 * Return the value of the given Integer public static field in the given class
	 * 
	 * @return the value of the field or -1 if it is not found
	 */
	public static int getStaticIntField(Class klass, String fieldName)
	{
		// getFields includes inherited public fields, and the first one with a matching name wins.
		// The field must be static and readable as an int; only IllegalAccessException is caught.
		// A field holding -1 cannot be told apart from a missing one.
		Field fields[] = klass.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Field f = fields[i];
			if (f.getName().equals(fieldName))
			{
				try
				{
					return f.getInt(null);
				}
				catch (IllegalAccessException e)
				{
					Log.info("Error accesing field: " + fieldName);
					Log.error(e);
				}
			}
		}
		return -1;
	}

	/**
	 * Return the names of all the public static final integral fields declared in the given class
	 */
	public static StringList getPublicStaticFinalIntNames(Class klass)
	{
		StringList names = new StringList();
		// Only fields declared in this class are listed, not inherited ones.
		Field fields[] = klass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			Field f = fields[i];
			int modifiers = f.getModifiers();
			if (isPublicStaticFinal(modifiers) && isIntegralType(f.getType()))
			{
				names.add(f.getName());
			}
		}
		return names;
	}

	public static boolean isPublicStaticFinal(int modifiers)
	{
		return Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
			&& Modifier.isFinal(modifiers);
	}

	public static boolean isIntegralType(Class klass)
	{
		// Integral means byte, short, int or long here; char is not included.
		return klass == byte.class || klass == short.class || klass == int.class
			|| klass == long.class;
	}

	/**
	 * Instantiates the class through its public no-argument constructor.
	 */
	public static Object newInstance(Class klass) throws IllegalAccessException,
		InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Only a public no-argument constructor is found; an exception thrown inside it arrives
		// wrapped in InvocationTargetException.
		return klass.getConstructor().newInstance();
	}

	/**
	 * Get all the fields for an entire class hierarchy
	 * 
	 * @return all the fields of the entire class hierarchy
	 */
	public static DataList getAllFields(Class klass)
	{
		// Object declares no fields, so this gives every field up to the top of the hierarchy.
		return getFieldsUpTo(klass, Object.class);
	}

	/**
	 * Get all the fields from the class hierarchy up to and including the class specified
	 */
	public static DataList getFieldsUpTo(Class startClass, Class excludeSuper)
	{
		DataList result = new DataList();
		collectFields(result, startClass, excludeSuper);
		return result;
	}

	/**
	 * Collect all fields of startClass and all superclasses up to endClass.
	 */
	private static void collectFields(DataList resultList, Class startClass, Class endClass)
	{
		Field[] fields = startClass.getDeclaredFields();
		// Fields of a subclass come before those of its superclasses.
		resultList.addAllValues(fields);
		// endClass's own fields are included. If endClass is not a superclass, the walk runs to
		// the top, where getSuperclass returns null.
		if (!startClass.equals(endClass))
		{
			Class parent = startClass.getSuperclass();
			if (parent != null)
			{
				collectFields(resultList, parent, endClass);
			}
		}
	}

	/**
	 * Return the class name of a potentially null Object; a null Object returns a string
	 * representing that.
	 */
	public static String safeClassName(Object o)
	{
		if (o == null)
		{
			// A fixed marker string is returned so callers can build messages without a null
			// check.
			return "NULL CLASS";
		}
		Class clazz = o.getClass();
		return clazz.getName();
	}

}
