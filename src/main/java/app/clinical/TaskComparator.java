/*
 * Orders entities in three tiers. Those in insert mode come first, ordered by unsaved id;
 * third-party ones come next, ordered by their unique id string; all others come last, ordered by
 * their unique id parsed as a long.
 */
package app.clinical;

import java.util.Comparator;

/**
 * A comparator for tasks
 */
public final class TaskComparator implements Comparator
{
	public int compareTasks(UniqueEntity a, UniqueEntity b)
	{
		boolean insertA = a.getInsertMode();
		boolean insertB = b.getInsertMode();

		int result = 0;

		if ((insertA) && (insertB))
		{
			int unsavedIdA = UniqueEntity.getUnsavedIdOf(a);
			int unsavedIdB = UniqueEntity.getUnsavedIdOf(b);

			// Only the sign of the difference is kept, so the result is -1, 0 or 1.
			result = unsavedIdA - unsavedIdB;
			result = Integer.signum(result);
		}
		else if ((insertA) && (!insertB))
		{
			result = -1;
		}
		else if ((insertB) && (!insertA))
		{
			result = 1;
		}
		else
		{
			boolean thirdPartyA = a.isThirdParty();
			boolean thirdPartyB = b.isThirdParty();

			if ((thirdPartyA) && (thirdPartyB))
			{
				String idB = b.getUniqueId();
				String idA = a.getUniqueId();
				// Third-party ids compare as text, so "10" sorts before "9".
				result = idA.compareTo (idB);
			}
			else if ((thirdPartyA) && (!thirdPartyB))
			{
				result = -1;
			}
			else if ((thirdPartyB) && (!thirdPartyA))
			{
				result = 1;
			}
			else
			{
				long idA = StringUtils.parseLong(a.getUniqueId());
				long idB = StringUtils.parseLong(b.getUniqueId());

				// Here the ids compare as numbers, so 9 comes before 10.
				result = Long.signum(idA - idB);
			}
		}

		return result;
	}

	public int compare(Object a, Object b)
	{
		return compareTasks((UniqueEntity) a, (UniqueEntity) b);
	}
}
