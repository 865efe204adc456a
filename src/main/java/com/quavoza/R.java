package com.quavoza;

public final class R {
    private R() {}

    public static final class attr {
        public static final int layoutManager = 2130969035;
        public static final int reverseLayout = 2130969196;
        public static final int spanCount = 2130969245;
        public static final int stackFromEnd = 2130969252;

        private attr() {}
    }

    public static final class color {
        public static final int accent_color = 2131099673;
        public static final int alphabet_background_border_color = 2131099676;
        public static final int alphabet_background_color = 2131099677;
        public static final int alphabet_text_color = 2131099678;
        public static final int alphabet_text_selected_color = 2131099679;
        public static final int primary_color = 2131099895;
        public static final int primary_color_dark = 2131099896;

        private color() {}
    }

    public static final class dimen {
        public static final int alphabet_padding = 2131165265;
        public static final int alphabet_width = 2131165266;
        public static final int empty_space = 2131165369;
        public static final int font_large = 2131165388;
        public static final int font_medium = 2131165389;
        public static final int font_small = 2131165390;
        public static final int font_x_large = 2131165391;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165403;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165404;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165405;
        public static final int large_space = 2131165408;
        public static final int line_space = 2131165409;
        public static final int medium_space = 2131165422;
        public static final int small_space = 2131165609;
        public static final int xlarge_space = 2131165631;
        public static final int xxlarge_space = 2131165633;

        private dimen() {}
    }

    public static final class drawable {
        public static final int alphabet_background_color = 2131230812;
        public static final int bubble = 2131230837;
        public static final int handle = 2131231154;

        private drawable() {}
    }

    public static final class id {
        public static final int alphabet = 2131296338;
        public static final int fastscroller_bubble = 2131296594;
        public static final int fastscroller_handle = 2131296595;
        public static final int item_touch_helper_previous_elevation = 2131296656;
        public static final int tv_word = 2131296990;

        private id() {}
    }

    public static final class layout {
        public static final int fast_scroller = 2131492955;
        public static final int item_alphabet_layout = 2131492975;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131820591;

        private string() {}
    }

    public static final class styleable {
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] RecyclerView = new int[]{
                16842948,
                16842987,
                16842993,
                2130968939,
                2130968940,
                2130968941,
                2130968942,
                2130968943,
                2130969035,
                2130969196,
                2130969245,
                2130969252
        };

        private styleable() {}
    }
}
