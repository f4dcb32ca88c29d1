/*
 * Contact point use values: mobile, home, work, temp and old.
 */
package app.clinical;

public enum ContactPointUse3 {
    mobile,
    home,
    work,
    temp,
    old;
}
