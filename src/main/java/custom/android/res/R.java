package custom.android.res;

public final class R {
    public static final class color {
        public static final int upsdk_black = 2130771968;
        public static final int upsdk_blue_text_007dff = 2130771969;
        public static final int upsdk_category_button_select_pressed = 2130771970;
        public static final int upsdk_category_button_select_stroke = 2130771971;
        public static final int upsdk_white = 2130771972;

        private color() {
        }
    }

    public static final class drawable {
        public static final int mz_push_notification_small_icon = 2130903040;
        public static final int push = 2130903041;
        public static final int push_small = 2130903042;
        public static final int upsdk_btn_emphasis_normal_layer = 2130903043;
        public static final int upsdk_cancel_normal = 2130903044;
        public static final int upsdk_cancel_pressed = 2130903045;
        public static final int upsdk_third_download_bg = 2130903046;
        public static final int upsdk_update_all_button = 2130903047;

        private drawable() {
        }
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131296260;

        private style() {
        }
    }

    public static final class raw {
        public static final int keep = 2131165184;

        private raw() {
        }
    }

    public static final class layout {
        public static final int getui_notification = 2131034112;
        public static final int hms_download_progress = 2131034113;
        public static final int push_expandable_big_image_notification = 2131034114;
        public static final int push_expandable_big_text_notification = 2131034115;
        public static final int push_pure_pic_notification = 2131034116;
        public static final int upsdk_app_dl_progress_dialog = 2131034117;
        public static final int upsdk_ota_update_view = 2131034118;

        private layout() {
        }
    }

    public static final class id {
        public static final int action = 2130968576;
        public static final int appsize_textview = 2130968577;
        public static final int cancel_imageview = 2130968578;
        public static final int content_layout = 2130968579;
        public static final int content_textview = 2130968580;
        public static final int divider = 2130968581;
        public static final int download_info_progress = 2130968582;
        public static final int getui_big_bigtext_defaultView = 2130968583;
        public static final int getui_big_bigview_defaultView = 2130968584;
        public static final int getui_big_defaultView = 2130968585;
        public static final int getui_big_default_Content = 2130968586;
        public static final int getui_big_imageView_headsup = 2130968587;
        public static final int getui_big_imageView_headsup2 = 2130968588;
        public static final int getui_big_notification = 2130968589;
        public static final int getui_big_notification_content = 2130968590;
        public static final int getui_big_notification_date = 2130968591;
        public static final int getui_big_notification_icon = 2130968592;
        public static final int getui_big_notification_icon2 = 2130968593;
        public static final int getui_big_notification_title = 2130968594;
        public static final int getui_big_notification_title_center = 2130968595;
        public static final int getui_big_text_headsup = 2130968596;
        public static final int getui_bigview_banner = 2130968597;
        public static final int getui_bigview_expanded = 2130968598;
        public static final int getui_headsup_banner = 2130968599;
        public static final int getui_icon_headsup = 2130968600;
        public static final int getui_message_headsup = 2130968601;
        public static final int getui_notification_L = 2130968602;
        public static final int getui_notification_L_context = 2130968603;
        public static final int getui_notification_L_icon = 2130968604;
        public static final int getui_notification_L_line1 = 2130968605;
        public static final int getui_notification_L_line2 = 2130968606;
        public static final int getui_notification_L_line3 = 2130968607;
        public static final int getui_notification_L_right_icon = 2130968608;
        public static final int getui_notification_L_time = 2130968609;
        public static final int getui_notification__style2_title = 2130968610;
        public static final int getui_notification_bg = 2130968611;
        public static final int getui_notification_date = 2130968612;
        public static final int getui_notification_download_L = 2130968613;
        public static final int getui_notification_download_content = 2130968614;
        public static final int getui_notification_download_content_L = 2130968615;
        public static final int getui_notification_download_info_L = 2130968616;
        public static final int getui_notification_download_progressBar_L = 2130968617;
        public static final int getui_notification_download_progressbar = 2130968618;
        public static final int getui_notification_download_title_L = 2130968619;
        public static final int getui_notification_headsup = 2130968620;
        public static final int getui_notification_icon = 2130968621;
        public static final int getui_notification_icon2 = 2130968622;
        public static final int getui_notification_l_layout = 2130968623;
        public static final int getui_notification_style1 = 2130968624;
        public static final int getui_notification_style1_content = 2130968625;
        public static final int getui_notification_style1_title = 2130968626;
        public static final int getui_notification_style2 = 2130968627;
        public static final int getui_notification_style3 = 2130968628;
        public static final int getui_notification_style3_content = 2130968629;
        public static final int getui_notification_style4 = 2130968630;
        public static final int getui_notification_title_L = 2130968631;
        public static final int getui_root_view = 2130968632;
        public static final int getui_time_headsup = 2130968633;
        public static final int getui_title_headsup = 2130968634;
        public static final int hms_message_text = 2130968635;
        public static final int hms_progress_bar = 2130968636;
        public static final int hms_progress_text = 2130968637;
        public static final int name_layout = 2130968638;
        public static final int name_textview = 2130968639;
        public static final int push_big_bigtext_defaultView = 2130968640;
        public static final int push_big_bigview_defaultView = 2130968641;
        public static final int push_big_defaultView = 2130968642;
        public static final int push_big_notification = 2130968643;
        public static final int push_big_notification_content = 2130968644;
        public static final int push_big_notification_date = 2130968645;
        public static final int push_big_notification_icon = 2130968646;
        public static final int push_big_notification_icon2 = 2130968647;
        public static final int push_big_notification_title = 2130968648;
        public static final int push_big_pic_default_Content = 2130968649;
        public static final int push_big_text_notification_area = 2130968650;
        public static final int push_pure_bigview_banner = 2130968651;
        public static final int push_pure_bigview_expanded = 2130968652;
        public static final int size_layout = 2130968653;
        public static final int third_app_dl_progress_text = 2130968654;
        public static final int third_app_dl_progressbar = 2130968655;
        public static final int third_app_warn_text = 2130968656;
        public static final int version_layout = 2130968658;
        public static final int version_textview = 2130968659;

