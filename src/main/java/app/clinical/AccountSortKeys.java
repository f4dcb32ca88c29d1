/*
 * Orders accounts by organisation as the primary key and by ended date as the secondary key; each
 * object given must be an Account.
 */
package app.clinical;

final class AccountSortKeys extends FieldComparator
{
  public String getSortKeyByOrg(Account account)
  {
    return account.getOrg();
  }

  public FuzzyDate getSortKeyByEnded(Account account) {
    return account.getEnded();
  }

  @Override
  public Comparable getSecondaryKey(Object o) {
    return getSortKeyByEnded((Account)o);
  }

  @Override
  public Comparable getPrimaryKey(Object o) {
    return getSortKeyByOrg((Account)o);
  }
}
