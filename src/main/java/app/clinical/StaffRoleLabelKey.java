/*
 * Transformer that labels a staff role as its full name followed by its description in brackets;
 * buildLabelList uses it.
 */
package app.clinical;

final class StaffRoleLabelKey extends Transformer {
    public String transform(StaffRole role) {
        String title = role.getPersonName().getFullName();
        String desc = role.getDescriptionValue();
        return TempBuffers.concatAll(title, " (", desc, ")");
    }

    @Override
    public Object transform(Object obj) {
        return transform((StaffRole) obj);
    }
}
