/*
 * A LabelSource that also supplies an extra string through getExtra.
 */
package app.clinical;

public interface ExtendedLabelSource extends LabelSource {
   public String getExtra();
}
