package app.clinical;

import java.util.HashSet;

/**
 * A set of record keys (codes or ids); adding a key twice keeps one.
 */
public class KeySet extends HashSet
{
}
