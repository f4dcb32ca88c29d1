/*
 * Takes a tag, a clinical entry and a result, and returns a boolean.
 */
package app.clinical;

public interface PropertyHandler {
    
    public boolean onResult(String tag, AbstractClinicalEntry entry, Object result);
}
