package com.norlavia.merchant;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static int msg = 2130837504;
        public static int msg2 = 2130837505;
        public static int msg3 = 2130837506;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2130903040;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_app_launcher = 2130771968;
        public static int ic_photo_chat = 2130771969;
        public static int logo = 2130771970;
    }
}
