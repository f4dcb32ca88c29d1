/*
 * Wraps a Runnable as a PxAction whose shown name is built from a MessageFormat-style pattern and
 * arguments; running the action only runs the Runnable, and the fallback string is returned as the
 * page name.
 */
package app.clinical;

/**
 * A pseudo action whose name is formatted from a pattern and the provided arguments.
 */
class FormattedAction extends PxAction
{
    private String pattern = null;
    private String fallback = null;
    private Runnable action = null;
    private Object[] args = null;

    public FormattedAction(String pattern, String fallback, Runnable action, Object ... args)
    {
        this.pattern = pattern;
        this.fallback = fallback;
        this.action = action;
        this.args = args;
    }

    @Override
    protected void performAction()
    {
        action.run();
    }

    @Override
    public String getName()
    {
        return TranslationCalls.translateWithArgs2(pattern, args);
    }

    @Override
    public String getUntranslatedName()
    {
        // The untranslated name is built with java.text.MessageFormat, e.g. pattern "Open {0}"
        // with args ["notes"] gives "Open notes".
        return java.text.MessageFormat.format(pattern, args);
    }

    @Override
    public String getPageName()
    {
        return fallback;
    }

    @Override
    public int getActionId()
    {
        return -1;
    }
}
