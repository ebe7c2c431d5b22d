package cn.carbs.android.library;

public final class R {
    public static final class color {
        public static final int md_dialog_black_light = 2131099845;
        public static final int md_dialog_divider_dark = 2131099846;
        public static final int md_dialog_divider_light = 2131099847;
        public static final int md_dialog_gray_dark = 2131099848;
        public static final int md_dialog_green_dark = 2131099849;
        public static final int md_dialog_green_light = 2131099850;
        public static final int md_dialog_trans = 2131099851;

        private color() {
        }
    }

    public static final class dimen {
        public static final int md_dialog_bottom_button_padding = 2131165391;
        public static final int md_dialog_bottom_button_textsize = 2131165392;
        public static final int md_dialog_buttons_height = 2131165393;
        public static final int md_dialog_content_textview_height = 2131165394;
        public static final int md_dialog_content_textview_padding_left = 2131165395;
        public static final int md_dialog_content_textview_textsize = 2131165396;
        public static final int md_dialog_margin = 2131165397;
        public static final int md_dialog_title_button_margin_right = 2131165398;
        public static final int md_dialog_title_height = 2131165399;
        public static final int md_dialog_title_imageview_height = 2131165400;
        public static final int md_dialog_title_imageview_margin_left = 2131165401;
        public static final int md_dialog_title_imageview_margin_right = 2131165402;
        public static final int md_dialog_title_textview_padding = 2131165403;
        public static final int md_dialog_title_textview_textsize = 2131165404;

        private dimen() {
        }
    }

    public static final class id {
        public static final int btn_no = 2131361989;
        public static final int btn_yes = 2131361990;
        public static final int iv_title = 2131362347;
        public static final int ll_container = 2131362384;
        public static final int ll_content = 2131362385;
        public static final int rl_buttons = 2131362714;
        public static final int rl_title = 2131362715;
        public static final int tv_title = 2131362994;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_mddialog = 2131558479;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886123;

        private string() {
        }
    }

    public static final class style {
        public static final int dialog = 2131952419;

        private style() {
        }
    }

    private R() {
    }
}
