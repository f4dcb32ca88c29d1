package app.clinical;

public final class LongHolder {
}
