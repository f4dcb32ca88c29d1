package app.clinical;

public final class MathUtils {
}
