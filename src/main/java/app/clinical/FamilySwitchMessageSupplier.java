/*
 * Background producer for switchTo: produce runs switchErrorMessage with the stored mode and
 * returns its string, which is null on success.
 */
package app.clinical;

class FamilySwitchMessageSupplier implements Producer {
    final int mode;
    final FamilyMemberSwitcher owner;

    FamilySwitchMessageSupplier(FamilyMemberSwitcher owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public Object produce() {
        return computeMessage();
    }

    public String computeMessage() {
        return owner.switchErrorMessage(mode);
    }
}
