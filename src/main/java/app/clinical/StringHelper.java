package app.clinical;

public final class StringHelper {
}
