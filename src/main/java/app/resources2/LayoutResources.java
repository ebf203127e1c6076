/*
 * Declares int ID constants for layouts under the shared 0x7f0e high bits, ascending in value in
 * the same order as the alphabetical names. Most fields are initialized where declared. The rest
 * are assigned once in the static block, which changes how other classes compile against them.
 */
package app.resources2;

public final class LayoutResources {
    /**
     * The abc_ group is a dense run of 28 IDs, from 0x7f0e0000 to 0x7f0e001b, since 0x1b is 27
     * counted from zero. Each has a constant initializer, so javac copies the value into every
     * class that reads it, and those classes must be recompiled if a value here changes.
     */
    public static final int abc_action_bar_title_item  = 0x7f0e0000;
    public static final int abc_action_bar_up_container  = 0x7f0e0001;
    public static final int abc_action_menu_item_layout  = 0x7f0e0002;
    public static final int abc_action_menu_layout  = 0x7f0e0003;
    public static final int abc_action_mode_bar  = 0x7f0e0004;
    public static final int abc_action_mode_close_item_material  = 0x7f0e0005;
    public static final int abc_activity_chooser_view  = 0x7f0e0006;
    public static final int abc_activity_chooser_view_list_item  = 0x7f0e0007;
    public static final int abc_alert_dialog_button_bar_material  = 0x7f0e0008;
    public static final int abc_alert_dialog_material  = 0x7f0e0009;
    public static final int abc_alert_dialog_title_material  = 0x7f0e000a;
    public static final int abc_cascading_menu_item_layout  = 0x7f0e000b;
    public static final int abc_dialog_title_material  = 0x7f0e000c;
    public static final int abc_expanded_menu_layout  = 0x7f0e000d;
    public static final int abc_list_menu_item_checkbox  = 0x7f0e000e;
    public static final int abc_list_menu_item_icon  = 0x7f0e000f;
    public static final int abc_list_menu_item_layout  = 0x7f0e0010;
    public static final int abc_list_menu_item_radio  = 0x7f0e0011;
    public static final int abc_popup_menu_header_item_layout  = 0x7f0e0012;
    public static final int abc_popup_menu_item_layout  = 0x7f0e0013;
    public static final int abc_screen_content_include  = 0x7f0e0014;
    public static final int abc_screen_simple  = 0x7f0e0015;
    public static final int abc_screen_simple_overlay_action_mode  = 0x7f0e0016;
    public static final int abc_screen_toolbar  = 0x7f0e0017;
    public static final int abc_search_dropdown_item_icons_2line  = 0x7f0e0018;
    public static final int abc_search_view  = 0x7f0e0019;
    public static final int abc_select_dialog_material  = 0x7f0e001a;
    /**
     * abc_tooltip ends the run at 0x7f0e001b, and the next value is 0x7f0e001f, so no code may
     * derive one ID from another by adding an offset.
     */
    public static final int abc_tooltip  = 0x7f0e001b;


    /**
     * These two fields get 0x7f0e001f and 0x7f0e0020 in the static block. Because they are not
     * constant variables, other classes read them at run time, and they cannot be used as switch
     * case labels the way the initialized fields around them can.
     */
    public static final int activity_capturer;
    public static final int activity_facial_webrtc;
    /**
     * activity_finish_ob and activity_instructions, at 0x7f0e0021 and 0x7f0e0022, sit between
     * static-block values, so the ascending order runs across both kinds of declaration.
     */
    public static final int activity_finish_ob =  0x7f0e0021;
    public static final int activity_instructions =  0x7f0e0022;
    public static final int activity_instructions_evidence;
    /**
     * activity_mrz_capturer at 0x7f0e0025 follows activity_instructions_evidence at 0x7f0e0023,
     * and no field here holds 0x7f0e0024.
     */
    public static final int activity_mrz_capturer =  0x7f0e0025;
    public static final int activity_nfc_icao;
    public static final int activity_ob_error;
    public static final int activity_scan_facial;
    /**
     * 0x7f0e0029 and 0x7f0e002a fall between activity_scan_facial at 0x7f0e0028 and
     * activity_start_end at 0x7f0e002b, and both of those are set in the static block.
     */
    public static final int activity_scansolutions_mrz_scanner =  0x7f0e0029;
    public static final int activity_start =  0x7f0e002a;
    public static final int activity_start_end;

    /**
     * custom_dialog jumps to 0x7f0e0041, so the 21 values from 0x7f0e002c to 0x7f0e0040 are held
     * by no field here.
     */
    public static final int custom_dialog =  0x7f0e0041;

