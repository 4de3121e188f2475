package com.norvazo.datepicker;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837579;
        public static final int timepicker_down_btn = 2130837642;
        public static final int timepicker_down_disabled = 2130837643;
        public static final int timepicker_down_disabled_focused = 2130837644;
        public static final int timepicker_down_normal = 2130837645;
        public static final int timepicker_down_pressed = 2130837646;
        public static final int timepicker_down_selected = 2130837647;
        public static final int timepicker_input = 2130837648;
        public static final int timepicker_input_disabled = 2130837649;
        public static final int timepicker_input_normal = 2130837650;
        public static final int timepicker_input_pressed = 2130837651;
        public static final int timepicker_input_selected = 2130837652;
        public static final int timepicker_up_btn = 2130837653;
        public static final int timepicker_up_disabled = 2130837654;
        public static final int timepicker_up_disabled_focused = 2130837655;
        public static final int timepicker_up_normal = 2130837656;
        public static final int timepicker_up_pressed = 2130837657;
        public static final int timepicker_up_selected = 2130837658;
    }
    public static final class id {
        public static final int day = 2131165234;
        public static final int decrement = 2131165316;
        public static final int increment = 2131165314;
        public static final int month = 2131165235;
        public static final int pickers = 2131165233;
        public static final int timepicker_input = 2131165315;
        public static final int year = 2131165236;
    }
    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int date_picker = 2130903060;
        public static final int dropdown_item = 2130903066;
        public static final int number_picker = 2130903077;
    }
    public static final class string {
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034113;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
