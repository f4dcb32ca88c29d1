/*
 * Transformer boxing a warning's id as an Integer, used as PrescribingWarning.ID_KEY to filter by
 * rule id.
 */
package app.clinical;

final class WarningIdKey extends Transformer
{
    public Integer extractId(final PrescribingWarning warning) {
        return new Integer(warning.getId());
    }

    @Override
    public Object transform(final Object object) {
        return extractId((PrescribingWarning)object);
    }
}
