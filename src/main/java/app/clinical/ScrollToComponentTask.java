/*
 * Deferred task that scrolls the owner's scroll pane to one component, doing nothing when that
 * component is null.
 */
package app.clinical;

import java.awt.Component;

class ScrollToComponentTask implements Runnable {
	ScrollToComponentTask(CarePlanEditScreen carePlanEditScreen, final Component component) {
		this.owner = carePlanEditScreen;
		this.component = component;
	}

	@Override
	public void run() {
		if (component != null) {
			owner.scrollPane.scrollToComponent(component);
		}
	}

	final Component component;
	final CarePlanEditScreen owner;
}
