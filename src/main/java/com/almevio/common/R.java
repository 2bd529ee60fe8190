package com.almevio.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int background = 2130968664;
        public static final int bg_color = 2130968710;
        public static final int bottomText = 2130968969;
        public static final int bottomTextColor = 2130968970;
        public static final int bottomTextVisible = 2130968971;
        public static final int data_source = 2130969275;
        public static final int editable = 2130969332;
        public static final int emptyImage = 2130969338;
        public static final int emptyPaddingBottom = 2130969339;
        public static final int emptyText = 2130969340;
        public static final int hint = 2130969476;
        public static final int inputType = 2130969515;
        public static final int isNeed = 2130969522;
        public static final int leftColor = 2130969664;
        public static final int leftDrawable = 2130969665;
        public static final int leftIcon = 2130969667;
        public static final int leftText = 2130969668;
        public static final int leftTextBold = 2130969669;
        public static final int leftTextColor = 2130969670;
        public static final int leftTextSize = 2130969671;
        public static final int leftVisible = 2130969672;
        public static final int left_Color = 2130969673;
        public static final int left_Drawable = 2130969674;
        public static final int left_Text = 2130969675;
        public static final int middleText = 2130969808;
        public static final int middleTextBold = 2130969809;
        public static final int middleTextColor = 2130969810;
        public static final int middleTextVisible = 2130969811;
        public static final int rightColor = 2130969983;
        public static final int rightDrawable = 2130969984;
        public static final int rightIcon = 2130969986;
        public static final int rightIconVisible = 2130969987;
        public static final int rightText = 2130969988;
        public static final int rightTextBold = 2130969989;
        public static final int rightTextColor = 2130969990;
        public static final int rightTextSize = 2130969991;
        public static final int rightVisible = 2130969992;
        public static final int right_Color = 2130969993;
        public static final int right_Drawable = 2130969994;
        public static final int right_Text = 2130969995;
        public static final int right_left_Drawable = 2130969997;
        public static final int showDividerLine = 2130970048;
        public static final int showStatusBar = 2130970053;
        public static final int vimg_ratio = 2130970415;
        public static final int vimg_woffset = 2130970416;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131099685;
        public static final int colorAccent = 2131099704;
        public static final int colorPrimary = 2131099705;
        public static final int colorPrimaryDark = 2131099706;
        public static final int color_0159a5 = 2131099711;
        public static final int color_0A0D08 = 2131099714;
        public static final int color_141 = 2131099716;
        public static final int color_1F2E4F = 2131099721;
        public static final int color_222427 = 2131099722;
        public static final int color_373E4F = 2131099725;
        public static final int color_3D3D3D = 2131099729;
        public static final int color_5179FF = 2131099733;
        public static final int color_550165b8 = 2131099735;
        public static final int color_777777 = 2131099743;
        public static final int color_84868B = 2131099749;
        public static final int color_898e92 = 2131099750;
        public static final int color_8f8e94 = 2131099751;
        public static final int color_979797 = 2131099752;
        public static final int color_999A99 = 2131099755;
        public static final int color_9CA6BA = 2131099756;
        public static final int color_A19584 = 2131099758;
        public static final int color_A2ABB6 = 2131099759;
        public static final int color_A7BBFF = 2131099760;
        public static final int color_AAAAAA = 2131099762;
        public static final int color_B1B8C5 = 2131099764;
        public static final int color_FFE6CE = 2131099777;
        public static final int color_FFECD4 = 2131099778;
        public static final int color_acb1b6 = 2131099779;
        public static final int color_b2d0e9 = 2131099780;
        public static final int color_b8cfe6 = 2131099781;
        public static final int color_code = 2131099782;
        public static final int color_dce0e4 = 2131099783;
        public static final int color_f0f2f4 = 2131099784;
        public static final int color_f2af00 = 2131099785;
        public static final int color_f3f7f8 = 2131099786;
        public static final int color_ff3 = 2131099787;
        public static final int color_translucence = 2131099788;
        public static final int dialog_bg = 2131099898;
        public static final int dialog_bg_press = 2131099899;
        public static final int dialog_cancel = 2131099900;
        public static final int dialog_confirm = 2131099901;
        public static final int line_color = 2131099930;
        public static final int menuLRightTxt = 2131100531;
        public static final int menuLeftTxt = 2131100532;
        public static final int purple_200 = 2131100658;
        public static final int purple_500 = 2131100659;
        public static final int purple_700 = 2131100660;
        public static final int teal_200 = 2131100689;
        public static final int teal_700 = 2131100690;
        public static final int transparent = 2131100697;
        public static final int white = 2131100711;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dialog_line_size = 2131165327;
        public static final int dialog_message_round_size = 2131165328;
        public static final int dialog_message_width = 2131165329;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_dialog_bottom_white = 2131230904;
        public static final int bg_recommend_tag = 2131230942;
        public static final int bg_recommend_tag2 = 2131230943;
        public static final int bg_vip_card = 2131230968;
        public static final int bg_vip_card1 = 2131230969;
        public static final int btn_cancel_bg = 2131230983;
        public static final int btn_confirm_bg = 2131230988;
        public static final int dialog_message_left_button = 2131231046;
        public static final int dialog_message_one_button = 2131231047;
        public static final int dialog_message_right_button = 2131231048;
        public static final int dialog_message_tips = 2131231049;
        public static final int ic_back = 2131231228;
        public static final int ic_back_84 = 2131231229;
        public static final int ic_back_white = 2131231230;
        public static final int selector_collect = 2131231832;
        public static final int selector_collect_new = 2131231833;
        public static final int shap_0a_12 = 2131231851;
        public static final int shap_2c_50 = 2131231852;
        public static final int shap_2c_60 = 2131231853;
        public static final int shap_51_4 = 2131231854;
        public static final int shap_51_48 = 2131231855;
        public static final int shap_51_50 = 2131231856;
        public static final int shap_51_60 = 2131231857;
        public static final int shap_51_8 = 2131231858;
        public static final int shap_51_ed = 2131231859;
        public static final int shap_6_9c = 2131231860;
        public static final int shap_6_ff = 2131231861;
        public static final int shap_7_48 = 2131231862;
        public static final int shap_90_50 = 2131231863;
        public static final int shap_9c_6 = 2131231864;
        public static final int shap_9c_60 = 2131231865;
        public static final int shap_e9_4 = 2131231866;
        public static final int shap_ed_8 = 2131231867;
        public static final int shap_ef_60 = 2131231868;
        public static final int shap_fc_60 = 2131231869;
        public static final int shape_bottom_radius8 = 2131231902;
        public static final int shape_f8_radius12 = 2131231947;
        public static final int shape_fail_radius16 = 2131231951;
        public static final int shape_ffffff_radius10 = 2131231969;
        public static final int shape_ffffff_radius12 = 2131231970;
        public static final int shape_ffffff_radius2 = 2131231971;
        public static final int shape_ffffff_radius4 = 2131231972;
        public static final int shape_ffffff_radius8 = 2131231973;
        public static final int shape_tab_indicator = 2131231999;
        public static final int shape_top_radius12 = 2131232005;
        public static final int shape_top_radius8 = 2131232006;
        public static final int shape_topf8_radius8 = 2131232007;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_retry = 2131361979;
        public static final int contentVip = 2131362153;
        public static final int dialogTitle = 2131362193;
        public static final int divider_line = 2131362210;
        public static final int iv_left_icon = 2131362633;
        public static final int iv_network_error = 2131362643;
        public static final int iv_no_data = 2131362645;
        public static final int leftTxtview = 2131362721;
        public static final int ll_back_layer = 2131362782;
        public static final int ll_network_error_root = 2131362799;
        public static final int ll_right_layer = 2131362809;
        public static final int ll_root = 2131362810;
        public static final int logoImg = 2131362835;
        public static final int recycler_view = 2131363111;
        public static final int refresh_layout = 2131363116;
        public static final int rightTxtview = 2131363136;
        public static final int right_iv_icon = 2131363139;
        public static final int root = 2131363176;
        public static final int sc = 2131363216;
        public static final int tvDialogNotify = 2131363490;
        public static final int tv_apply_return = 2131363605;
        public static final int tv_apply_return_title = 2131363606;
        public static final int tv_cancel = 2131363619;
        public static final int tv_dialog_confirm = 2131363641;
        public static final int tv_dialog_message_cancel = 2131363642;
        public static final int tv_dialog_message_confirm = 2131363643;
        public static final int tv_dialog_message_message = 2131363644;
        public static final int tv_dialog_message_message1 = 2131363645;
        public static final int tv_dialog_message_title = 2131363646;
        public static final int tv_left = 2131363699;
        public static final int tv_middle = 2131363713;
        public static final int tv_network_error = 2131363722;
        public static final int tv_no_data = 2131363725;
        public static final int tv_right = 2131363761;
        public static final int tv_title = 2131363796;
        public static final int v_dialog_message_line = 2131363845;
        public static final int vipSubTips = 2131363876;
        public static final int vipTips = 2131363879;
        public static final int xfTips = 2131363945;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_del_tips = 2131558555;
        public static final int dialog_login_tips = 2131558572;
        public static final int dialog_message = 2131558575;
        public static final int dialog_vip = 2131558592;
        public static final int dialog_vip_dq = 2131558593;
        public static final int dialog_vip_gq = 2131558594;
        public static final int dialog_vip_tqty = 2131558595;
        public static final int layout_network_error = 2131558770;
        public static final int layout_normal_recyclerview = 2131558771;
        public static final int layout_title_bar = 2131558773;
        public static final int mine_item = 2131558797;
        public static final int view_empty_data = 2131558894;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int dialog_vip_top_l = 2131755014;
        public static final int dialog_vip_top_r = 2131755015;
        public static final int dialog_vip_top_sc = 2131755016;
        public static final int ic_collect_normal = 2131755019;
        public static final int ic_collect_normal_new = 2131755020;
        public static final int ic_collect_selected = 2131755021;
        public static final int ic_collect_selected_new = 2131755022;
        public static final int ic_data_empty = 2131755023;
        public static final int ic_next = 2131755033;
        public static final int ic_search = 2131755037;
        public static final int icon_arrow_right = 2131755041;
        public static final int icon_login_tips = 2131755064;
        public static final int icon_logo_en = 2131755066;
        public static final int icon_logo_tc = 2131755067;
        public static final int icon_qxyj = 2131755075;
        public static final int icon_tcts = 2131755087;
        public static final int icon_tuandui = 2131755093;
        public static final int icon_vip_sc = 2131755095;
        public static final int login_tab_icon = 2131755118;
        public static final int mine_dialog_gd = 2131755119;
        public static final int mine_dialog_sc = 2131755120;
        public static final int no_net = 2131755121;
        public static final int tytq_dq_bg = 2131755122;
        public static final int vip_dialog_bg = 2131755123;
        public static final int vip_dq_tc_bg = 2131755124;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int ERROR_10000 = 2132017152;
        public static final int ERROR_10001 = 2132017153;
        public static final int ERROR_10002 = 2132017154;
        public static final int ERROR_10003 = 2132017155;
        public static final int ERROR_10004 = 2132017156;
        public static final int ERROR_10005 = 2132017157;
        public static final int ERROR_10006 = 2132017158;
        public static final int ERROR_10007 = 2132017159;
        public static final int ERROR_10008 = 2132017160;
        public static final int ERROR_10009 = 2132017161;
        public static final int ERROR_10010 = 2132017162;
        public static final int ERROR_10011 = 2132017163;
        public static final int ERROR_10012 = 2132017164;
        public static final int ERROR_10101 = 2132017165;
        public static final int ERROR_10102 = 2132017166;
        public static final int ERROR_10103 = 2132017167;
        public static final int ERROR_10104 = 2132017168;
        public static final int ERROR_10105 = 2132017169;
        public static final int ERROR_10106 = 2132017170;
        public static final int ERROR_10107 = 2132017171;
        public static final int ERROR_10108 = 2132017172;
        public static final int ERROR_10109 = 2132017173;
        public static final int ERROR_10110 = 2132017174;
        public static final int ERROR_10111 = 2132017175;
        public static final int ERROR_10201 = 2132017176;
        public static final int ERROR_10202 = 2132017177;
        public static final int ERROR_10203 = 2132017178;
        public static final int ERROR_10204 = 2132017179;
        public static final int ERROR_10205 = 2132017180;
        public static final int ERROR_10206 = 2132017181;
        public static final int ERROR_10301 = 2132017182;
        public static final int ERROR_10302 = 2132017183;
        public static final int ERROR_10303 = 2132017184;
        public static final int ERROR_10304 = 2132017185;
        public static final int ERROR_10305 = 2132017186;
        public static final int ERROR_10401 = 2132017187;
        public static final int ERROR_10402 = 2132017188;
        public static final int ERROR_10501 = 2132017189;
        public static final int ERROR_10502 = 2132017190;
        public static final int ERROR_11101 = 2132017191;
        public static final int ERROR_11102 = 2132017192;
        public static final int ERROR_11103 = 2132017193;
        public static final int ERROR_11201 = 2132017194;
        public static final int ERROR_11202 = 2132017195;
        public static final int ERROR_11203 = 2132017196;
        public static final int ERROR_11204 = 2132017197;
        public static final int ERROR_11205 = 2132017198;
        public static final int ERROR_11206 = 2132017199;
        public static final int ERROR_11207 = 2132017200;
        public static final int ERROR_21001 = 2132017201;
        public static final int ERROR_21002 = 2132017202;
        public static final int ERROR_21003 = 2132017203;
        public static final int ERROR_21101 = 2132017204;
        public static final int author_name = 2132017731;
        public static final int bind_customer_bind = 2132017736;
        public static final int bind_customer_cancel = 2132017737;
        public static final int bind_customer_message = 2132017738;
        public static final int bind_customer_question = 2132017739;
        public static final int bind_success_confirm = 2132017740;
        public static final int collect_cancel = 2132018032;
        public static final int collect_success = 2132018034;
        public static final int default_agree_permission = 2132018225;
        public static final int default_cancel = 2132018226;
        public static final int default_confirm = 2132018227;
        public static final int default_developing = 2132018229;
        public static final int default_loading = 2132018230;
        public static final int default_no_data = 2132018231;
        public static final int default_save = 2132018232;
        public static final int default_save_fail = 2132018233;
        public static final int default_save_success = 2132018234;
        public static final int dialog_head_photo_album = 2132018247;
        public static final int dialog_head_photo_cancel = 2132018248;
        public static final int dialog_head_photo_save = 2132018249;
        public static final int dialog_head_photo_take = 2132018250;
        public static final int dialog_tips_login = 2132018256;
        public static final int dialog_tips_title = 2132018257;
        public static final int dialog_vip_confirm = 2132018258;
        public static final int dialog_vip_congratulations = 2132018259;
        public static final int dialog_vip_dq_exit = 2132018260;
        public static final int dialog_vip_dq_expired = 2132018261;
        public static final int dialog_vip_dq_renew = 2132018262;
        public static final int dialog_vip_dq_renew_desc = 2132018263;
        public static final int dialog_vip_purchase_success = 2132018264;
        public static final int dialog_vip_tqty_activate = 2132018265;
        public static final int dialog_vip_tqty_exit = 2132018266;
        public static final int dialog_vip_tqty_unlock_desc = 2132018267;
        public static final int dialog_vip_unlocked = 2132018268;
        public static final int dialog_vip_zzh_confirm = 2132018269;
        public static final int dialog_vip_zzh_notify = 2132018270;
        public static final int error_network = 2132018314;
        public static final int exit = 2132018403;
        public static final int login_know_more_android = 2132018848;
        public static final int net_error_default = 2132019219;
        public static final int opened = 2132019229;
        public static final int package_expire_add_friends = 2132019231;
        public static final int package_expire_ai_functions = 2132019232;
        public static final int package_expire_chat_roaming = 2132019233;
        public static final int package_expire_enterprise_privileges = 2132019234;
        public static final int package_expire_enterprise_title = 2132019235;
        public static final int package_expire_enterprise_vip = 2132019236;
        public static final int package_expire_expired_message = 2132019237;
        public static final int package_expire_items_count = 2132019238;
        public static final int package_expire_not_now = 2132019239;
        public static final int package_expire_personal_items_count = 2132019240;
        public static final int package_expire_personal_privileges = 2132019241;
        public static final int package_expire_personal_privileges_expired = 2132019242;
        public static final int package_expire_personal_title = 2132019243;
        public static final int package_expire_personal_vip = 2132019244;
        public static final int package_expire_privileges_expired = 2132019245;
        public static final int package_expire_renew = 2132019246;
        public static final int package_expire_sub_account = 2132019247;
        public static final int purchase_remind_title = 2132019850;
        public static final int purchase_success_desc = 2132019856;
        public static final int purchase_success_title = 2132019858;
        public static final int purchase_success_title_hilight = 2132019859;
        public static final int setting_privacy_policy = 2132020052;
        public static final int teamrole_notify_success = 2132020164;
        public static final int title = 2132020166;
        public static final int vip_experience_to = 2132020421;
        public static final int vip_expired_person_desc = 2132020423;
        public static final int vip_expired_teamrole_desc = 2132020426;
        public static final int vip_expired_teamrole_notification = 2132020427;
        public static final int vip_expired_title = 2132020428;
        public static final int vip_expiring_soon = 2132020430;
        public static final int vip_gq_tips = 2132020435;
        public static final int vip_gq_xf_tips = 2132020436;
        public static final int vip_limit_desc = 2132020441;
        public static final int vip_limit_go_vip = 2132020442;
        public static final int vip_limit_not_now = 2132020444;
        public static final int vip_limit_personal_desc = 2132020445;
        public static final int vip_limit_personal_vip = 2132020446;
        public static final int vip_limit_recommended = 2132020447;
        public static final int vip_limit_team_desc = 2132020448;
        public static final int vip_limit_team_vip = 2132020449;
        public static final int vip_limit_title = 2132020450;
        public static final int vip_recharge_success = 2132020495;
        public static final int vip_tips = 2132020514;
        public static final int vip_to_renew = 2132020515;
        public static final int vip_tqty_tips = 2132020517;
        public static final int vip_yj_go_recharge = 2132020535;
        public static final int vip_yj_message = 2132020536;
        public static final int vip_yj_not_now = 2132020537;

        private string() {
        }
    }

    public static final class style {
        public static final int tabLayoutStyle = 2132083910;
        public static final int titleBarStyle = 2132083911;

        private style() {
        }
    }

    public static final class styleable {
        public static final int EmptyDataView_bg_color = 0;
        public static final int EmptyDataView_emptyImage = 1;
        public static final int EmptyDataView_emptyPaddingBottom = 2;
        public static final int EmptyDataView_emptyText = 3;
        public static final int TitleBar_background = 0;
        public static final int TitleBar_bottomText = 1;
        public static final int TitleBar_bottomTextColor = 2;
        public static final int TitleBar_bottomTextVisible = 3;
        public static final int TitleBar_leftIcon = 4;
        public static final int TitleBar_leftText = 5;
        public static final int TitleBar_leftTextBold = 6;
        public static final int TitleBar_leftTextColor = 7;
        public static final int TitleBar_leftTextSize = 8;
        public static final int TitleBar_leftVisible = 9;
        public static final int TitleBar_middleText = 10;
        public static final int TitleBar_middleTextBold = 11;
        public static final int TitleBar_middleTextColor = 12;
        public static final int TitleBar_middleTextVisible = 13;
        public static final int TitleBar_rightIcon = 14;
        public static final int TitleBar_rightIconVisible = 15;
        public static final int TitleBar_rightText = 16;
        public static final int TitleBar_rightTextBold = 17;
        public static final int TitleBar_rightTextColor = 18;
        public static final int TitleBar_rightTextSize = 19;
        public static final int TitleBar_rightVisible = 20;
        public static final int TitleBar_showDividerLine = 21;
        public static final int TitleBar_showStatusBar = 22;
        public static final int VideoImageView_vimg_ratio = 0;
        public static final int VideoImageView_vimg_woffset = 1;
        public static final int editItemView_data_source = 0;
        public static final int editItemView_editable = 1;
        public static final int editItemView_hint = 2;
        public static final int editItemView_inputType = 3;
        public static final int editItemView_isNeed = 4;
        public static final int editItemView_left_Color = 5;
        public static final int editItemView_left_Drawable = 6;
        public static final int editItemView_left_Text = 7;
        public static final int editItemView_right_Color = 8;
        public static final int editItemView_right_Drawable = 9;
        public static final int editItemView_right_Text = 10;
        public static final int editItemView_right_left_Drawable = 11;
        public static final int menuItemView_leftColor = 0;
        public static final int menuItemView_leftDrawable = 1;
        public static final int menuItemView_leftText = 2;
        public static final int menuItemView_leftTextSize = 3;
        public static final int menuItemView_rightColor = 4;
        public static final int menuItemView_rightDrawable = 5;
        public static final int menuItemView_rightText = 6;
        public static final int menuItemView_rightTextSize = 7;
        public static final int[] EmptyDataView = {2130968710, 2130969338, 2130969339, 2130969340};
        public static final int[] TitleBar = {2130968664, 2130968969, 2130968970, 2130968971, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969808, 2130969809, 2130969810, 2130969811, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130970048, 2130970053};
        public static final int[] VideoImageView = {2130970415, 2130970416};
        public static final int[] editItemView = {2130969275, 2130969332, 2130969476, 2130969515, 2130969522, 2130969673, 2130969674, 2130969675, 2130969993, 2130969994, 2130969995, 2130969997};
        public static final int[] menuItemView = {2130969664, 2130969665, 2130969668, 2130969671, 2130969983, 2130969984, 2130969988, 2130969991};

        private styleable() {
        }
    }
}
