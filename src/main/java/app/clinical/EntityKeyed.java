/*
 * Pairs an entity name with a key table or unique id.
 */
package app.clinical;

public interface EntityKeyed {
  String getEntityName();
  Object getKeyTableOrUniqueId();
}//~/EntityKeyed
