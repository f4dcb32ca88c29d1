package app.clinical;

/**
 * The store's handler for Organisation entities (Organisation.HANDLER).
 */
public class OrganisationHandler implements EntityHandler
{
}
