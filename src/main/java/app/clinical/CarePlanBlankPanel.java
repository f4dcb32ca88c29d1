/*
 * Declares an empty public class with no fields or methods.
 */
package app.clinical;

public class CarePlanBlankPanel
{
}
