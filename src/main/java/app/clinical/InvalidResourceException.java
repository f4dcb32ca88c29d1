/*
 * Checked exception for resource content that cannot be accepted, carrying a changeable code
 * string that defaults to INVALID_RESOURCE.
 */
package app.clinical;

/**
 * A resource with invalid content was received.
 */
public final class InvalidResourceException extends Exception {
    private String code = "INVALID_RESOURCE";
    public InvalidResourceException(String message) {
        super(message);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
