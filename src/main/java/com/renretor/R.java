package com.renretor;

public final class R {
    private R() {}

    public static final class attr {
        public static final int animationDuration = 2130968629;
        public static final int linesLimit = 2130969100;
        public static final int textScale = 2130969341;

        private attr() {}
    }

    public static final class styleable {
        public static final int AutoscaleEditText_animationDuration = 0;
        public static final int AutoscaleEditText_linesLimit = 1;
        public static final int AutoscaleEditText_textScale = 2;
        public static final int[] AutoscaleEditText = new int[]{2130968629, 2130969100, 2130969341};

        private styleable() {}
    }
}
