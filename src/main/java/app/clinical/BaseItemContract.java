package app.clinical;

/**
 * Contract for items that expose the unique id of their template.
 */
public interface BaseItemContract {

    /**
     * Retrieve the template unique identifier.
     * @return the template unique identifier
     */
    String getTemplateUniqueId();
}
