package com.welvodor.mopub;

public final class R {

    public static final class layout {
        public static final int banner = 2130903041;
    }

    public static final class id {
        public static final int bannerview = 2131099656;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }
}
