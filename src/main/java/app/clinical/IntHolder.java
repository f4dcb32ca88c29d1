package app.clinical;

public final class IntHolder {
}
