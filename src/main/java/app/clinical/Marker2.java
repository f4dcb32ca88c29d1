/*
 * An interface with no methods; implementing it only gives a class this extra type.
 */
package app.clinical;

public interface Marker2
{
}
