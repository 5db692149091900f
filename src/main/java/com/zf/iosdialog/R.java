package com.zf.iosdialog;

public final class R {

    public static final class anim {
        public static final int actionsheet_dialog_in = 2131034122;
        public static final int actionsheet_dialog_out = 2131034123;
        }

    public static final class color {
        public static final int actionsheet_blue = 2131558408;
        public static final int actionsheet_gray = 2131558409;
        public static final int actionsheet_red = 2131558410;
        public static final int alertdialog_line = 2131558411;
        public static final int black = 2131558419;
        public static final int trans = 2131558612;
        }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296281;
        public static final int activity_vertical_margin = 2131296332;
        }

    public static final class drawable {
        public static final int actionsheet_bottom_selector = 2130837579;
        public static final int actionsheet_middle_selector = 2130837580;
        public static final int actionsheet_single_selector = 2130837581;
        public static final int actionsheet_top_selector = 2130837582;
        public static final int alertdialog_left_selector = 2130837584;
        public static final int alertdialog_right_selector = 2130837585;
        public static final int alertdialog_single_selector = 2130837586;
        public static final int app_icon = 2130837587;
        public static final int toast_actionsheet_bottom_normal = 2130837669;
        public static final int toast_actionsheet_bottom_pressed = 2130837670;
        public static final int toast_actionsheet_middle_normal = 2130837671;
        public static final int toast_actionsheet_middle_pressed = 2130837672;
        public static final int toast_actionsheet_single_normal = 2130837673;
        public static final int toast_actionsheet_single_pressed = 2130837674;
        public static final int toast_actionsheet_top_normal = 2130837675;
        public static final int toast_actionsheet_top_pressed = 2130837676;
        public static final int toast_alert_bg = 2130837677;
        public static final int toast_alert_btn_left_pressed = 2130837678;
        public static final int toast_alert_btn_right_pressed = 2130837679;
        public static final int toast_alert_btn_single_pressed = 2130837680;
        public static final int toast_trans_bg = 2130837681;
        public static final int wheel_bg = 2130837761;
        public static final int wheel_val = 2130837762;
        }

    public static final class id {
        public static final int btn_neg = 2131493259;
        public static final int btn_pos = 2131493261;
        public static final int button1 = 2131493198;
        public static final int day = 2131493247;
        public static final int dialog_Group = 2131493257;
        public static final int dialog_marBottom = 2131493258;
        public static final int edittxt_result = 2131493256;
        public static final int hour = 2131493248;
        public static final int img_line = 2131493260;
        public static final int lLayout_bg = 2131493254;
        public static final int lLayout_content = 2131493252;
        public static final int min = 2131493249;
        public static final int month = 2131493246;
        public static final int sLayout_content = 2131493251;
        public static final int timePicker1 = 2131493244;
        public static final int txt_cancel = 2131493253;
        public static final int txt_msg = 2131493255;
        public static final int txt_title = 2131493250;
        public static final int txttime = 2131493197;
        public static final int wheelcity_ccity = 2131493310;
        public static final int wheelcity_city = 2131493309;
        public static final int wheelcity_country = 2131493308;
        public static final int wheelcity_country_name = 2131493311;
        public static final int year = 2131493245;
        }

    public static final class layout {
        public static final int activity_main = 2130968611;
        public static final int main = 2130968666;
        public static final int timepicker = 2130968684;
        public static final int toast_view_actionsheet = 2130968685;
        public static final int toast_view_alertdialog = 2130968686;
        public static final int wheelcity_cities_layout = 2130968699;
        public static final int wheelcity_country_layout = 2130968700;
        }

    public static final class string {
        public static final int app_name = 2131165247;
        }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 2131361930;
        public static final int ActionSheetDialogStyle = 2131361931;
        public static final int AlertDialogStyle = 2131361934;
        public static final int AppBaseTheme = 2131361804;
        public static final int AppTheme = 2131361938;
        }
}
