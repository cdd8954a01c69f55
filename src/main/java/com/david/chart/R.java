package com.david.chart;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755038;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int round_rect = 2131624049;
        public static final int triangle = 2131624061;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static final int ic_tri = 2131230984;
        public static final int msg = 2131231005;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099749;
        public static final int colorPrimary = 2131099753;
        public static final int colorPrimaryDark = 2131099754;

        private color() {
        }
    }
}
