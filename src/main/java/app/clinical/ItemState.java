/*
 * The checkbox states a row can be given: visible and usable, visible but inert, or hidden and
 * inert.
 */
package app.clinical;

public enum ItemState
{
  ENABLED,
  DISABLED,
  HIDDEN;
}