    /**
     * The design_ run is dense: 15 IDs from 0x7f0e0043 to 0x7f0e0051, since 0x51 minus 0x43 is 14.
     */
    public static final int design_bottom_navigation_item =  0x7f0e0043;
    public static final int design_bottom_sheet_dialog =  0x7f0e0044;
    public static final int design_layout_snackbar =  0x7f0e0045;
    public static final int design_layout_snackbar_include =  0x7f0e0046;
    public static final int design_layout_tab_icon =  0x7f0e0047;
    public static final int design_layout_tab_text =  0x7f0e0048;
    public static final int design_menu_item_action_area =  0x7f0e0049;
    public static final int design_navigation_item =  0x7f0e004a;
    public static final int design_navigation_item_header =  0x7f0e004b;
    public static final int design_navigation_item_separator =  0x7f0e004c;
    public static final int design_navigation_item_subheader =  0x7f0e004d;
    public static final int design_navigation_menu =  0x7f0e004e;
    public static final int design_navigation_menu_item =  0x7f0e004f;
    public static final int design_text_input_end_icon =  0x7f0e0050;
    public static final int design_text_input_start_icon =  0x7f0e0051;

    /**
     * Only fragment_instructions, at 0x7f0e0069, is a compile-time constant. The other five
     * fragment_ fields get 0x7f0e005f, 0x7f0e0064, 0x7f0e0067, 0x7f0e006d and 0x7f0e006e in the
     * static block.
     */
    public static final int fragment_bottom_info_bar;

    public static final int fragment_documentcheckfragment;

    public static final int fragment_help;

    public static final int fragment_instructions =  0x7f0e0069;

    public static final int fragment_nfc_instructions;
    public static final int fragment_nfc_reader;

    /**
     * The three item_ IDs are consecutive, from 0x7f0e0071 to 0x7f0e0073. All three come from the
     * static block, so the first read of any of them triggers class initialization.
     */
    public static final int item_error;
    public static final int item_help;
    public static final int item_intro;

    /**
     * material_ covers 14 consecutive IDs, from 0x7f0e0074 to 0x7f0e0081, starting right after
     * item_intro.
     */
    public static final int material_chip_input_combo =  0x7f0e0074;
    public static final int material_clock_display =  0x7f0e0075;
    public static final int material_clock_display_divider =  0x7f0e0076;
    public static final int material_clock_period_toggle =  0x7f0e0077;
    public static final int material_clock_period_toggle_land =  0x7f0e0078;
    public static final int material_clockface_textview =  0x7f0e0079;
    public static final int material_clockface_view =  0x7f0e007a;
    public static final int material_radial_view_group =  0x7f0e007b;
    public static final int material_textinput_timepicker =  0x7f0e007c;
    public static final int material_time_chip =  0x7f0e007d;
    public static final int material_time_input =  0x7f0e007e;
    public static final int material_timepicker =  0x7f0e007f;
    public static final int material_timepicker_dialog =  0x7f0e0080;
    public static final int material_timepicker_textinput_display =  0x7f0e0081;

    /**
     * mrz_reader_activity gets 0x7f0e0083 in the static block. It sits just before the mtrl_ run,
     * which fills 28 consecutive values from 0x7f0e0084 to 0x7f0e009f.
     */
    public static final int mrz_reader_activity;
    public static final int mtrl_alert_dialog =  0x7f0e0084;
    public static final int mtrl_alert_dialog_actions =  0x7f0e0085;
    public static final int mtrl_alert_dialog_title =  0x7f0e0086;
    public static final int mtrl_alert_select_dialog_item =  0x7f0e0087;
    public static final int mtrl_alert_select_dialog_multichoice =  0x7f0e0088;
    public static final int mtrl_alert_select_dialog_singlechoice =  0x7f0e0089;
    public static final int mtrl_calendar_day =  0x7f0e008a;
    public static final int mtrl_calendar_day_of_week =  0x7f0e008b;
    public static final int mtrl_calendar_days_of_week =  0x7f0e008c;
    public static final int mtrl_calendar_horizontal =  0x7f0e008d;
    public static final int mtrl_calendar_month =  0x7f0e008e;
    public static final int mtrl_calendar_month_labeled =  0x7f0e008f;
    public static final int mtrl_calendar_month_navigation =  0x7f0e0090;
    public static final int mtrl_calendar_months =  0x7f0e0091;
    public static final int mtrl_calendar_vertical =  0x7f0e0092;
    public static final int mtrl_calendar_year =  0x7f0e0093;
    public static final int mtrl_layout_snackbar =  0x7f0e0094;
    public static final int mtrl_layout_snackbar_include =  0x7f0e0095;
    public static final int mtrl_picker_actions =  0x7f0e0096;
    public static final int mtrl_picker_dialog =  0x7f0e0097;
    public static final int mtrl_picker_fullscreen =  0x7f0e0098;
    public static final int mtrl_picker_header_dialog =  0x7f0e0099;
    public static final int mtrl_picker_header_fullscreen =  0x7f0e009a;
    public static final int mtrl_picker_header_selection_text =  0x7f0e009b;
    public static final int mtrl_picker_header_title_text =  0x7f0e009c;
    public static final int mtrl_picker_header_toggle =  0x7f0e009d;
    public static final int mtrl_picker_text_input_date =  0x7f0e009e;
    public static final int mtrl_picker_text_input_date_range =  0x7f0e009f;

