/*
 * Lets an object report whether it can be dismissed and then dismiss itself.
 */
package app.clinical;

public interface Dismissible {
    
    public boolean isDismissible();

    public void dismiss();
    
}
