/*
 * Transformer that maps each RecordExtension to its key table as a Long for key-set comparisons.
 */
package app.clinical;

final class KeyTableIdFunction extends Transformer {
    public Long keyTableOf(RecordExtension patient) {
        return new Long(patient.getKeyTable());
    }

    @Override
    public Object transform(Object obj) {
        return keyTableOf((RecordExtension) obj);
    }
}
