package app.clinical;

import java.util.LinkedList;

/**
 * Shows showcase items one at a time from a static queue, and only the front item is ever shown.
 * An item whose id is in the saved seen list is dropped when it reaches the front, and completing
 * the front item adds its id to that list, kept as one semicolon-joined string in session
 * miscellaneous entry 10. Callers move the queue on with completeFirst, removeFirst or removeById,
 * each of which then shows the next allowed item.
 */
public abstract class ShowcaseQueue {
	
	private static LinkedList queue = new LinkedList();
	
	public static void enqueue(Showcase toAdd) {
		queue.add(toAdd);
		// Only an item added to an empty queue is shown here; later items wait until the ones
		// ahead of them are removed.
		if (queue.size() == 1)
			showFirstIfAllowed();
	}
	
	private static void showFirstIfAllowed() {
		if (CollectionUtils.isEmpty(queue)) {
			return;
		}
		
		Showcase existing = (Showcase) queue.getFirst();
		// A seen front item is removed through removeFirst, which calls back into this method, so
		// consecutive seen items are all skipped until an unseen one is shown or the queue is
		// empty.
		if (isAllowed(existing.getId())) {
			existing.show();
		} else {
			// Showcase has already been seen.
			removeFirst();
		}
	}
	
	/**
	 * Removes all showcases with the given id, dismissing the one
	 * currently at the front of the queue.
	 */
	public static void removeById(String id) {
		// Walking backwards keeps the indices still to be checked valid after a removal.
		// Dismissing the front shows the next showcase.
		for (int i = queue.size() - 1; i >= 0; i--) {
			Showcase showcase = (Showcase) queue.get(i);
			if (id.equals(showcase.getId())) {
				queue.remove(i);
				// Matching items further back are removed without dismiss being called.
				if (i == 0) {
					showcase.dismiss();
					showFirstIfAllowed();
				}
			}
		}
	}
	
	public static void clearAll() {
		// Every item is dismissed whether it was shown or not, and nothing new is shown
		// afterwards.
		for (int i = queue.size() - 1; i >= 0; i--) {
			Showcase showcase = (Showcase) queue.get(i);
			queue.remove(i);
			showcase.dismiss();
		}
	}
	
	/**
	 * Requires a non-empty queue, because LinkedList.removeFirst throws on an empty list; the same
	 * holds for removeFirst below.
	 */
	public static void completeFirst() {
		Showcase existing = (Showcase) queue.removeFirst();
		existing.onComplete();
		markSeen(existing);
		showFirstIfAllowed();
	}
	
	private static boolean isAllowed(String id) {
    	return !getSeenShowcases().contains(id);
	}

	private static DelimitedSet getSeenShowcases() {
		MiscellaneousEntry showcaseLog =
				Session2.
			getMiscellaneousEntry(10L);
    	// The set is rebuilt from the stored string on each call, so the seen state is read fresh
    	// every time.
    	return StringUtils.splitToSet(showcaseLog.getString(), ";");
	}
	
	public static boolean isSeen(ShowcaseSpec showcaseItem) {
		return !isAllowed(showcaseItem.getTag());
	}
	
	private static void markSeen(Showcase showcase) {
		String id = showcase.getId();
    	DelimitedSet seenShowcases = getSeenShowcases();
    	seenShowcases.add(id);
    	String seenShowcasesStr = DataList.join(seenShowcases, ";");
    	
    	MiscellaneousEntry showcaseLog =
				Session2.
			getMiscellaneousEntry(10L);
    	showcaseLog.setString(seenShowcasesStr);
    	Session2.saveMiscellaneousEntry(showcaseLog);
	}

	public static void removeFirst() {
		queue.removeFirst();
		showFirstIfAllowed();
	}

    public static String welcomeMessage() {
    	return TranslationCalls.translateWithArg(
    			"Welcome to {0}.", AppSession.getUserName());
    }

    public static String drawerHint() {
    	return TranslationCalls.translate(
    			"Most features can be found in the drawer. This can be accessed " +
    			"using the button in the top left, or by swiping inwards from the left " +
    			"of the screen.");
    }

    /**
     * Returns the screen's showcase specs whose target equals this widget, in the screen's order.
     */
    public static DataList getShowcaseItemsFor(ListWidget collapsible) {
    	DataList result = new DataList();
    	DataList showcaseItems = collapsible.getLayout().getScreen().getShowcaseItemIntentions();
    	for (int i = 0; i < showcaseItems.size(); i++) {
    		ShowcaseSpec item = (ShowcaseSpec) showcaseItems.get(i);
    		if (collapsible.equals(item.getTarget())) {
    			result.add(item);
    		}
    	}
    	return result;
    }

}