    /**
     * notification_ IDs run from 0x7f0e00a1 to 0x7f0e00af, 15 in all, and no field here holds
     * 0x7f0e00a0.
     */
    public static final int notification_action =  0x7f0e00a1;
    public static final int notification_action_tombstone =  0x7f0e00a2;
    public static final int notification_media_action =  0x7f0e00a3;
    public static final int notification_media_cancel_action =  0x7f0e00a4;
    public static final int notification_template_big_media =  0x7f0e00a5;
    public static final int notification_template_big_media_custom =  0x7f0e00a6;
    public static final int notification_template_big_media_narrow =  0x7f0e00a7;
    public static final int notification_template_big_media_narrow_custom =  0x7f0e00a8;
    public static final int notification_template_custom_big =  0x7f0e00a9;
    public static final int notification_template_icon_group =  0x7f0e00aa;
    public static final int notification_template_lines_media =  0x7f0e00ab;
    public static final int notification_template_media =  0x7f0e00ac;
    public static final int notification_template_media_custom =  0x7f0e00ad;
    public static final int notification_template_part_chronometer =  0x7f0e00ae;
    public static final int notification_template_part_time =  0x7f0e00af;

    /**
     * The values from 0x7f0e00d2 to 0x7f0e00d5 are consecutive, with recycler_data_info's
     * 0x7f0e00d4 supplied by the static block.
     */
    public static final int preview_document =  0x7f0e00d2;
    public static final int primary_toolbar_layout =  0x7f0e00d3;

    public static final int recycler_data_info;

    public static final int secondary_toolbar_layout =  0x7f0e00d5;
    public static final int select_dialog_item_material =  0x7f0e00d6;
    public static final int select_dialog_multichoice_material =  0x7f0e00d7;
    public static final int select_dialog_singlechoice_material =  0x7f0e00d8;
    /**
     * After this field at 0x7f0e00da, which skips 0x7f0e00d9, the test_ and text_view_ fields
     * continue without gaps to 0x7f0e00e8.
     */
    public static final int support_simple_spinner_dropdown_item =  0x7f0e00da;
    public static final int test_action_chip =  0x7f0e00db;
    public static final int test_chip_zero_corner_radius =  0x7f0e00dc;
    public static final int test_design_checkbox =  0x7f0e00dd;
    public static final int test_design_radiobutton =  0x7f0e00de;
    public static final int test_reflow_chipgroup =  0x7f0e00df;
    public static final int test_toolbar =  0x7f0e00e0;
    public static final int test_toolbar_custom_background =  0x7f0e00e1;
    public static final int test_toolbar_elevation =  0x7f0e00e2;
    public static final int test_toolbar_surface =  0x7f0e00e3;
    public static final int text_view_with_line_height_from_appearance =  0x7f0e00e4;
    public static final int text_view_with_line_height_from_layout =  0x7f0e00e5;
    public static final int text_view_with_line_height_from_style =  0x7f0e00e6;
    public static final int text_view_with_theme_line_height =  0x7f0e00e7;
    public static final int text_view_without_line_height =  0x7f0e00e8;
    /**
     * toolbar_layout at 0x7f0e00ea and the seven view_ fields from 0x7f0e00ed to 0x7f0e00f3 close
     * the class. Four of those view_ fields are assigned in the static block.
     */
    public static final int toolbar_layout =  0x7f0e00ea;
    public static final int view_center_toast;
    public static final int view_center_toast_overlay =  0x7f0e00ee;
    public static final int view_instructions_camera_button =  0x7f0e00ef;
    public static final int view_instructions_object;
    public static final int view_point;
    public static final int view_snackbar;
    public static final int view_video =  0x7f0e00f3;

    static {
        // Assigns the 21 fields declared without initializers. Java requires each blank static
        // final field to be assigned exactly once here, so deleting a line here fails compilation.
        activity_capturer =  0x7f0e001f;
        activity_facial_webrtc =  0x7f0e0020;
        activity_instructions_evidence =  0x7f0e0023;
        activity_nfc_icao =  0x7f0e0026;
        activity_ob_error =  0x7f0e0027;
        activity_scan_facial =  0x7f0e0028;
        activity_start_end =  0x7f0e002b;
        fragment_bottom_info_bar =  0x7f0e005f;
        fragment_documentcheckfragment =  0x7f0e0064;
        fragment_help =  0x7f0e0067;
        fragment_nfc_instructions =  0x7f0e006d;
        fragment_nfc_reader =  0x7f0e006e;
        item_error =  0x7f0e0071;
        item_help =  0x7f0e0072;
        item_intro =  0x7f0e0073;
        mrz_reader_activity =  0x7f0e0083;
        recycler_data_info =  0x7f0e00d4;
        view_center_toast =  0x7f0e00ed;
        view_instructions_object =  0x7f0e00f0;
        view_point =  0x7f0e00f1;
        view_snackbar =  0x7f0e00f2;
    }

    /**
     * Private constructor, so the class cannot be instantiated and only its static IDs are used.
     */
    private LayoutResources() {}
}
