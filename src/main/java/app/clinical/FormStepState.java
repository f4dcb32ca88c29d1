/*
 * Holds the state of one form step: two text values, the dirty, enabled and visible flags, an
 * error message, an optional action and a next label that defaults to the translated word Next.
 * The plain setters store values exactly as given. updateValues is the path that normalises the
 * text and resets the dirty flag.
 */
package app.clinical;

public class FormStepState
{
	private String firstValue = "";
	private String secondValue = "";
	private boolean dirty = false;
	private boolean enabled = false;
	private boolean visible = false;
	private String errorMessage = "";
	private Runnable action = null;
	private String nextLabel = TranslationCalls.translate("Next");

	public String getFirstValue()
	{
		return this.firstValue;
	}

	public void setFirstValue(String value)
	{
		this.firstValue = value;
	}

	public String getSecondValue()
	{
		return this.secondValue;
	}

	public void setSecondValue(String value)
	{
		this.secondValue = value;
	}

	public boolean isDirty()
	{
		return this.dirty;
	}

	public void setDirty(boolean state)
	{
		this.dirty = state;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean state)
	{
		this.enabled = state;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean state)
	{
		this.visible = state;
	}

	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	public void setErrorMessage(String message)
	{
		this.errorMessage = message;
	}

	public Runnable getAction()
	{
		return this.action;
	}

	public void setAction(Runnable action)
	{
		this.action = action;
	}

	public String getNextLabel()
	{
		return this.nextLabel;
	}

	public void setNextLabel(String label)
	{
		this.nextLabel = label;
	}

	/**
	 * True when firstValue is non-empty according to StringUtils.isEmpty. hasSecondValue does the
	 * same for secondValue.
	 */
	public boolean hasFirstValue()
	{
		return !StringUtils.isEmpty(this.firstValue);
	}

	public boolean hasSecondValue()
	{
		return !StringUtils.isEmpty(this.secondValue);
	}

	/**
	 * Normalises both inputs with StringUtils.normaliseText and then stores them. If either
	 * normalised value differs from the stored one, the dirty flag is cleared. For example,
	 * replacing first value "a" with "b" sets dirty to false, while an identical update leaves
	 * dirty as it was.
	 */
	public void updateValues(String firstValue, String secondValue)
	{
		String normalisedFirstValue = StringUtils.normaliseText(firstValue);
		String normalisedSecondValue = StringUtils.normaliseText(secondValue);
		if ((!normalisedFirstValue.equals(this.firstValue)) || (!normalisedSecondValue.equals(this.secondValue))) {
			this.dirty = false;
		}
		this.firstValue = normalisedFirstValue;
		this.secondValue = normalisedSecondValue;
	}
}
