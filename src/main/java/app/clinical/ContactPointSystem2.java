/*
 * Contact point system kinds, from phone through other, as enum constants.
 */
package app.clinical;

public enum ContactPointSystem2 {
    phone,
    fax,
    email,
    pager,
    url,
    sms,
    other;        
}
