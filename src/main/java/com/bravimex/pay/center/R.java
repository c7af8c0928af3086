package com.bravimex.pay.center;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int TextColorBlack = 2131099649;
        public static final int TextColorGray = 2131099650;
        public static final int TextColorWhite = 2131099651;
        public static final int ToastBgColor = 2131099652;
        public static final int bgColor = 2131099685;
        public static final int black = 2131099686;
        public static final int btnColor = 2131099701;
        public static final int dialog_tiltle_blue = 2131099790;
        public static final int dimgray_start = 2131099795;
        public static final int downLoadBackFocus = 2131099798;
        public static final int downLoadBackNomal = 2131099799;
        public static final int downLoadBackPressed = 2131099800;
        public static final int downLoadTextNomal = 2131099801;
        public static final int downLoadTextPressed = 2131099802;
        public static final int gray = 2131099811;
        public static final int l_blue = 2131099827;
        public static final int pay_center_bg_color = 2131099868;
        public static final int secondbtntextColor = 2131099963;
        public static final int textColorforCheckBox = 2131099976;
        public static final int textColorforItemTitle = 2131099977;
        public static final int white = 2131099991;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dialog_bg_click = 2131231022;
        public static final int dialog_bg_normal = 2131231023;
        public static final int dialog_button_colorlist = 2131231025;
        public static final int dialog_button_submit = 2131231026;
        public static final int dialog_cut_line = 2131231027;
        public static final int dialog_split_h = 2131231029;
        public static final int dialog_split_v = 2131231030;
        public static final int item_selector = 2131231069;
        public static final int pay_center_alipay_icon = 2131231167;
        public static final int pay_center_arrow_right = 2131231168;
        public static final int pay_center_bankcard_pay_icon = 2131231169;
        public static final int pay_center_bg = 2131231170;
        public static final int pay_center_boc_pay_icon = 2131231171;
        public static final int pay_center_icbc_icon = 2131231172;
        public static final int pay_center_pad_arrow_right = 2131231173;
        public static final int pay_center_phone_call_icon = 2131231174;
        public static final int pay_center_union_pay_icon = 2131231175;
        public static final int pay_center_weixin_pay_icon = 2131231176;
        public static final int pc_input_bg = 2131231177;
        public static final int pc_number_bg = 2131231178;
        public static final int pc_number_no_bg = 2131231179;
        public static final int pc_sl_button = 2131231180;
        public static final int pc_textview_captcha_color = 2131231181;
        public static final int pc_top_line = 2131231182;
        public static final int popup_bg = 2131231187;
        public static final int refresh = 2131231193;
        public static final int refresh_button = 2131231194;
        public static final int refresh_push = 2131231195;


        public static final int title = 2131231378;
        public static final int title_background = 2131231380;
    }

    public static final class id {
        private id() {
        }

        public static final int AlipayTitle = 2131296257;
        public static final int btn_get_captcha = 2131296352;
        public static final int btn_icbc_pay = 2131296355;
        public static final int btn_refresh = 2131296362;
        public static final int container = 2131296392;
        public static final int dialog_button_group = 2131296521;
        public static final int dialog_content_view = 2131296524;
        public static final int dialog_divider = 2131296525;
        public static final int dialog_message = 2131296526;
        public static final int dialog_split_v = 2131296528;
        public static final int dialog_title = 2131296529;
        public static final int et_icbc_captcha = 2131296548;
        public static final int et_icbc_card = 2131296549;
        public static final int et_icbc_mobile = 2131296550;
        public static final int left_button = 2131296736;
        public static final int mainView = 2131296762;
        public static final int pad_pay = 2131296832;
        public static final int pad_pay_help_payments_lv = 2131296833;
        public static final int pad_pay_help_web = 2131296834;
        public static final int pay_cancel_tv = 2131296840;
        public static final int pay_center_call_icon = 2131296841;
        public static final int pay_center_call_service = 2131296842;
        public static final int pay_center_cancel_tv = 2131296843;
        public static final int pay_center_pay_alipay_iv = 2131296844;
        public static final int pay_center_pay_alipay_qj_rl = 2131296845;
        public static final int pay_center_pay_alipay_rl = 2131296846;
        public static final int pay_center_pay_alipay_tv = 2131296847;
        public static final int pay_center_pay_bank_iv = 2131296848;
        public static final int pay_center_pay_bank_rl = 2131296849;
        public static final int pay_center_pay_boc_iv = 2131296850;
        public static final int pay_center_pay_boc_rl = 2131296851;
        public static final int pay_center_pay_boc_tv = 2131296852;
        public static final int pay_center_pay_gh_rl = 2131296853;
        public static final int pay_center_pay_help = 2131296854;
        public static final int pay_center_pay_icbc_tv = 2131296855;
        public static final int pay_center_pay_union_iv = 2131296856;
        public static final int pay_center_pay_union_rl = 2131296857;
        public static final int pay_center_pay_union_tv = 2131296858;
        public static final int pay_center_pay_wechat_iv = 2131296859;
        public static final int pay_center_pay_wechat_rl = 2131296860;
        public static final int pay_center_pay_wechat_tv = 2131296861;
        public static final int pay_method_list = 2131296862;
        public static final int pay_total_num = 2131296863;
        public static final int payment_item_ll = 2131296864;
        public static final int payment_type_arrow_icon = 2131296865;
        public static final int payment_type_icon = 2131296866;
        public static final int payment_type_name = 2131296867;
        public static final int phone_pay = 2131296877;
        public static final int right_button = 2131296951;
        public static final int tv_exitPay = 2131297299;
        public static final int tv_icbc_amount = 2131297304;
        public static final int tv_icbc_captcha_tag = 2131297305;
        public static final int tv_icbc_card_tag = 2131297306;
        public static final int tv_icbc_mobile_tag = 2131297307;
        public static final int webView = 2131297346;
    }

    public static final class layout {
        private layout() {
        }

        public static final int act_icbc_layout = 2131427355;
        public static final int act_pad_help_layout = 2131427356;
        public static final int act_pad_main_pay_layout = 2131427357;
        public static final int act_pay_center_layout = 2131427358;
        public static final int act_phone_main_pay_layout = 2131427359;
        public static final int act_test_main = 2131427360;
        public static final int activity_pay_center = 2131427379;
        public static final int alipay = 2131427394;
        public static final int alipay_title = 2131427395;
        public static final int dialog_alert = 2131427443;
        public static final int payments_item = 2131427526;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689535;
        public static final int cancel = 2131689544;
        public static final int cancel_install_alipay = 2131689545;
        public static final int cancel_install_msp = 2131689546;
        public static final int confirm_title = 2131689571;
        public static final int content_description_icon = 2131689572;
        public static final int download = 2131689637;
        public static final int download_fail = 2131689638;
        public static final int ensure = 2131689656;
        public static final int install_alipay = 2131689729;
        public static final int install_msp = 2131689730;
        public static final int pc_icbc_captcha = 2131689819;
        public static final int pc_icbc_captcha_error = 2131689820;
        public static final int pc_icbc_captcha_tip = 2131689821;
        public static final int pc_icbc_card_error = 2131689822;
        public static final int pc_icbc_card_tag = 2131689823;
        public static final int pc_icbc_card_tip = 2131689824;
        public static final int pc_icbc_confirm_pay = 2131689825;
        public static final int pc_icbc_dialog_message = 2131689826;
        public static final int pc_icbc_dialog_no = 2131689827;
        public static final int pc_icbc_dialog_pay_failed = 2131689828;
        public static final int pc_icbc_dialog_yes = 2131689829;
        public static final int pc_icbc_exit_pay = 2131689830;
        public static final int pc_icbc_get_captcha = 2131689831;
        public static final int pc_icbc_get_captcha_error = 2131689832;
        public static final int pc_icbc_get_captcha_later = 2131689833;
        public static final int pc_icbc_mobile_error = 2131689834;
        public static final int pc_icbc_mobile_tag = 2131689835;
        public static final int pc_icbc_mobile_tip = 2131689836;
        public static final int pc_icbc_pay_amount = 2131689837;
        public static final int pc_icbc_pay_itle = 2131689838;
        public static final int pc_icbc_pay_title = 2131689839;
        public static final int pc_icbc_show_pay_tip = 2131689840;
        public static final int pc_icbc_show_pay_tip1 = 2131689841;
        public static final int pc_icbc_show_pay_tip2 = 2131689842;
        public static final int pc_important_label = 2131689846;
        public static final int processing = 2131689878;
        public static final int redo = 2131689887;
        public static final int refresh = 2131689888;
    }

    public static final class style {
        private style() {
        }

        public static final int AlertDialog = 2131755010;
    }

}
