package app.clinical;

/**
 * The download of one reference table's rows (RetrieveFileFromWebServer) for a reference database
 * build: file (table) name, sort expression and version.
 */
public class RequestParams extends RetrieveFileMessage
{
}
