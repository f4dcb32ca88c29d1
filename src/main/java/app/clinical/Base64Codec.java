package app.clinical;

public final class Base64Codec {
}
