package lanvizo.com.soket;

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        /**
         * @description Application's name
         */
        public static final int app_name = 2131820602;
    }
}
