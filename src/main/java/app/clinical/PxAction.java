package app.clinical;

import java.util.Comparator;

/**
 * Base type for menu actions: subclasses supply performAction and getActionId, and callers run
 * them through perform, which logs the event and contains any throwable. Each action has a persist
 * key made of its id plus optional JSON subaction parameters; saveActions writes these keys to a
 * preference, parseAction splits one back into id and parameters, and a subclass's createSubaction
 * rebuilds an instance from those parameters. equals and hashCode use the same key, and
 * filterActions prunes lists by isVisible and isDisabled.
 */
public abstract class PxAction implements NhsConstants
{
    private static final String SEPARATOR = ":";
    private String name = null;
    private Object[] params = null;

    /**
     * Logs the action id and untranslated name before running, so each attempt is recorded even if
     * performAction fails.
     */
    public final void perform()
    {
        EventLogger.logButtonEvent("PxAction type=" + getActionId() + ", name=" + getUntranslatedName());

        try
        {
            performAction();
        }
        catch(Throwable t)
        {
            // Any Throwable, errors included, is logged here and not rethrown, so a failing action
            // does not reach the caller.
            MobileScreen.logUncaught(t, this, "performActionImpl");
        }
    }

    protected abstract void performAction();

    /** Runs the action, as perform. */
    public final void activate()
    {
        perform();
    }

    /** Runs the action, as perform. */
    public final void select()
    {
        perform();
    }

    /**
     * Default for actions without subactions: always returns null, logging the parameters when
     * some were given.
     */
    public PxAction createSubaction(JsonObject params)
    {
        if (params != null && !params.isEmpty())
        {
            Log.info("Subation parameters: " + params.toString());
            Log.debug("Unimplemented subaction for " + getName());
        }

        return null;
    }

    public JsonObject getSubactionParams()
    {
        return null;
    }

    public String getPersistKey()
    {
        // Example: action id 45 with params gives 45, a colon, then the params' JSON text; with
        // null params the key is just 45.
        String key = "" + getActionId();

        JsonObject params = getSubactionParams();

        if (params != null)
        {
            String json = params.toJsonString(false);

            // Params whose JSON contains a pipe are left out with a debug log, leaving only the
            // id; the log calls that character the preference list delimiter.
            if (json.contains("|"))
            {
                Log.debug("subaction params contains perference list delimiter: " + json + " - for action " + getName());
            }
            else
            {
                key += SEPARATOR + json;
            }
        }

        return key;
    }

    /**
     * Splits a key made by getPersistKey back into the action id and its parameters.
     * */
    public static Pair parseAction(String key)
    {
        Pair result = null;

        try
        {
            Integer actionId = null;
            JsonObject params = null;

            String actionIdStr = key;

            // Only the first colon splits, so later colons stay inside the JSON part.
            int idx = key.indexOf(SEPARATOR);

            if (idx > -1)
            {
                actionIdStr = key.substring(0, idx);
                params = JsonObject.parse(key.substring(idx + 1));
            }

            // A non-numeric id or unparsable JSON throws, is logged below, and the method returns
            // null instead of a pair.
            actionId = new Integer(actionIdStr);

            result = new Pair(actionId, params);
        }
        catch (Throwable t)
        {
            Log.info("problem with action persist: " + key);
            Log.error(t);
        }

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equal when persist keys match, so separate instances with the same id and params count
        // as one; both keys are rebuilt on every comparison.
        if (obj instanceof PxAction)
        {
            PxAction other = (PxAction)obj;

            return getPersistKey().equals(other.getPersistKey());
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return getPersistKey().hashCode();
    }

    public final void setName(String name, Object... params)
    {
        // An empty argument array is stored as null, so a name without arguments keeps params
        // null.
        if (params.length == 0)
        {
            params = null;
        }

        this.name = name;
        this.params = params;
    }

    public String getName()
    {
        if (name == null)
        {
            Log.debug("Action constructed without a name in the constructor, but using the default getName implementation.");
        }

        // Translated on every call, with params as the format arguments.
        return TranslationCalls.translateWithArgs2(name, params);
    }

    public String getUntranslatedName()
    {
        if (name == null)
        {
            Log.debug("Action constructed without a name in the constructor, but using the default getUntranslatedName implementation.");
        }

        // Formats the raw name with java.text.MessageFormat; this is the text written to the event
        // log by perform.
        return name == null ? null : java.text.MessageFormat.format(name, params);
    }

    public String getPageName()
    {
        return null;
    }

    public boolean isVisible()
    {
        return true;
    }

    public boolean isDisabled()
    {
        return false;
    }

    public int getOrder()
    {
        return -1;
    }

    protected DataList getSharedActions()
    {
        return null;
    }

    public final DataList getSubactions()
    {
        // hasSubactions is passed as allowDisabled, so a subclass returning true keeps disabled
        // entries; with the default null shared list the result is null.
        return filterActions(getSharedActions(), hasSubactions());
    }

    protected boolean hasSubactions()
    {
        return false;
    }

    public boolean isEnabled()
    {
        return true;
    }

    public abstract int getActionId();

    public boolean isSingleAction()
    {
        return false;
    }

    public boolean isHidden()
    {
        return false;
    }

    public static DataList filterVisible(DataList actions)
    {
        return filterActions(actions, false);
    }

    /**
     * Returns a new list in the same order holding only visible actions and, unless allowDisabled
     * is true, only those not disabled; a null input gives null.
     */
    public static DataList filterActions(DataList actions, boolean allowDisabled)
    {
        if (actions == null)
        {
            return null;
        }

        DataList visibleActions = new DataList(actions.size());

        for (int i = 0; i < actions.size(); i++)
        {
            PxAction action = (PxAction)actions.get(i);

            if (action.isVisible() == false)
            {
                continue;
            }
            else if (allowDisabled == false && action.isDisabled() == true)
            {
                continue;
            }

            visibleActions.add(action);
        }

        return visibleActions;
    }

    public static void saveActions(long preferenceId, DataList actions)
    {
        // Replaces the preference list for preferenceId with the persist keys of the given
        // actions, in list order, then saves it through Session2.
        DataList pinnedActions = new DataList();

        for (int i = 0; i < actions.size(); i++)
        {
            PxAction action = (PxAction)actions.get(i);

            pinnedActions.add(action.getPersistKey());
        }

        Preference pref = Session2.getPreference(preferenceId);
        pref.setList(pinnedActions);
        Session2.savePreference(pref);
    }

    /**
     * Shared ordering by display name, backed by ActionNameComparator.
     */
    public static final Comparator COMPARATOR = new ActionNameComparator();
}
