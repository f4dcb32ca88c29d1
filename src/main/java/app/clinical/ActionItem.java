/*
 * Holds one scheduled action for an owning ActionContext: its id, its parameters, the ScoreGroup2
 * entries it covers, and a set of lists and flags, most of them reached through plain accessors.
 * The display text, the combined Session3 schedule and the key all come from the groups set
 * through setItems or setItem. Those must therefore be set before getItemText, hasItems,
 * buildSchedule or getItemKey is called. findAction and getDueTime resolve the action id against a
 * patient, while getFrequency and applyScore pass through to the owner.
 */
package app.clinical;

import java.util.Collection;

public final class ActionItem {
    
	private boolean active = false;
	
    private ActionContext context = null;
    private String actionId = "";
    private DataList parameters = null;
    /**
     * The single group behind getItemKey, kept apart from the items list that the text and
     * schedule methods read.
     */
    private ScoreGroup2 item = null;
    private DataList children = new DataList();
    private FuzzyDate date = FuzzyDate.empty();
    private DataList linkedItems = new DataList();
    private DataList sortedItems = new DataList();
    private Annotation scorer = null;
    private DataList items = null; // <ScoreGroup2>
    private boolean frequencyOverridden = false;
    
    public ActionItem(ActionContext context, String actionId, DataList parameters) {
        this.context = context;
        this.actionId = actionId;
        this.parameters = parameters;
    }
    
    public ActionItem() {}
    
    /**
     * Copies only the owner, id, parameters and scorer, sharing the same objects with the source.
     * Children, date, linked and sorted lists start fresh, and items and item start null.
     */
    public static ActionItem copyOf(ActionItem from) {
        ActionItem item = new ActionItem();
        item.context = from.context;
        item.actionId = from.actionId;
        item.parameters = from.parameters;
        item.scorer = from.scorer;
        
        return item;
    }
    
    public void addChild(ActionItem child) {
        this.children.add(child);
    }
    
    public String getItemText(){
    	DataList buffer = new DataList();
    	
        for (int i = 0; i < items.size(); i++) {
            ScoreGroup2 group = (ScoreGroup2) items.get(i);
            
            String label = group.getDisplayText();
            
            // Blank display texts are dropped, so two groups with texts "A" and "" join to just
            // "A".
            buffer.addIfNotBlank(label);
        }
        
    	return DataList.join((Collection) buffer, "\n");
    }
    
    public Session3 buildSchedule() {
    	Session3 schedule = SessionManager.newSession();
    	
        // Each group whose own schedule is not authenticated is copied into the new session in
        // list order, with a retry count of 2. Authenticated schedules are skipped, and if none is
        // copied the fresh session from SessionManager is returned.
        for (int i = 0; i < items.size(); i++) {
            ScoreGroup2 group = (ScoreGroup2) items.get(i);
            Session3 scheduled = group.getSchedule();
            
            if (!scheduled.isAuthenticated()) {
            	schedule.setRetryCount(2);
            	schedule.copyFrom(scheduled);
            }
        }
        
        // With the frequency overridden, the session also gets the translated override message,
        // and a retry count of 2 if it is still not authenticated.
        if (frequencyOverridden) {
        	
        	if (!schedule.isAuthenticated()) {
            	schedule.setRetryCount(2);
        	}
        	
        	schedule.configure(TranslationCalls.translate("Frequency overridden by the system default observations schedule as this results in a sooner next due time."),
        			true, false, false, -1);
       
        }
        
        return schedule;
    }
    
    /**
     * True only when at least one group has non-blank display text; an empty list gives false.
     */
    public boolean hasItems() {
    	if(StringUtils.isBlank(getItemText()))
    		return false;
    	
    	return true;
    }
 
    public String getItemKey() {
    	String label = item.getLabelText();
    	
        return label;
    }
    
    /**
     * Returns null straight away when MenuDefinitions rejects the id. A failed lookup is logged at
     * debug level and also returns null.
     */
    public Identifiable findAction(Patient keyTableDetails) {
    	
    	if (!MenuDefinitions.isValidValue(actionId)) {
    		return null;
    	}
    	
    	Identifiable action = EscalationRules.findKeyTableById(keyTableDetails, actionId);
    	
    	if (action == null) {
    		Log.debug("Can't find scheduled action for id " + actionId  + " on patient " + keyTableDetails.getKeyTableUniqueId());
    		
    	}
    	
    	return action;
    }
    
	/**
	 * -1 means no action was found for the id.
	 */
	public long getDueTime(Patient keyTableDetails) {
		Identifiable action = findAction(keyTableDetails);
		
		if (action == null) {
			return -1;
		}
		
		return action.getDueTime();
	}

    /**
     * The definition of the action's scoring system. Whether observations must be countersigned
     * follows the obs countersigning settings, as for a recorded perform.
     */
    public ObsDefinition getDefinition() {
        return Escalation::requiresCountersigning;
    }

    public ActionContext getOwner() {
        return context;
    }

    public void setOwner(ActionContext owner) {
        this.context = owner;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public DataList getParameters() {
        return parameters;
    }

    public void setParameters(DataList parameters) {
        this.parameters = parameters;
    }

    public ScoreGroup2 getItem() {
        return item;
    }

    public void setItem(ScoreGroup2 item) {
        this.item = item;
    }

    public DataList getChildren() {
        return children;
    }

    public void setChildren(DataList children) {
        this.children = children;
    }

    public FuzzyDate getDate() {
        return date;
    }

    public void setDate(FuzzyDate date) {
        this.date = date;
    }

    public DataList getLinkedItems() {
        return linkedItems;
    }

    public void setLinkedItems(DataList linkedItems) {
        this.linkedItems = linkedItems;
    }

    public DataList getSortedItems() {
        return sortedItems;
    }

    public void setSortedItems(DataList sortedItems) {
        this.sortedItems = sortedItems;
    }

    public Annotation getScorer() {
        return scorer;
    }

    public void setScorer(Annotation scorer) {
        this.scorer = scorer;
    }

    public DataList getItems() {
        return items;
    }

    public void setItems(DataList items) {
        this.items = items;
    }

	public boolean isFrequencyOverridden() {
		return frequencyOverridden;
	}

	public void setFrequencyOverridden(boolean value) {
		this.frequencyOverridden = value;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Falls back to ScoreGroup2.DEFAULT_FREQUENCY while no owner is set.
	 */
	public int getFrequency() {
		if (context == null) {
			return ScoreGroup2.DEFAULT_FREQUENCY;
		}
		
		return context.getFrequency();
	}

	/**
	 * Sends the score to the owner first and then to the scorer, so both must be set.
	 */
	public void applyScore(float score) {
		context.setTotalScore(score);
		scorer.setScore(score);
	}

}
