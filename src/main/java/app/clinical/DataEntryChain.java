package app.clinical;

/**
 * The data entry rules that apply to a patient, run one after another; onDone runs when the last
 * is finished (or at once when there are none).
 */
public class DataEntryChain
{
	private final Runnable onDone;
	private final DataList rules = new DataList();

	public DataEntryChain(Runnable onDone)
	{
		this.onDone = onDone;
	}

	public void add(DataEntryRule rule)
	{
		rules.add(rule);
	}

	public DataList getRules()
	{
		return rules;
	}

	public boolean isEmpty()
	{
		return rules.isEmpty();
	}

	public Runnable getOnDone()
	{
		return onDone;
	}
}
