/*
 * Background producer whose result is the `ResetState` returned by
 * `FamilyMemberSwitcher.authenticateForSwitch`.
 */
package app.clinical;

class ProxySwitchTask implements Producer {
	final ProxySwitchRunnable parent;

	ProxySwitchTask(ProxySwitchRunnable parent) {
		this.parent = parent;
	}

	public ResetState switchBack() {
		return FamilyMemberSwitcher.authenticateForSwitch();
	}

	@Override
	public Object produce() {
		return switchBack();
	}
}
