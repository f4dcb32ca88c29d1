package app.clinical;

/**
 * The product a patient's membership was bought as, listed ahead of its membership templates.
 */
public interface MembershipProduct
{
}
