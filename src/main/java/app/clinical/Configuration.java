package app.clinical;

/**
 * Marks the platform classes that hold or apply the client's configuration.
 */
public interface Configuration
{
}
