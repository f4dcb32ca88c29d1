package app.clinical;

/**
 * A membership the patient holds, found by its group name; it knows the product it was bought as.
 */
public interface Membership9
{
	Product1 getProduct();
}
