/*
 * Lists contact point uses as bare constants, without CodeValue methods.
 */
package app.clinical;

public enum ContactPointUse {

    home,
    work,
    temp,
    old,
    mobile

}
