package app.clinical;

/**
 * When read through parseEnum, constant names must equal the code text.
 */
public enum AddressType {

    postal,
    physical,
    both

}
