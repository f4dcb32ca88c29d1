package app.clinical;

import java.util.HashSet;

/**
 * The shadow map keys of the widgets in one layout; add returns false for a key already there.
 */
public class ShadowKeySet extends HashSet
{
}
