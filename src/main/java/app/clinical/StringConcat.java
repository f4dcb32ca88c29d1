package app.clinical;

public final class StringConcat {
}
