package com.almevio.login;

public final class R {
    private R() {}

    public static final class color {
        public static final int background_pressed = 2131099683;
        public static final int color_0A0D08 = 2131099714;
        public static final int color_5179FF = 2131099733;
        public static final int color_6C6B64 = 2131099741;
        public static final int color_84868B = 2131099749;
        public static final int color_A8BCFF = 2131099761;
        public static final int login_background = 2131099931;
        public static final int login_hint_text = 2131099932;
        public static final int login_text = 2131099933;

        private color() {}
    }

    public static final class dimen {
        public static final int dp_12 = 2131165380;
        public static final int dp_20 = 2131165558;
        public static final int dp_26 = 2131165690;
        public static final int dp_8 = 2131166288;
        public static final int text_size_18 = 2131167131;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bg_dialog_radius = 2131230908;
        public static final int bg_file = 2131230920;
        public static final int bg_login_btn_blue = 2131230932;
        public static final int bg_login_btn_ff = 2131230933;
        public static final int bg_login_btn_yx = 2131230934;
        public static final int bg_login_code_blue = 2131230935;
        public static final int bg_selection_role = 2131230954;
        public static final int checkbox_bg_default = 2131230999;
        public static final int checkbox_selector_login = 2131231002;
        public static final int edit_text_cursor = 2131231107;
        public static final int login_bg = 2131231606;
        public static final int login_input = 2131231607;
        public static final int login_input_fff = 2131231608;
        public static final int login_input_left = 2131231609;
        public static final int login_input_right = 2131231610;
        public static final int login_input_right_c = 2131231611;
        public static final int login_outline_filled = 2131231612;
        public static final int login_phone_selector = 2131231613;
        public static final int login_phone_zc_selector = 2131231614;
        public static final int set_pwd_selector = 2131231850;
        public static final int shape_drag_indicator = 2131231914;
        public static final int shape_f8_radius12 = 2131231947;
        public static final int shape_f8_radius16 = 2131231948;
        public static final int shape_f8_top_radius12 = 2131231949;
        public static final int shape_top_radius12 = 2131232005;
        public static final int vip_outline_filled = 2131232080;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_privacy_agree = 2131361976;
        public static final int btn_privacy_disagree = 2131361977;
        public static final int cb_agreement = 2131362016;
        public static final int cl_login_agreement = 2131362083;
        public static final int cl_login_password = 2131362084;
        public static final int cl_login_phone = 2131362085;
        public static final int cl_register_agreement = 2131362100;
        public static final int cl_register_eml = 2131362101;
        public static final int cl_register_password = 2131362102;
        public static final int cl_register_phone = 2131362103;
        public static final int emlTip = 2131362240;
        public static final int eml_login = 2131362241;
        public static final int et_company = 2131362272;
        public static final int et_confirm_pwd = 2131362274;
        public static final int et_department = 2131362276;
        public static final int et_eml = 2131362277;
        public static final int et_name = 2131362280;
        public static final int et_password = 2131362281;
        public static final int et_phone = 2131362283;
        public static final int et_position = 2131362284;
        public static final int iv_back = 2131362589;
        public static final int iv_check = 2131362594;
        public static final int iv_close = 2131362598;
        public static final int iv_login_apple = 2131362635;
        public static final int iv_login_qq = 2131362636;
        public static final int iv_login_wx = 2131362637;
        public static final int iv_password_again = 2131362646;
        public static final int iv_password_toggle = 2131362647;
        public static final int lin_phone = 2131362728;
        public static final int ljzc = 2131362744;
        public static final int ljzc_view = 2131362745;
        public static final int ljzc_view_ll = 2131362746;
        public static final int llCompany = 2131362750;
        public static final int llCompanyTips = 2131362751;
        public static final int llDepartment = 2131362754;
        public static final int llDepartmentTips = 2131362755;
        public static final int llName = 2131362764;
        public static final int llNameTips = 2131362765;
        public static final int llPosition = 2131362767;
        public static final int llPositions = 2131362768;
        public static final int llPwdTips = 2131362769;
        public static final int llPwdTipsAgain = 2131362770;
        public static final int ll_code = 2131362786;
        public static final int ll_confirm_password = 2131362787;
        public static final int ll_content = 2131362788;
        public static final int ll_languages = 2131362796;
        public static final int ll_password = 2131362803;
        public static final int ll_phone = 2131362804;
        public static final int ll_register_title = 2131362808;
        public static final int ll_service_provider = 2131362814;
        public static final int login = 2131362824;
        public static final int loginView = 2131362825;
        public static final int login_bg = 2131362826;
        public static final int login_eml = 2131362827;
        public static final int login_icon = 2131362828;
        public static final int login_phone = 2131362829;
        public static final int login_pwd = 2131362830;
        public static final int login_pwd_again = 2131362831;
        public static final int login_tips = 2131362832;
        public static final int login_view = 2131362833;
        public static final int login_yzm = 2131362834;
        public static final int noVerification = 2131362954;
        public static final int providerLl = 2131363053;
        public static final int pwd_login = 2131363086;
        public static final int qhyy = 2131363089;
        public static final int recyclerView = 2131363110;
        public static final int register_password = 2131363117;
        public static final int register_password_again = 2131363118;
        public static final int rv_provider = 2131363207;
        public static final int scroll_content = 2131363224;
        public static final int selectAccount = 2131363245;
        public static final int selectEml = 2131363246;
        public static final int selectEmlView = 2131363247;
        public static final int selectPhone = 2131363249;
        public static final int tabSelect = 2131363352;
        public static final int titleBar = 2131363412;
        public static final int title_bar = 2131363419;
        public static final int tvCode = 2131363467;
        public static final int tvCompanyTip = 2131363472;
        public static final int tvCountry = 2131363480;
        public static final int tvDepartmentTip = 2131363487;
        public static final int tvJump = 2131363515;
        public static final int tvNameTip = 2131363530;
        public static final int tvPosition = 2131363543;
        public static final int tv_account_register = 2131363603;
        public static final int tv_agreement = 2131363604;
        public static final int tv_code = 2131363622;
        public static final int tv_content = 2131363627;
        public static final int tv_email_register = 2131363651;
        public static final int tv_forget_password = 2131363666;
        public static final int tv_forget_password1 = 2131363667;
        public static final int tv_language_name = 2131363696;
        public static final int tv_login = 2131363704;
        public static final int tv_login_style_other = 2131363705;
        public static final int tv_login_title = 2131363706;
        public static final int tv_phone_open = 2131363739;
        public static final int tv_phone_prefix = 2131363740;
        public static final int tv_phone_register = 2131363741;
        public static final int tv_privacy_desc = 2131363746;
        public static final int tv_privacy_protocol = 2131363747;
        public static final int tv_provider_name = 2131363748;
        public static final int tv_register = 2131363757;
        public static final int tv_register_title = 2131363758;
        public static final int tv_section_subtitle = 2131363770;
        public static final int tv_section_title = 2131363771;
        public static final int tv_select = 2131363772;
        public static final int tv_service_provider = 2131363777;
        public static final int tv_tip = 2131363794;
        public static final int tv_title = 2131363796;
        public static final int v_forget_password = 2131363846;
        public static final int verificationEml = 2131363847;
        public static final int viewZw = 2131363857;
        public static final int view_eml_line = 2131363858;
        public static final int view_middle_line = 2131363864;
        public static final int view_phone_line = 2131363867;
        public static final int view_style_line_end = 2131363868;
        public static final int view_style_line_start = 2131363869;
        public static final int zhmmLogin = 2131363963;

