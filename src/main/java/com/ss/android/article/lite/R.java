package com.ss.android.article.lite;

public final class R {

    public static final class drawable {
        public static final int hwpush_ab_bottom_emui = 2130837842;
        public static final int hwpush_background_emui = 2130837843;
        public static final int hwpush_ic_cancel = 2130837844;
        public static final int hwpush_ic_cancel_light = 2130837845;
        public static final int hwpush_ic_tab_cancel_blue_normal = 2130837846;
        public static final int hwpush_ic_tab_cancel_blue_pressed = 2130837847;
        public static final int hwpush_ic_tab_cancel_white_normal = 2130837848;
        public static final int hwpush_ic_tab_cancel_white_pressed = 2130837849;
        public static final int hwpush_ic_toolbar_advance = 2130837850;
        public static final int hwpush_ic_toolbar_all_blue_disabled = 2130837851;
        public static final int hwpush_ic_toolbar_all_blue_normal = 2130837852;
        public static final int hwpush_ic_toolbar_all_blue_pressed = 2130837853;
        public static final int hwpush_ic_toolbar_back = 2130837854;
        public static final int hwpush_ic_toolbar_back_disabled = 2130837855;
        public static final int hwpush_ic_toolbar_back_normal = 2130837856;
        public static final int hwpush_ic_toolbar_back_normal_pressed = 2130837857;
        public static final int hwpush_ic_toolbar_collect = 2130837858;
        public static final int hwpush_ic_toolbar_collect_disabled = 2130837859;
        public static final int hwpush_ic_toolbar_collect_normal = 2130837860;
        public static final int hwpush_ic_toolbar_collect_normal_pressed = 2130837861;
        public static final int hwpush_ic_toolbar_delete = 2130837862;
        public static final int hwpush_ic_toolbar_delete_blue_disabled = 2130837863;
        public static final int hwpush_ic_toolbar_delete_blue_normal = 2130837864;
        public static final int hwpush_ic_toolbar_delete_blue_pressed = 2130837865;
        public static final int hwpush_ic_toolbar_forward_disabled = 2130837866;
        public static final int hwpush_ic_toolbar_forward_normal = 2130837867;
        public static final int hwpush_ic_toolbar_forward_normal_pressed = 2130837868;
        public static final int hwpush_ic_toolbar_multiple = 2130837869;
        public static final int hwpush_ic_toolbar_multiple1 = 2130837870;
        public static final int hwpush_ic_toolbar_refresh = 2130837871;
        public static final int hwpush_ic_toolbar_refresh_blue_disabled = 2130837872;
        public static final int hwpush_ic_toolbar_refresh_blue_normal = 2130837873;
        public static final int hwpush_ic_toolbar_refresh_blue_pressed = 2130837874;
        public static final int hwpush_ic_toolbar_remove_blue_disabled = 2130837875;
        public static final int hwpush_ic_toolbar_remove_blue_pressed = 2130837876;
        public static final int hwpush_ic_toolbar_removel_blue_normal = 2130837877;
        public static final int hwpush_list_activated_emui = 2130837878;
        public static final int hwpush_main_icon = 2130837879;
        public static final int hwpush_no_collection = 2130837880;
        public static final int hwpush_pic_ab_number = 2130837881;
        public static final int hwpush_pic_ab_number_light = 2130837882;
        public static final int hwpush_progress = 2130837883;
        public static final int status_icon = 2130838180;
        public static final int status_icon_l = 2130838181;
    }

    public static final class string {
        public static final int cloudpush_app_name = 2131492983;
        public static final int cloudpush_version_value = 2131492984;
        public static final int minutes_ago = 2131493244;
        public static final int hours_ago = 2131493146;
        public static final int just_now = 2131493187;
        public static final int app_name = 2131492864;
        public static final int hwpush_cancel = 2131493153;
        public static final int hwpush_selectall = 2131493171;
        public static final int hwpush_loading_title = 2131493164;
        public static final int hwpush_dialog_limit_title = 2131493161;
        public static final int hwpush_dialog_limit_message = 2131493159;
        public static final int hwpush_dialog_limit_ok = 2131493160;
        public static final int hwpush_collect_tip = 2131493155;
        public static final int hwpush_collect_tip_known = 2131493156;
        public static final int hwpush_richmedia = 2131493170;
        public static final int hwpush_msg_collect = 2131493165;
        public static final int hwpush_delete = 2131493157;
        public static final int hwpush_forward = 2131493162;
        public static final int hwpush_refresh = 2131493168;
        public static final int hwpush_goback = 2131493163;
        public static final int hwpush_collect = 2131493154;
        public static final int hwpush_unselectall = 2131493172;
        public static final int hwpush_deltitle = 2131493158;
        public static final int hwpush_msg_favorites = 2131493166;
        public static final int hwpush_no_collection = 2131493167;
        public static final int hwpush_request_provider_permission = 2131493169;
    }

