package app.clinical;

/**
 * An entity known by its entity (tag) name.
 */
public interface NamedEntity {
	String getEntityName();
}
