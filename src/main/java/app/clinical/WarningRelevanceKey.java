/*
 * Transformer boxing a warning's relevance as a Short, matching the Short values that WarningRules
 * filters on and sorts.
 */
package app.clinical;

final class WarningRelevanceKey extends Transformer
{
    public Short extractRelevance(final PrescribingWarning warning) {
        return new Short(warning.getRelevance());
    }

    @Override
    public Object transform(final Object object) {
        return extractRelevance((PrescribingWarning)object);
    }
}
