/*
 * Abstract contract for a provenance backed by a token. Subclasses supply the token, subject and
 * activity, validate the token against a session token, validate the provenance itself, and build
 * a reverse registry string. Binary field I/O only logs.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;

public abstract class FhirJwtProvenance extends FhirObject {

    public abstract String getToken();

    public abstract ValidationOutcome validateToken(String sessionToken);

    public abstract ValidationOutcome validateProvenance();

    public abstract String buildReverseRegistry();

    public abstract String getSubject();

    public abstract AbstractFhirResource getActivity();

    @Override
    public void readFields(DataInput _in) {
        Log.debug("readExternalData is no implemented for PxAbstractFhirJwtProvenance");
    }

    @Override
    public void writeFields(DataOutput _out) {
        Log.debug("writeExternalData is no implemented for PxAbstractFhirJwtProvenance");
    }
}
