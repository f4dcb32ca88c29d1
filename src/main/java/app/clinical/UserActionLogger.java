package app.clinical;

public final class UserActionLogger {
}
