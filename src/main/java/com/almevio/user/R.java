package com.almevio.user;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int activity_about_us = 2131558429;
        public static final int activity_my_collect_list = 2131558471;
        public static final int activity_setting = 2131558511;
        public static final int activity_user_info = 2131558526;
        public static final int dialog_logout = 2131558573;
        public static final int dialog_photo_choose = 2131558577;
        public static final int dialog_picker_calendar = 2131558578;
        public static final int dialog_sex_choose = 2131558585;
        public static final int layout_my_collect_item = 2131558769;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int bg_ffffff_corner12 = 2131230919;

        private drawable() {
        }
    }

    public static final class color {
        public static final int color_5179FF = 2131099733;

        private color() {
        }
    }

    public static final class string {
        public static final int about_github = 2132017538;
        public static final int about_main_link = 2132017543;
        public static final int about_project = 2132017546;
        public static final int about_us = 2132017550;
        public static final int about_wechat = 2132017554;
        public static final int collect_my = 2132018033;
        public static final int mine_collect = 2132019009;
        public static final int mine_setting = 2132019060;
        public static final int setting_account_safe = 2132020044;
        public static final int setting_clear_cache = 2132020045;
        public static final int setting_clear_cache_tips = 2132020046;
        public static final int setting_confirm_logout = 2132020047;
        public static final int setting_current_version = 2132020048;
        public static final int setting_info_about = 2132020049;
        public static final int setting_logout = 2132020050;
        public static final int setting_newest_version = 2132020051;
        public static final int setting_user_info = 2132020053;
        public static final int user_album = 2132020346;
        public static final int user_info_birthday = 2132020349;
        public static final int user_info_head = 2132020350;
        public static final int user_info_input_birthday = 2132020351;
        public static final int user_info_input_name = 2132020352;
        public static final int user_info_input_signature = 2132020353;
        public static final int user_info_name = 2132020354;
        public static final int user_info_phone = 2132020355;
        public static final int user_info_sex = 2132020357;
        public static final int user_info_signature = 2132020358;
        public static final int user_pictures = 2132020364;
        public static final int user_sex_boy = 2132020366;
        public static final int user_sex_girl = 2132020367;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132082699;
        public static final int EditTextStyle = 2132082996;

        private style() {
        }
    }

    public static final class id {
        public static final int calendarView = 2131361996;
        public static final int cl_about_us = 2131362050;
        public static final int cl_account_safe = 2131362051;
        public static final int cl_birthday = 2131362055;
        public static final int cl_clear_cache = 2131362060;
        public static final int cl_current_version = 2131362062;
        public static final int cl_github = 2131362072;
        public static final int cl_head = 2131362074;
        public static final int cl_main_link = 2131362087;
        public static final int cl_name = 2131362092;
        public static final int cl_phone = 2131362095;
        public static final int cl_photo_album = 2131362096;
        public static final int cl_privacy_policy = 2131362098;
        public static final int cl_root = 2131362105;
        public static final int cl_sex = 2131362111;
        public static final int cl_sex_boy = 2131362112;
        public static final int cl_sex_girl = 2131362113;
        public static final int cl_signature = 2131362114;
        public static final int cl_take_pictures = 2131362119;
        public static final int cl_user_info = 2131362124;
        public static final int et_name = 2131362280;
        public static final int et_signature = 2131362286;
        public static final int iv_birthday_next = 2131362591;
        public static final int iv_clear_cache = 2131362597;
        public static final int iv_current_version = 2131362601;
        public static final int iv_head = 2131362621;
        public static final int iv_head_next = 2131362622;
        public static final int iv_my_wechat = 2131362641;
        public static final int iv_name_next = 2131362642;
        public static final int iv_sex_next = 2131362665;
        public static final int iv_signature_next = 2131362666;
        public static final int recycler_view = 2131363111;
        public static final int refresh_layout = 2131363116;
        public static final int title_bar = 2131363419;
        public static final int tv_about_project = 2131363602;
        public static final int tv_apply_return = 2131363605;
        public static final int tv_apply_return_title = 2131363606;
        public static final int tv_author_name = 2131363609;
        public static final int tv_birthday = 2131363613;
        public static final int tv_cache = 2131363618;
        public static final int tv_cancel = 2131363619;
        public static final int tv_collect = 2131363623;
        public static final int tv_complete = 2131363625;
        public static final int tv_current_version = 2131363636;
        public static final int tv_desc = 2131363640;
        public static final int tv_from = 2131363669;
        public static final int tv_github = 2131363672;
        public static final int tv_github_title = 2131363673;
        public static final int tv_logout = 2131363707;
        public static final int tv_main_link = 2131363708;
        public static final int tv_main_link_title = 2131363709;
        public static final int tv_my_wechat = 2131363717;
        public static final int tv_name_title = 2131363720;
        public static final int tv_phone = 2131363738;
        public static final int tv_save = 2131363766;
        public static final int tv_sex = 2131363778;
        public static final int tv_signture = 2131363779;
        public static final int tv_time = 2131363792;
        public static final int tv_title = 2131363796;
        public static final int tv_user_info = 2131363804;
        public static final int view_empty_data = 2131363859;
        public static final int view_line1 = 2131363860;
        public static final int view_line2 = 2131363861;
        public static final int view_line_middle = 2131363862;
        public static final int view_line_top = 2131363863;

        private id() {
        }
    }
}
