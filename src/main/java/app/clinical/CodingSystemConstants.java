/*
 * Holds two coding-system name strings and a mask for reading bytes as unsigned values.
 */
package app.clinical;

/**
 * Coding system constants
 */
public interface CodingSystemConstants {
    String MULTILEX_SYSTEM = "Multilex";

    String DMD_SYSTEM = "Dmd";

    /**
     * ANDing a byte with this gives 0 to 255, for example (byte) -1 & BYTE_MASK is 255.
     */
    int BYTE_MASK = 0xFF;
}
