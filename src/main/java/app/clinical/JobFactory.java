/*
 * Static pass-through from job-named methods to the numbered DataRefreshTask factories. Each
 * method returns what the factory with the same number returns. This class keeps no state and
 * caches nothing. Calls may come in any order and from any place. A caller therefore gets the same
 * results as calling DataRefreshTask directly.
 */
package app.clinical;

/**
 * The data refresh jobs queued at logon, by the job id each returns (DataRefreshTask factories).
 */
public final class JobFactory
{
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private JobFactory()
	{
	}

	/** The refresh job with id 252. */
	public static DataRefreshTask isTableIdle()
	{
		// Hands back a task object, not a yes/no answer, whatever the method name suggests.
		return DataRefreshTask.createTask252();
	}

	/** The refresh job with id 253. */
	public static DataRefreshTask dropIndexes()
	{
		return DataRefreshTask.createTask253();
	}

	/** The refresh job with id 254. */
	public static DataRefreshTask addIndexes()
	{
		return DataRefreshTask.createTask254();
	}

	/** The refresh job with id 295. */
	public static DataRefreshTask createOtherTask()
	{
		// The one descriptively named method whose number (295) sits out of sequence with the
		// named group above.
		return DataRefreshTask.createTask295();
	}

	/**
	 * From here on, each method's name carries the same number as the DataRefreshTask factory it
	 * calls.
	 */
	public static DataRefreshTask createTask258()
	{
		return DataRefreshTask.createTask258();
	}

	public static DataRefreshTask createTask260()
	{
		return DataRefreshTask.createTask260();
	}

	public static DataRefreshTask createTask261()
	{
		return DataRefreshTask.createTask261();
	}

	public static DataRefreshTask createTask262()
	{
		return DataRefreshTask.createTask262();
	}

	public static DataRefreshTask createTask265()
	{
		return DataRefreshTask.createTask265();
	}

	public static DataRefreshTask createTask267()
	{
		return DataRefreshTask.createTask267();
	}

	public static DataRefreshTask createTask272()
	{
		return DataRefreshTask.createTask272();
	}

	public static DataRefreshTask createTask273()
	{
		return DataRefreshTask.createTask273();
	}

	public static DataRefreshTask createTask285()
	{
		return DataRefreshTask.createTask285();
	}

	public static DataRefreshTask createTask290()
	{
		return DataRefreshTask.createTask290();
	}

	public static DataRefreshTask createTask291()
	{
		return DataRefreshTask.createTask291();
	}

	public static DataRefreshTask createTask292()
	{
		return DataRefreshTask.createTask292();
	}

	public static DataRefreshTask createTask293()
	{
		return DataRefreshTask.createTask293();
	}

	public static DataRefreshTask createTask294()
	{
		return DataRefreshTask.createTask294();
	}

	public static DataRefreshTask createTask297()
	{
		return DataRefreshTask.createTask297();
	}

	public static DataRefreshTask createTask298()
	{
		return DataRefreshTask.createTask298();
	}

	public static DataRefreshTask createTask299()
	{
		return DataRefreshTask.createTask299();
	}

	/**
	 * Changing which factory a method calls changes which refresh job its callers queue.
	 */
	public static DataRefreshTask createTask300()
	{
		return DataRefreshTask.createTask300();
	}

	public static DataRefreshTask createTask301()
	{
		return DataRefreshTask.createTask301();
	}

	public static DataRefreshTask createTask302()
	{
		return DataRefreshTask.createTask302();
	}

	public static DataRefreshTask createTask308()
	{
		return DataRefreshTask.createTask308();
	}

	public static DataRefreshTask createTask314()
	{
		return DataRefreshTask.createTask314();
	}

	/**
	 * The highest-numbered job exposed here.
	 */
	public static DataRefreshTask createTask315()
	{
		return DataRefreshTask.createTask315();
	}
}
