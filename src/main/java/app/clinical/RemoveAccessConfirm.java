/*
 * Outcome of the remove-access confirmation: accepting revokes access by the staff member's unique
 * id, and rejecting does nothing.
 */
package app.clinical;

class RemoveAccessConfirm implements ShareDecision {
	final StaffRole staffMember;
	final FamilyListPanel owner;

	RemoveAccessConfirm(FamilyListPanel panel, StaffRole staffMember) {
		owner = panel;
		this.staffMember = staffMember;
	}

	@Override
	public void accept() {
		String uniqueId = this.staffMember.getUniqueId();
		owner.revokeAccess(uniqueId);

	}

	@Override
	public void reject() {

	}
}
