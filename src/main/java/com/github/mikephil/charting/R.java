package com.github.mikephil.charting;

public final class R {
    public static final class color {
        public static final int colorful_1;
        public static final int colorful_10;
        public static final int colorful_11 = 2131427348;
        public static final int colorful_2;
        public static final int colorful_3;
        public static final int colorful_4;
        public static final int colorful_5;
        public static final int colorful_6;
        public static final int colorful_7;
        public static final int colorful_8;
        public static final int colorful_9;
        public static final int fresh_1;
        public static final int fresh_2;
        public static final int fresh_3;
        public static final int fresh_4;
        public static final int fresh_5;
        public static final int greens_1;
        public static final int greens_2;
        public static final int greens_3;
        public static final int greens_4;
        public static final int greens_5;
        public static final int joyful_1;
        public static final int joyful_2;
        public static final int joyful_3;
        public static final int joyful_4;
        public static final int joyful_5;
        public static final int liberty_1;
        public static final int liberty_2;
        public static final int liberty_3;
        public static final int liberty_4;
        public static final int liberty_5;
        public static final int mono_1;
        public static final int mono_2;
        public static final int mono_3;
        public static final int mono_4;
        public static final int mono_5;

        static {
            colorful_1 = 2131427346;
            colorful_10 = 2131427347;
            colorful_2 = 2131427349;
            colorful_3 = 2131427350;
            colorful_4 = 2131427351;
            colorful_5 = 2131427352;
            colorful_6 = 2131427353;
            colorful_7 = 2131427354;
            colorful_8 = 2131427355;
            colorful_9 = 2131427356;
            fresh_1 = 2131427362;
            fresh_2 = 2131427363;
            fresh_3 = 2131427364;
            fresh_4 = 2131427365;
            fresh_5 = 2131427366;
            greens_1 = 2131427371;
            greens_2 = 2131427372;
            greens_3 = 2131427373;
            greens_4 = 2131427374;
            greens_5 = 2131427375;
            joyful_1 = 2131427376;
            joyful_2 = 2131427377;
            joyful_3 = 2131427378;
            joyful_4 = 2131427379;
            joyful_5 = 2131427380;
            liberty_1 = 2131427381;
            liberty_2 = 2131427382;
            liberty_3 = 2131427383;
            liberty_4 = 2131427384;
            liberty_5 = 2131427385;
            mono_1 = 2131427388;
            mono_2 = 2131427389;
            mono_3 = 2131427390;
            mono_4 = 2131427391;
            mono_5 = 2131427392;
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230733;
        public static final int activity_vertical_margin = 2131230742;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837762;
    }

    public static final class string {
        public static final int app_name = 2131034176;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296259;
        public static final int AppTheme = 2131296324;
    }
}
