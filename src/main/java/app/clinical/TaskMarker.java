/*
 * Declares no members, so implementing it adds no methods; it only gives other code a type to test
 * for or require.
 */
package app.clinical;

public interface TaskMarker {
}