    public static final class plurals {
        public static final int hwpush_delete_tip = 2131755008;
        public static final int hwpush_message_hint = 2131755009;
    }

    public static final class menu {
        public static final int hwpush_collection_menu = 2131820546;
        public static final int hwpush_msg_show_menu = 2131820547;
    }

    public static final class layout {
        public static final int hwpush_buttons_layout = 2130968683;
        public static final int hwpush_collect_tip_image = 2130968684;
        public static final int hwpush_collection_item = 2130968685;
        public static final int hwpush_collection_listview = 2130968686;
        public static final int hwpush_custom_titlebar = 2130968687;
        public static final int hwpush_icons_layout = 2130968688;
        public static final int hwpush_layout2 = 2130968689;
        public static final int hwpush_layout4 = 2130968690;
        public static final int hwpush_layout7 = 2130968691;
        public static final int hwpush_layout8 = 2130968692;
        public static final int hwpush_msg_show = 2130968693;
        public static final int push_expandable_big_image_notification = 2130968783;
        public static final int push_expandable_big_text_notification = 2130968784;
        public static final int push_pure_pic_notification = 2130968785;
    }

    public static final class id {
        public static final int hwpush_selfshowmsg_layout = 2131624545;
        public static final int hwpush_selfshowmsg_title = 2131624546;
        public static final int hwpush_selfshowmsg_content = 2131624547;
        public static final int listview_layout = 2131624548;
        public static final int hwpush_collection_list = 2131624549;
        public static final int hwpush_bt_delete = 2131624554;
        public static final int hwpush_txt_delitem = 2131624555;
        public static final int hwpush_txt_delnum = 2131624556;
        public static final int smallicon = 2131624558;
        public static final int title = 2131624136;
        public static final int icon = 2131624299;
        public static final int big_pic = 2131624564;
        public static final int text = 2131624348;
        public static final int status_bar_latest_event_content = 2131624559;
        public static final int right_btn = 2131624216;
        public static final int small_btn = 2131624541;
        public static final int line1 = 2131624560;
        public static final int line3 = 2131624561;
        public static final int hwpush_menu_delete = 2131625197;
        public static final int hwpush_menu_selectall = 2131625198;
        public static final int hwpush_menu_back = 2131625199;
        public static final int hwpush_menu_forward = 2131625200;
        public static final int hwpush_menu_refresh = 2131625201;
        public static final int hwpush_menu_collect = 2131625202;
        public static final int hwpush_title_bar_bottom_line = 2131624557;
        public static final int linear_icons = 2131624562;
        public static final int linear_buttons = 2131624563;
        public static final int hwpush_msg_show_view = 2131624566;
        public static final int hwpush_no_collection_view = 2131624550;
        public static final int hwpush_no_collection_icon = 2131624551;
        public static final int hwpush_no_collection_text = 2131624552;
        public static final int hwpush_favicon = 2131624543;
        public static final int hwpush_titlebar = 2131624553;
        public static final int hwpush_delCheck = 2131624544;
        public static final int hwpush_collect_tip_img = 2131624542;
        public static final int hwpush_progressbar = 2131624565;
        public static final int push_big_pic_default_Content = 2131624911;
        public static final int push_big_defaultView = 2131624912;
        public static final int push_big_notification_icon = 2131624913;
        public static final int push_big_notification_icon2 = 2131624914;
        public static final int push_big_notification = 2131624915;
        public static final int push_big_notification_date = 2131624916;
        public static final int push_big_notification_title = 2131624917;
        public static final int push_big_notification_content = 2131624918;
        public static final int push_big_text_notification_area = 2131624919;
        public static final int push_big_bigtext_defaultView = 2131624920;
        public static final int push_big_bigview_defaultView = 2131624921;
        public static final int push_pure_bigview_expanded = 2131624922;
        public static final int push_pure_bigview_banner = 2131624923;
    }

    public static final class color {
        public static final int hwpush_black = 2131296606;
        public static final int hwpush_bgcolor = 2131296604;
        public static final int hwpush_ffffff = 2131296609;
        public static final int hwpush_select_color = 2131296610;
        public static final int hwpush_bgcolor_gray = 2131296605;
        public static final int hwpush_text_color_history_url = 2131296611;
        public static final int hwpush_tip_color = 2131296613;
        public static final int hwpush_black_color = 2131296607;
        public static final int hwpush_white = 2131296614;
        public static final int hwpush_text_color_snapshot_title = 2131296612;
        public static final int hwpush_60_black_color = 2131296603;
        public static final int hwpush_bt_txt_nor = 2131296608;
    }
}
