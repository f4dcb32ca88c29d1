/*
 * Declares parsing a count from text and appending to a StringBuilder.
 */
package app.clinical;

public interface CountingAppender {

    int parseCount(String text);

    void appendTo(StringBuilder builder);

}
