package lanvizo.com.iqsits;

/**
 * Serves as a container for compile-time constants (as {@code int}s, generally)
 * used to identify resources in the APK.
 * This class is not meant to be instantiated.
 */
public final class R {
    @SuppressWarnings("CheckStyle")
    private R() {}

    /** Constants identifying the application's string resources. */
    public static final class string {
        public static final int app_name = 2131820602;

        @SuppressWarnings("CheckStyle")
        private string() {}
    }
}
