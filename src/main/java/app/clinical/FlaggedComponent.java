/*
 * Template component whose own Flags attribute is handled here. readFields and writeFields deal
 * with Flags first and then hand the tag to the subclass's readOwnFields or writeOwnFields. Bit 16
 * of that value decides multiple instances. The component reports itself as primary, returns
 * itself from asFlagged and uses control type 2.
 */
package app.clinical;

public abstract class FlaggedComponent extends TemplateComponent {

    /**
     * Kept apart from the F flags held by TemplateComponent.
     */
    private long flagValue = 0;

    @Override
    public boolean isPrimary(){
        return true;
    }

    @Override
    public FlaggedComponent asFlagged(){
        return this;
    }

    @Override
    public void readFields(XmlTag n) {

        flagValue = n.getLongAttributeOr("Flags", 0);

        readOwnFields(n);
    }

    public abstract void readOwnFields(XmlTag node);

    @Override
    public void writeFields(XmlTag n) {
        // Passes 0 as the default, the same value readFields uses when the attribute is missing.
        n.setLongAttributeWithDefault("Flags", flagValue, 0);
        writeOwnFields(n);
    }

    public abstract void writeOwnFields(XmlTag n);

    @Override
    public boolean isMultipleInstance() {
        return hasFlag(16L, flagValue);
    }

    @Override
    public int getTypeCode(){
        return VALUE_UNSET;
    }

    @Override
    public String getCode(){
        return null;
    }

    @Override
    public String getDisplayLabel() {
        return null;
    }

    @Override
    public int getControlType() {
        return 2;
    }

}
