/*
 * Single-method callback that receives one value of any type.
 */
package app.clinical;

public interface ResultListener2 {

    void accept(Object value);
}
