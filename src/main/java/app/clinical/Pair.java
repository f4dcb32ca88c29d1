/*
 * Stores two values as plain Objects, so each typed setter boxes a primitive into one wrapper
 * class and each typed getter casts back to that same wrapper. Equality and hashing are null-aware
 * and delegate to the two elements. The static helpers treat a DataList whose elements are all
 * Pairs as an association list: findSecond looks up a value by its first element, and getFirsts
 * collects the first elements. FIRST_COMPARATOR sorts such lists by first value read as a String.
 */
package app.clinical;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Holds two untyped values. The typed getters cast to the exact wrapper class, so a value stored
 * as an Integer throws ClassCastException when read with getFirstLong. Both values must be
 * serializable for a Pair to serialize.
 *
 * @param <A> the type of the first value
 * @param <B> the type of the second value
 */
@SuppressWarnings("unchecked")
public class Pair<A, B>
    implements Serializable
{
    /**
     * Declared as Object rather than A and B, so setFirst(Object) and setSecond(Object) accept any
     * type. A mismatch with the type parameter only shows when a caller uses the result of
     * getFirst or getSecond.
     */
    private Object first = null;
    private Object second = null;

    public Pair(A obj1, B obj2)
    {
        this.first  = obj1;
        this.second = obj2;
    }

    public A getFirst()
    {
        return (A) this.first;
    }

    public B getSecond()
    {
        return (B) this.second;
    }

    public A getFirstValue()
    {
        return (A) this.first;
    }

    public void setFirst(Object obj)
    {
        this.first = obj;
    }

    public B getSecondValue()
    {
        return (B) this.second;
    }

    public void setSecond(Object obj)
    {
        this.second = obj;
    }

    public long getFirstLong()
    {
        return ((Long) this.first).longValue();
    }

    public long getSecondLong()
    {
        return ((Long) this.second).longValue();
    }

    public void setFirst(long intval)
    {
        // Boxes to Long, so only getFirstLong reads the value back; getFirstInt on it throws
        // ClassCastException.
        this.setFirst(new Long(intval));
    }

    public void setSecond(long intval)
    {
        this.setSecond(new Long(intval));
    }

    public void setFirst(int i)
    {
        // The Object cast autoboxes to Integer, so the value pairs with getFirstInt and not with
        // getFirstLong.
        setFirst((Object) i);
    }

    public void setSecond(int i)
    {
        setSecond(Integer.valueOf(i));
    }

    /**
     * Int arguments pick this overload, so Pair.of(1, 2) holds Integers while Pair.of(1L, 2L)
     * holds Longs. The two pairs are not equal, because an Integer never equals a Long.
     */
    public static Pair of(int i, int j)
    {
        return new Pair(i, j);
    }

    public int getFirstInt()
    {
        return ((Integer) this.first).intValue();
    }

    public int getSecondInt()
    {
        return ((Integer) this.second).intValue();
    }

    public short getFirstShort()
    {
        return ((Short) this.first).shortValue();
    }

    public short getSecondShort()
    {
        return ((Short) this.second).shortValue();
    }

    public static Pair of(long l1, long l2)
    {
        return new Pair(new Long(l1), new Long(l2));
    }

    public static Pair of(float f1, float f2)
    {
        return new Pair(new Float(f1), new Float(f2));
    }

    public boolean getFirstBoolean()
    {
        return ((Boolean) this.first).booleanValue();
    }

    public void setFirst(boolean value)
    {
        setFirst(new Boolean(value));
    }

    public boolean getSecondBoolean()
    {
        return ((Boolean) this.second).booleanValue();
    }

    public void setSecond(boolean value)
    {
        setSecond(new Boolean(value));
    }

    public float getFirstFloat()
    {
        return ((Float) this.first).floatValue();
    }

    public void setFirst(float value)
    {
        setFirst(new Float(value));
    }

    public float getSecondFloat()
    {
        return ((Float) this.second).floatValue();
    }

    public void setSecond(float value)
    {
        setSecond(new Float(value));
    }

    public double getFirstDouble()
    {
        return ((Double) this.first).doubleValue();
    }

    public double getSecondDouble()
    {
        return ((Double) this.second).doubleValue();
    }

    public void setFirst(double value)
    {
        setFirst(new Double(value));
    }

    public void setSecond(double value)
    {
        setSecond(new Double(value));
    }

    public byte getFirstByte()
    {
        return ((Byte) this.first).byteValue();
    }

    public byte getSecondByte()
    {
        return ((Byte) this.second).byteValue();
    }

    public void setFirst(byte value)
    {
        setFirst(new Byte(value));
    }

    public void setSecond(byte value)
    {
        setSecond(new Byte(value));
    }

    @Override public String toString()
    {
        return "First: " + this.first + " - Second: " + this.second;
    }

    @Override public int hashCode()
    {
        int hash = 0x01;
        int firstHash = 0x00;
        if (this.first != null)
        {
            firstHash = this.first.hashCode();
        }
        int secondHash = 0x00;
        if (this.second != null)
        {
            secondHash = secondHash + this.second.hashCode();
        }
        // Example: with both elements null this gives 31 * (31 * 1 + 0) + 0 = 961. Equal elements
        // give equal hashes, which matches equals.
        hash = 31 * (31 * hash + firstHash) + secondHash;
        return hash;
    }

    @Override public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof Pair))
        {
            return false;
        }
        Pair other = (Pair) obj;
        if (!valuesEqual(this.first, other.first))
        {
            return false;
        }
        if (!valuesEqual(this.second, other.second))
        {
            return false;
        }
        return true;
    }

    private boolean valuesEqual(Object val1, Object val2)
    {
        // Two nulls match and null never matches a non-null value; otherwise the elements' own
        // equals decides.
        if ((val1 == null) || (val2 == null))
        {
            return (val1 == val2);
        }
        return val1.equals(val2);
    }

    /**
     * Scans in list order and returns the second value of the first Pair whose first value equals
     * match. Pairs with a null first are skipped, so a null match finds nothing. A null result
     * means either no match or a match whose second is null. Every element must be a Pair, or a
     * ClassCastException is thrown.
     */
    public static Object findSecond(DataList list, Object match)
    {
        int size = list.size();
        for (int i = 0; i < size; ++i)
        {
            Pair t = (Pair) list.get(i);
            Object first = t.getFirstValue();
            if (first == null)
            {
                continue;
            }
            if (first.equals(match))
            {
                return t.getSecondValue();
            }
        }
        return null;
    }

    public static DataList getFirsts(DataList list)
    {
        DataList rtn = new DataList();
        // A null or empty input yields a new empty list, never null.
        if (DataList.isNullOrEmpty(list))
        {
            return rtn;
        }
        for (int i = 0; i < list.size(); ++i)
        {
            // One add per pair, in list order, including pairs whose first value is null.
            rtn.add(((Pair) list.get(i)).getFirstValue());
        }
        return rtn;
    }

    // Other names callers use for the getters above.
    public B getValue()
    {
        return getSecondValue();
    }

    /**
     * Reads the second value, which must be a Boolean.
     */
    public boolean getFlag()
    {
        return getSecondBoolean();
    }

    public boolean getFirstBool()
    {
        return getFirstBoolean();
    }

    /**
     * Both values end up as Integers through the int overloads.
     */
    public void setBoth(int i, int j)
    {
        this.setFirst(i);
        this.setSecond(j);
    }

    /**
     * A single shared instance; the comparator keeps no fields, so it can be reused across sorts.
     */
    public static final Comparator FIRST_COMPARATOR = new PairFirstComparator();

}
