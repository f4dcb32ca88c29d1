/*
 * Turns a PatientScoringGroupItem into its scoring group item id string. It backs
 * PatientScoringGroupItem.ITEM_ID_KEY.
 */
package app.clinical;

final class ScoringGroupItemIdKey extends Transformer {
        
        public String extract(PatientScoringGroupItem object) {
            return object.getScoringGroupItemId();
        }

        @Override
        public Object transform(Object object) {
            return extract((PatientScoringGroupItem) object);
        }
}
