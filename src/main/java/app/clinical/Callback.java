package app.clinical;

/**
 * Single-method receiver for one untyped value.
 */
public interface Callback {
    void accept(Object data);
}
