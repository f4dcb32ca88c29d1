package app.clinical;

/**
 * A key that finds a record in a lookup map; keys compare by value (equals and hashCode).
 */
public interface LookupKey
{
}
