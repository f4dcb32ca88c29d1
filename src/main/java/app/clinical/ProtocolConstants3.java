package app.clinical;

/**
 * Tag and attribute names of the clinical server protocol, shared by requests, reply handlers and entities.
 */
public interface ProtocolConstants3 {
}