        private id() {}
    }

    public static final class layout {
        public static final int activity_login = 2131558460;
        public static final int activity_login_phone = 2131558461;
        public static final int activity_login_phone_new = 2131558462;
        public static final int activity_login_phone_next = 2131558463;
        public static final int activity_login_phone_pwd = 2131558464;
        public static final int activity_privacy_policy = 2131558493;
        public static final int activity_reset_pwd = 2131558498;
        public static final int activity_set_info = 2131558509;
        public static final int activity_update_phone = 2131558525;
        public static final int dialog_country_code = 2131558553;
        public static final int dialog_language_selection_bottom = 2131558569;
        public static final int dialog_privacy = 2131558579;
        public static final int dialog_provider_select = 2131558581;
        public static final int item_country_code = 2131558660;
        public static final int item_language_section_header = 2131558678;
        public static final int item_language_selection = 2131558679;
        public static final int item_provider = 2131558731;
        public static final int login_act = 2131558777;

        private layout() {}
    }

    public static final class mipmap {
        public static final int checkbox_false = 2131755010;
        public static final int checkbox_true = 2131755011;
        public static final int ic_agreement_default = 2131755017;
        public static final int ic_agreement_select = 2131755018;
        public static final int ic_psw_invisible = 2131755034;
        public static final int ic_psw_visible = 2131755035;
        public static final int ic_qq = 2131755036;
        public static final int ic_wechat = 2131755038;
        public static final int ic_weibo = 2131755039;
        public static final int icon_gouxuanyy = 2131755054;
        public static final int icon_ljzc = 2131755063;
        public static final int icon_login_xiayibu = 2131755065;
        public static final int icon_qhyy = 2131755072;
        public static final int icon_sjhdl = 2131755086;
        public static final int icon_weigouxuan = 2131755097;
        public static final int icon_xs_psd = 2131755103;
        public static final int icon_yc_psd = 2131755104;
        public static final int icon_zc_tc = 2131755106;
        public static final int icon_zhanghaomima = 2131755107;
        public static final int icon_zhankai = 2131755108;
        public static final int login_bg = 2131755113;
        public static final int login_eml_bg = 2131755114;
        public static final int login_eml_right_bg = 2131755115;
        public static final int login_icon = 2131755116;
        public static final int login_icon_en = 2131755117;
        public static final int ysxy_bg = 2131755127;
        public static final int zhuce_bg = 2131755128;

