package app.clinical;

/**
 * Single-method receiver for one value.
 */
public interface Callback<T> {
    void accept(T data);
}
