package app.clinical;

/**
 * A request the patient app sends and waits for (ApiRequests.sendRequest).
 */
public interface ServerCallRequest extends ServerRequest
{
}
