/*
 * An SQLException whose message includes the query text. The two static helpers build that message
 * and always throw, so they never return normally. The text property is separate from the message:
 * the helpers do not set it, and only setText changes it.
 */
package app.clinical;

import java.sql.SQLException;

/**
 * An SQLException that carries the query text. Query text is not
 * included in a normal SQLException, which makes deducing problems harder.
 */
public class SqlQueryException extends SQLException implements TextHolder {

	private String detail = "";


	public SqlQueryException(String reason) {
		super(reason);
	}


	public SqlQueryException(String reason, String sqlState, int vendorCode) {
		super(reason, sqlState, vendorCode);
	}


	@Override
	public String getText() {
		return this.detail;
	}


	@Override
	public void setText(String detail) {
		this.detail = detail;
	}


	public static void throwWithQuery(String msg, String query) throws SqlQueryException {
		StringBuilder sb = new StringBuilder();

		sb.append(msg)
				.append("\nSQL: [")
				.append(query)
				.append(']');

		// For a message "bad" and a query "SELECT 1", the message reads "bad", then a new line,
		// then "SQL: [SELECT 1]".
		SqlQueryException sqe = new SqlQueryException(sb.toString());
		throw sqe;
	}


	public static void throwWithDetails(int errorCode, String sqlState,
										String message, String query)
										throws SqlQueryException
	{
		StringBuilder sb = new StringBuilder("Error ");

		sb.append(errorCode)
				.append(" (")
				.append(sqlState)
				.append(")\n")

				.append("MESSAGE: ")
				.append(message)
				.append('\n')

				.append("SQL: [")
				.append(query)
				.append(']');
		// For example, code 1064, state "42000", message "syntax" and query "SELECT 1" give "Error
		// 1064 (42000)", then "MESSAGE: syntax", then "SQL: [SELECT 1]", on three lines.
		String outMessage = sb.toString();

		// The SQL state appears only in the message text; the exception itself gets an empty
		// state.
		SqlQueryException sqe = new SqlQueryException(
				outMessage,
				"",
				errorCode);
		throw sqe;
	}


}
