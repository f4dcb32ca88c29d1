/*
 * Transformer returning a warning's code, used as PrescribingWarning.CODE_KEY for grouping and set
 * mapping.
 */
package app.clinical;

final class WarningCodeKey extends Transformer
{
    public String extractCode(final PrescribingWarning warning) {
        return warning.getCode();
    }

    @Override
    public Object transform(final Object object) {
        return extractCode((PrescribingWarning)object);
    }
}
