package com.veltemex.app;

public final class R {
    private R() {}

    public static final class style {
        public static int Theme_VelteMex = 0x7f0a000a;
        private style() {}
    }

    public static final class string {
        public static int app_name = 0x7f090001;
        public static int api_base_url = 0x7f090002;
        private string() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
        private mipmap() {}
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f040006;
        private drawable() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f020008;
        public static int night_bg = 0x7f020009;
        private color() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
        private xml() {}
    }
}
