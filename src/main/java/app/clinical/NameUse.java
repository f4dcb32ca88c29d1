/*
 * Lists human name uses as bare constants, without CodeValue methods.
 */
package app.clinical;

public enum NameUse {

    usual,
    official,
    temp,
    nickname,
    anonymous,
    old,
    maiden

}
