/*
 * Exposes one display name string for showing to users.
 */
package app.clinical;

public interface NamedValue {
  String getDisplayName();
}
