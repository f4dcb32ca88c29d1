/*
 * Orders membership templates by name, then by the price of their charge.
 */
package app.clinical;

/**
 * A FieldComparator implementation for membership templates -- name, then charge amount
 */
final class NameOwnerKeys
  extends FieldComparator
{
  public String nameOf(MembershipTemplate template) {
    return template.getName();
  }

  public Money ownerOf(MembershipTemplate template) {
    Charge charge = template.getCharge();
    // A template with no charge compares as a zero amount with two decimal places rather than as
    // null.
    if (charge == null) return Money.zeroTwoDp();
    return charge.getPrice();
  }

  @Override
  public Comparable secondaryKey(Object x) {
    return ownerOf((MembershipTemplate)x);
  }

  @Override
  public Comparable primaryKey(Object x) {
    return nameOf((MembershipTemplate)x);
  }
}
