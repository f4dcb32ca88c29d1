/*
 * Orders PersonName objects by surname, then first name, then middle names, then title. Each step
 * uses StringUtils.compare with false as its third argument, and the next part is compared only
 * when the earlier ones tie.
 */
package app.clinical;

import java.util.Comparator;

final class PersonNameComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		// Arguments that are not PersonName objects make these casts throw ClassCastException.
		PersonName name1 = (PersonName) o1;
		PersonName name2 = (PersonName) o2;
		return compareNames(name1, name2);
	}

	public int compareNames(PersonName name1, PersonName name2) {
		int nRet = StringUtils.compare(name1.getSurname(), name2.getSurname(), false);
		if (nRet == 0) {
			nRet = StringUtils.compare(name1.getFirstName(), name2.getFirstName(), false);
			if (nRet == 0) {
				nRet = StringUtils.compare(name1.getMiddleNames(), name2.getMiddleNames(), false);
				if (nRet == 0) {
					nRet = StringUtils.compare(name1.getTitle(), name2.getTitle(), false);
				}
			}
		}

		return nRet;
	}
}