        private mipmap() {}
    }

    public static final class string {
        public static final int agree = 2132017604;
        public static final int cancel = 2132017816;
        public static final int change_email_hint = 2132017830;
        public static final int change_phone_hint = 2132017836;
        public static final int child_reset_password = 2132018024;
        public static final int commit_text = 2132018035;
        public static final int complete_basic_info = 2132018074;
        public static final int customer_input_name = 2132018170;
        public static final int customer_name = 2132018175;
        public static final int customer_position = 2132018201;
        public static final int customer_position_holder = 2132018203;
        public static final int default_country_code = 2132018228;
        public static final int dialog_agreement_message = 2132018241;
        public static final int error_double_password = 2132018310;
        public static final int error_input_password = 2132018313;
        public static final int error_phone_number = 2132018315;
        public static final int exit = 2132018403;
        public static final int future_verification = 2132018521;
        public static final int hy_agreement = 2132018650;
        public static final int info_update_success = 2132018673;
        public static final int language_chinese_simplified = 2132018777;
        public static final int language_english = 2132018778;
        public static final int language_follow_system = 2132018779;
        public static final int language_selection_title = 2132018789;
        public static final int language_vietnamese = 2132018793;
        public static final int login_account = 2132018811;
        public static final int login_agreement = 2132018812;
        public static final int login_code = 2132018813;
        public static final int login_code_error = 2132018814;
        public static final int login_code_resend = 2132018815;
        public static final int login_confirm = 2132018816;
        public static final int login_email = 2132018817;
        public static final int login_email_login = 2132018818;
        public static final int login_email_verification_login = 2132018819;
        public static final int login_eml = 2132018820;
        public static final int login_enter_account_hint = 2132018821;
        public static final int login_failed = 2132018822;
        public static final int login_forget_password = 2132018823;
        public static final int login_forget_pwd = 2132018824;
        public static final int login_get_verification_code = 2132018825;
        public static final int login_hint_account = 2132018826;
        public static final int login_hint_eml = 2132018827;
        public static final int login_hint_password = 2132018828;
        public static final int login_hint_phone = 2132018829;
        public static final int login_hint_verification_code = 2132018830;
        public static final int login_info = 2132018831;
        public static final int login_input_account = 2132018840;
        public static final int login_input_code = 2132018841;
        public static final int login_input_email = 2132018842;
        public static final int login_input_new_again_pwd = 2132018843;
        public static final int login_input_new_pwd = 2132018844;
        public static final int login_input_phone = 2132018846;
        public static final int login_input_pwd = 2132018847;
        public static final int login_loading = 2132018849;
        public static final int login_mobile = 2132018850;
        public static final int login_need_modify_initial_pwd = 2132018852;
        public static final int login_no_account_tip = 2132018853;
        public static final int login_password_login = 2132018854;
        public static final int login_ph_pwd = 2132018855;
        public static final int login_phone = 2132018856;
        public static final int login_phone_login = 2132018857;
        public static final int login_phone_verification_login = 2132018858;
        public static final int login_please_check_privacy = 2132018859;
        public static final int login_please_enter_email = 2132018860;
        public static final int login_please_enter_phone = 2132018861;
        public static final int login_please_enter_verification = 2132018862;
        public static final int login_privacy = 2132018863;
        public static final int login_privacy_agreement = 2132018864;
        public static final int login_pwd_agreement = 2132018865;
        public static final int login_pwd_complex = 2132018866;
        public static final int login_pwd_error = 2132018867;
        public static final int login_pwd_min_length = 2132018868;
        public static final int login_read = 2132018869;
        public static final int login_read_agree = 2132018870;
        public static final int login_register = 2132018871;
        public static final int login_register_title = 2132018872;
        public static final int login_remember_me = 2132018873;
        public static final int login_resend = 2132018874;
        public static final int login_reset_pwd_error = 2132018875;
        public static final int login_select = 2132018876;
        public static final int login_send_error = 2132018877;
        public static final int login_service_provider_hint = 2132018878;
        public static final int login_style_other = 2132018879;
        public static final int login_user_agreement = 2132018880;
        public static final int login_welcome = 2132018881;
        public static final int modify_init_password = 2132019083;
        public static final int pay_agreement = 2132019449;
        public static final int pay_agreement_hy = 2132019450;
        public static final int pay_user_agreement = 2132019475;
        public static final int person_company = 2132019557;
        public static final int person_input_company = 2132019574;
        public static final int person_lan_set = 2132019580;
        public static final int person_lan_system = 2132019581;
        public static final int person_new_pwd = 2132019590;
        public static final int person_new_pwd_again = 2132019591;
        public static final int person_new_pwd_again_tip = 2132019592;
        public static final int person_new_pwd_tip = 2132019593;
        public static final int person_position = 2132019601;
        public static final int person_remind_tip = 2132019604;
        public static final int privacy_dialog_agree_protocol = 2132019662;
        public static final int privacy_dialog_app_name = 2132019663;
        public static final int privacy_dialog_info_collection = 2132019664;
        public static final int privacy_dialog_privacy_policy = 2132019665;
        public static final int privacy_dialog_privacy_policy_title = 2132019666;
        public static final int privacy_dialog_privacy_policy_url = 2132019667;
        public static final int privacy_dialog_read_protocol = 2132019668;
        public static final int privacy_dialog_thanks = 2132019669;
        public static final int privacy_dialog_title = 2132019670;
        public static final int privacy_dialog_user_service = 2132019671;
        public static final int privacy_dialog_user_service_title = 2132019672;
        public static final int privacy_dialog_user_service_url = 2132019673;
        public static final int prompt = 2132019749;
        public static final int register_account = 2132019936;
        public static final int register_account_tip = 2132019937;
        public static final int register_btn = 2132019938;
        public static final int register_department = 2132019939;
        public static final int register_email = 2132019940;
        public static final int register_hint_password = 2132019941;
        public static final int register_input_department = 2132019942;
        public static final int register_mobile = 2132019943;
        public static final int register_name = 2132019944;
        public static final int register_new_account = 2132019945;
        public static final int register_select_services = 2132019946;
        public static final int register_services = 2132019947;
        public static final int select_country_code = 2132020005;
        public static final int selected_mark = 2132020019;
        public static final int slogan = 2132020072;
        public static final int smart_qa_easier = 2132020073;
        public static final int success_login = 2132020113;
        public static final int success_register = 2132020114;
        public static final int team_title = 2132020163;
        public static final int tips_read_user_agreement = 2132020165;
        public static final int update_pwd_again = 2132020338;
        public static final int update_pwd_new = 2132020339;
        public static final int update_pwd_success = 2132020340;
        public static final int update_pwd_title = 2132020341;
        public static final int user_basic_info = 2132020347;
        public static final int user_basic_info_desc = 2132020348;
        public static final int user_privacy_policy = 2132020365;
        public static final int verify_immediately = 2132020371;
        public static final int voice_tips = 2132020562;
        public static final int wel_tip = 2132020583;

        private string() {}
    }

    public static final class style {
        public static final int BottomDialog = 2132082980;
        public static final int EditTextStyle = 2132082996;
        public static final int LoginEditTextStyle = 2132083032;
        public static final int LoginTheme = 2132083033;
        public static final int Theme_AppCompat_NoActionBar = 2132083314;

        private style() {}
    }
}
