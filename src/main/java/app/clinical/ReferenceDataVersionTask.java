/*
 * Applies one given reference data version for its source, without file validation, instead of the
 * latest stored version.
 */
package app.clinical;

public class ReferenceDataVersionTask extends ReferenceDataTask {
    private int version = -1;

    public ReferenceDataVersionTask(final RecordSource source, final int version) {
        super(source);
        this.version = version;
    }

    @Override
    public String getUniqueKey() {
        return Integer.toString(System.identityHashCode(this));
    }

    @Override
    public int execute() {
        return applyVersion(version, false);
    }
}
