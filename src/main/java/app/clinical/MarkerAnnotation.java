/*
 * Declares an annotation with no elements.
 */
package app.clinical;

public @interface MarkerAnnotation
{
	// Marker.
}
