/*
 * Transformer that reads the overridden uid from a ScoringGroupOutcomeOverrideLink; transform
 * casts its input, so any other type throws ClassCastException.
 */
package app.clinical;

final class OverridenUidKey extends Transformer {

    // Public Methods 
    public String extractOverridenUid(ScoringGroupOutcomeOverrideLink link) {
        return link.getOverridenUid();
    }

    @Override
    public Object transform(Object o) {
        return extractOverridenUid((ScoringGroupOutcomeOverrideLink) o);
    }
}
