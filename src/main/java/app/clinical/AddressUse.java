package app.clinical;

/**
 * When read through parseEnum, constant names must equal the code text.
 */
public enum AddressUse {

    home,
    work,
    temp,
    old

}
