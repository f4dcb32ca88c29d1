/*
 * Abstract callback told whether an operation succeeded, with the related Patient.
 */
package app.clinical;

public abstract class ResultHandler2 {
    public ResultHandler2() {
    }

    public abstract boolean onResult(boolean success, Patient patient);
}