        private id() {
        }
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 2130837504;
        public static final int upsdk_dialog_subtitle_size = 2130837505;

        private dimen() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230725;
        public static final int connect_server_fail_prompt_toast = 2131230726;
        public static final int getting_message_fail_prompt_toast = 2131230728;
        public static final int hms_abort = 2131230729;
        public static final int hms_abort_message = 2131230730;
        public static final int hms_bindfaildlg_message = 2131230731;
        public static final int hms_bindfaildlg_title = 2131230732;
        public static final int hms_cancel = 2131230733;
        public static final int hms_check_failure = 2131230734;
        public static final int hms_check_no_update = 2131230735;
        public static final int hms_checking = 2131230736;
        public static final int hms_confirm = 2131230737;
        public static final int hms_download_failure = 2131230738;
        public static final int hms_download_no_space = 2131230739;
        public static final int hms_download_retry = 2131230740;
        public static final int hms_downloading = 2131230741;
        public static final int hms_downloading_loading = 2131230742;
        public static final int hms_downloading_new = 2131230743;
        public static final int hms_gamebox_name = 2131230744;
        public static final int hms_install = 2131230745;
        public static final int hms_install_message = 2131230746;
        public static final int hms_retry = 2131230747;
        public static final int hms_update = 2131230748;
        public static final int hms_update_message = 2131230749;
        public static final int hms_update_message_new = 2131230750;
        public static final int hms_update_title = 2131230751;
        public static final int no_available_network_prompt_toast = 2131230752;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131230753;
        public static final int third_app_dl_install_failed = 2131230754;
        public static final int third_app_dl_sure_cancel_download = 2131230755;
        public static final int upsdk_app_dl_installing = 2131230756;
        public static final int upsdk_app_download_info_new = 2131230757;
        public static final int upsdk_app_size = 2131230758;
        public static final int upsdk_app_version = 2131230759;
        public static final int upsdk_cancel = 2131230760;
        public static final int upsdk_checking_update_prompt = 2131230761;
        public static final int upsdk_choice_update = 2131230762;
        public static final int upsdk_detail = 2131230763;
        public static final int upsdk_install = 2131230764;
        public static final int upsdk_ota_app_name = 2131230765;
        public static final int upsdk_ota_cancel = 2131230766;
        public static final int upsdk_ota_force_cancel_new = 2131230767;
        public static final int upsdk_ota_notify_updatebtn = 2131230768;
        public static final int upsdk_ota_title = 2131230769;
        public static final int upsdk_update_check_no_new_version = 2131230770;
        public static final int upsdk_updating = 2131230771;

        private string() {
        }
    }

    private R() {
    }
}
