package app.clinical;

/**
 * Holds a single int value that can be read and set.
 */
public interface IntValueHolder {
   void setValue(int value);
   int getValue();
}
