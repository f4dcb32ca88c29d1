package app.clinical;

/**
 * Facts about the build the client runs as.
 */
public final class Platform {

    private Platform() {
    }

    /** True for a release build, one without app debug. */
    public static boolean isRelease() {
        return !AppContext.isDebugBuild();
    }
}
