/*
 * Holds int ids for view elements as public static final fields, all sharing the high half 0x7f0b,
 * so every value lies between 0x7f0b0001 and 0x7f0b04f0 and is a positive int. Most fields get
 * their value inline, which makes them compile-time constants that javac copies into any class
 * that reads them. The rest are declared blank and given their values in the static initializer
 * near the end. Those are read from this class at run time, and reading one first runs that whole
 * initializer. Nothing here computes, checks or changes a value, and the class can be neither
 * subclassed nor instantiated.
 */
package app.resources2;

/**
 * Being final with only a private constructor, the type works purely as a namespace for
 * ViewIds.NAME lookups. Declarations mostly follow ascending value, but blank fields sit among
 * inline ones, so a blank field's number is found only in the static block.
 */
public final class ViewIds {

    /**
     * The uppercase names come first and carry the lowest values, 0x7f0b0001 and 0x7f0b0002 here.
     * Uppercase letters precede lowercase in code-point order, the same order in which these
     * values rise.
     */
    public static final int BOTTOM_END = 0x7f0b0001;
    public static final int BOTTOM_START = 0x7f0b0002;

    /**
     * NO_DEBUG is 0x7f0b0009 although it directly follows BOTTOM_START at 0x7f0b0002. The low
     * halves skip 0x0003 to 0x0008, so a value cannot be worked out from its neighbour's position.
     */
    public static final int NO_DEBUG = 0x7f0b0009;

    /**
     * The run climbs by one through SHOW_PROGRESS at 0x7f0b000d. TOP_END then jumps to 0x7f0b000f,
     * so 0x000e belongs to no field in this class.
     */
    public static final int SHOW_ALL = 0x7f0b000b;
    public static final int SHOW_PATH = 0x7f0b000c;
    public static final int SHOW_PROGRESS = 0x7f0b000d;
    public static final int TOP_END = 0x7f0b000f;
    public static final int TOP_START = 0x7f0b0010;
    /**
     * The first lowercase name, accelerate at 0x7f0b0011, follows TOP_START at 0x7f0b0010 with no
     * gap.
     */
    public static final int accelerate = 0x7f0b0011;
    /**
     * Its value, 0x7f0b0012, is below every accessibility_custom_action field because "action"
     * sorts before "custom".
     */
    public static final int accessibility_action_clickable_span = 0x7f0b0012;
    /**
     * Values follow the string order of the names, not their numeric suffix. _0 is 0x7f0b0013 and
     * _1 is 0x7f0b0014, but _10 comes next at 0x7f0b0015, so an id cannot be found by adding a
     * suffix to _0's value.
     */
    public static final int accessibility_custom_action_0 = 0x7f0b0013;
    public static final int accessibility_custom_action_1 = 0x7f0b0014;
    public static final int accessibility_custom_action_10 = 0x7f0b0015;
    public static final int accessibility_custom_action_11 = 0x7f0b0016;
    public static final int accessibility_custom_action_12 = 0x7f0b0017;
    public static final int accessibility_custom_action_13 = 0x7f0b0018;
    public static final int accessibility_custom_action_14 = 0x7f0b0019;
    public static final int accessibility_custom_action_15 = 0x7f0b001a;
    public static final int accessibility_custom_action_16 = 0x7f0b001b;
    public static final int accessibility_custom_action_17 = 0x7f0b001c;
    public static final int accessibility_custom_action_18 = 0x7f0b001d;
    public static final int accessibility_custom_action_19 = 0x7f0b001e;
    /**
     * _2 is 0x7f0b001f because it sorts after _19 (0x7f0b001e). That is eleven steps above _1, not
     * one.
     */
    public static final int accessibility_custom_action_2 = 0x7f0b001f;
    public static final int accessibility_custom_action_20 = 0x7f0b0020;
    public static final int accessibility_custom_action_21 = 0x7f0b0021;
    public static final int accessibility_custom_action_22 = 0x7f0b0022;
    public static final int accessibility_custom_action_23 = 0x7f0b0023;
    public static final int accessibility_custom_action_24 = 0x7f0b0024;
    public static final int accessibility_custom_action_25 = 0x7f0b0025;
    public static final int accessibility_custom_action_26 = 0x7f0b0026;
    public static final int accessibility_custom_action_27 = 0x7f0b0027;
    public static final int accessibility_custom_action_28 = 0x7f0b0028;
    public static final int accessibility_custom_action_29 = 0x7f0b0029;
    /**
     * _3 lands at 0x7f0b002a, after _29 (0x7f0b0029), and _30 and _31 follow it at 0x7f0b002b and
     * 0x7f0b002c.
     */
    public static final int accessibility_custom_action_3 = 0x7f0b002a;
    public static final int accessibility_custom_action_30 = 0x7f0b002b;
    public static final int accessibility_custom_action_31 = 0x7f0b002c;
    /**
     * From _4 to _9 the suffixes are single digits with nothing sorting between them, so these six
     * take consecutive values from 0x7f0b002d to 0x7f0b0032.
     */
    public static final int accessibility_custom_action_4 = 0x7f0b002d;
    public static final int accessibility_custom_action_5 = 0x7f0b002e;
    public static final int accessibility_custom_action_6 = 0x7f0b002f;
    public static final int accessibility_custom_action_7 = 0x7f0b0030;
    public static final int accessibility_custom_action_8 = 0x7f0b0031;
    public static final int accessibility_custom_action_9 = 0x7f0b0032;
    /**
     * At 0x7f0b0033, action0 sits directly after accessibility_custom_action_9 at 0x7f0b0032.
     */
    public static final int action0 = 0x7f0b0033;

    /**
     * The twelve action_bar through action_menu_divider fields form one unbroken run from
     * 0x7f0b0034 to 0x7f0b003f.
     */
    public static final int action_bar = 0x7f0b0034;
    public static final int action_bar_activity_content = 0x7f0b0035;
    public static final int action_bar_container = 0x7f0b0036;
    public static final int action_bar_root = 0x7f0b0037;
    public static final int action_bar_spinner = 0x7f0b0038;
    public static final int action_bar_subtitle = 0x7f0b0039;
    public static final int action_bar_title = 0x7f0b003a;
    public static final int action_container = 0x7f0b003b;
    public static final int action_context_bar = 0x7f0b003c;
    public static final int action_divider = 0x7f0b003d;
    public static final int action_image = 0x7f0b003e;
    public static final int action_menu_divider = 0x7f0b003f;

    /**
     * The run continues without a gap through actions at 0x7f0b0045. activity_chooser_view_content
     * then jumps to 0x7f0b004b, leaving 0x0046 to 0x004a unused in this class.
     */
    public static final int action_menu_presenter = 0x7f0b0040;

    public static final int action_mode_bar = 0x7f0b0041;
    public static final int action_mode_bar_stub = 0x7f0b0042;
    public static final int action_mode_close_button = 0x7f0b0043;

    public static final int action_text = 0x7f0b0044;

    public static final int actions = 0x7f0b0045;

    public static final int activity_chooser_view_content = 0x7f0b004b;

    public static final int add = 0x7f0b004c;
    public static final int adjust_height = 0x7f0b004d;
    public static final int adjust_width = 0x7f0b004e;
    public static final int alertTitle = 0x7f0b004f;
    public static final int aligned = 0x7f0b0050;

    /**
     * animateToEnd is 0x7f0b0054 while aligned is 0x7f0b0050, another skip of three values.
     */
    public static final int animateToEnd = 0x7f0b0054;
    public static final int animateToStart = 0x7f0b0055;
    public static final int asConfigured = 0x7f0b0057;
    public static final int async = 0x7f0b0058;
    public static final int auto = 0x7f0b0059;
    public static final int autoComplete = 0x7f0b005a;
    public static final int autoCompleteToEnd = 0x7f0b005b;
    public static final int autoCompleteToStart = 0x7f0b005c;

    /**
     * back_button is 0x7f0b006e and barrier is 0x7f0b0070. The blank bar_title between them
     * receives 0x7f0b006f in the static block, so the ordering holds even though no number appears
     * on its own line.
     */
    public static final int back_button = 0x7f0b006e;
    /**
     * This field is a blank final with no initializer, so it is not a constant expression. It
     * cannot serve as a switch case label or an annotation element value, and javac rejects the
     * class unless the static block assigns it exactly once.
     */
    public static final int bar_title;

    public static final int barrier = 0x7f0b0070;
    public static final int baseline = 0x7f0b0071;
    public static final int blocking = 0x7f0b0076;
    /**
     * bottom is 0x7f0b009a, well above blocking at 0x7f0b0076.
     */
    public static final int bottom = 0x7f0b009a;
    /**
     * The ten bottom_guideline fields take consecutive values 0x7f0b009b to 0x7f0b00a4. Each
     * suffix matches a top_guideline field below, where the run is eleven long because it adds
     * top_guideline_layout.
     */
    public static final int bottom_guideline_access_control = 0x7f0b009b;
    public static final int bottom_guideline_chip_authentication = 0x7f0b009c;
    public static final int bottom_guideline_circle_pager = 0x7f0b009d;
    public static final int bottom_guideline_description = 0x7f0b009e;
    public static final int bottom_guideline_facial = 0x7f0b009f;
    public static final int bottom_guideline_instructions_text_view = 0x7f0b00a0;
    public static final int bottom_guideline_instructions_videoview = 0x7f0b00a1;
    public static final int bottom_guideline_personal_data = 0x7f0b00a2;
    public static final int bottom_guideline_title = 0x7f0b00a3;
    public static final int bottom_guideline_view_pager = 0x7f0b00a4;
    public static final int bottom_info_bar = 0x7f0b00a5;
    public static final int bounce = 0x7f0b00a6;
    /**
     * bt_action is blank and gets 0x7f0b00ac in the static block, four below the inline bt_finish
     * at 0x7f0b00b0. Switch statements can use the inline one as a case label but not this one.
     */
    public static final int bt_action;

    public static final int bt_finish = 0x7f0b00b0;
    /**
     * bt_init_finish (0x7f0b00b1) and bt_instructions (0x7f0b00b2) are blank. Together with the
     * inline neighbours they fill 0x7f0b00b0 to 0x7f0b00b3 without a gap.
     */
    public static final int bt_init_finish;
    public static final int bt_instructions;

    public static final int bt_open_camera = 0x7f0b00b3;
    /**
     * These five btn fields are all blank, with values 0x7f0b00b6, 0x7f0b00b7, 0x7f0b00b9,
     * 0x7f0b00ba and 0x7f0b00bb. Declaration order here matches value order, and 0x00b8 is
     * skipped.
     */
    public static final int btn_close_instructions;
    public static final int btn_continue_preview_dialog;
    public static final int btn_zenmeto_dniAccepted;
    public static final int btn_zenmeto_dniCancelled;
    public static final int btn_repeat_preview_dialog;

    /**
     * At 0x7f0b00bd, buttonPanel sits two above the last btn value. Its capital P sorts before the
     * lowercase letters that follow.
     */
    public static final int buttonPanel = 0x7f0b00bd;

    public static final int cancel_action = 0x7f0b00c1;
    public static final int cancel_button = 0x7f0b00c2;

    public static final int capture_frame = 0x7f0b00d3;
    public static final int center = 0x7f0b00e4;
    public static final int chain = 0x7f0b00e9;
    public static final int checkbox = 0x7f0b00eb;
    public static final int checked = 0x7f0b00ec;
    public static final int chip = 0x7f0b00ed;
    /**
     * chip1 to chip3 follow chip (0x7f0b00ed) one apart, and chip_group takes 0x7f0b00f1 after
     * them.
     */
    public static final int chip1 = 0x7f0b00ee;
    public static final int chip2 = 0x7f0b00ef;
    public static final int chip3 = 0x7f0b00f0;
    public static final int chip_group = 0x7f0b00f1;
    public static final int chronometer = 0x7f0b00f2;
    public static final int circle_center = 0x7f0b00f3;
    public static final int clear_text = 0x7f0b00f4;

    public static final int clockwise = 0x7f0b00f7;
    /**
     * close_help_region is blank and gets 0x7f0b00f8, one above clockwise at 0x7f0b00f7.
     * confirm_button then jumps to 0x7f0b00fb.
     */
    public static final int close_help_region;

    public static final int confirm_button = 0x7f0b00fb;
    public static final int container = 0x7f0b00fc;
    public static final int content = 0x7f0b00fe;
    public static final int contentPanel = 0x7f0b00ff;
    public static final int contiguous = 0x7f0b0100;
    public static final int coordinator = 0x7f0b0101;
    public static final int cos = 0x7f0b0102;
    public static final int counterclockwise = 0x7f0b0103;

    public static final int custom = 0x7f0b0107;
    public static final int customPanel = 0x7f0b0108;
    public static final int customToast = 0x7f0b0109;
    /**
     * customToastText is blank at 0x7f0b010a, directly after customToast at 0x7f0b0109, so an
     * extended name lands just above its prefix.
     */
    public static final int customToastText;

    public static final int cut = 0x7f0b010e;

    public static final int dark = 0x7f0b0111;
    public static final int date_picker_actions = 0x7f0b0112;
    public static final int decelerate = 0x7f0b0113;
    public static final int decelerateAndComplete = 0x7f0b0114;

    public static final int decor_content_parent = 0x7f0b0115;

    public static final int default_activity_button = 0x7f0b0116;
    public static final int deltaRelative = 0x7f0b0117;

    public static final int design_bottom_sheet = 0x7f0b0119;
    public static final int design_menu_item_action_area = 0x7f0b011a;
    public static final int design_menu_item_action_area_stub = 0x7f0b011b;
    public static final int design_menu_item_text = 0x7f0b011c;
    public static final int design_navigation_view = 0x7f0b011d;

    public static final int dialog_button = 0x7f0b011e;

    /**
     * disjoint is 0x7f0b0132 while dialog_button is 0x7f0b011e, a skip of nineteen values.
     */
    public static final int disjoint = 0x7f0b0132;
    public static final int dragDown = 0x7f0b0133;
    public static final int dragEnd = 0x7f0b0134;
    public static final int dragLeft = 0x7f0b0135;
    public static final int dragRight = 0x7f0b0136;
    public static final int dragStart = 0x7f0b0137;
    public static final int dragUp = 0x7f0b0138;

    public static final int dropdown_menu = 0x7f0b013a;

    public static final int easeIn = 0x7f0b013b;
    public static final int easeInOut = 0x7f0b013c;
    public static final int easeOut = 0x7f0b013d;

    public static final int edit_query = 0x7f0b013e;
    public static final int elastic = 0x7f0b013f;
    public static final int end = 0x7f0b0140;
    public static final int endToStart = 0x7f0b0141;

    public static final int end_padder = 0x7f0b0142;
    /**
     * error_desc is blank and is set to 0x7f0b0146, between end_padder (0x7f0b0142) and
     * expand_activities_button (0x7f0b0155).
     */
    public static final int error_desc;

    public static final int expand_activities_button = 0x7f0b0155;

    public static final int expanded_menu = 0x7f0b0156;
    /**
     * face_overlay is blank and receives 0x7f0b0157, filling the slot between expanded_menu
     * (0x7f0b0156) and fade (0x7f0b0158).
     */
    public static final int face_overlay;

    public static final int fade = 0x7f0b0158;
    public static final int fill = 0x7f0b0159;

    public static final int filled = 0x7f0b015f;

    public static final int fixed = 0x7f0b0171;
    /**
     * flPreviewCamera (0x7f0b0172) comes before every fl_ name because uppercase P (0x50) precedes
     * the underscore (0x5F). fl_bottom_bar follows it at 0x7f0b0173.
     */
    public static final int flPreviewCamera;
    public static final int fl_bottom_bar;

    /**
     * Counting the blank fields' static-block values, flPreviewCamera through flip cover
     * 0x7f0b0172 to 0x7f0b0181 with no gap, sixteen values. Inline and blank fields alternate
     * inside that run, such as fl_center_circle at 0x0175, fl_frag_container at 0x0176 and
     * fl_hand_click at 0x0177.
     */
    public static final int fl_camera = 0x7f0b0174;
    public static final int fl_center_circle = 0x7f0b0175;
    public static final int fl_frag_container;
    public static final int fl_hand_click = 0x7f0b0177;
    public static final int fl_help;

    public static final int fl_instructions_container = 0x7f0b0179;
    public static final int fl_main_instructions = 0x7f0b017a;
    public static final int fl_preview;
    public static final int fl_preview_check;

    public static final int fl_step_desc = 0x7f0b017d;
    public static final int fl_step_done_tick;

    public static final int fl_step_icon = 0x7f0b017f;
    public static final int fl_view_help;

    public static final int flip = 0x7f0b0181;

    public static final int floating = 0x7f0b0182;

    public static final int forever = 0x7f0b0184;

    public static final int frag_mrz_scanner = 0x7f0b0185;

    public static final int fragment_container_view_tag = 0x7f0b0187;

    /**
     * The three ghost and glide fields run from 0x7f0b01a2 to 0x7f0b01a4, and gone follows at
     * 0x7f0b01a5.
     */
    public static final int ghost_view = 0x7f0b01a2;
    public static final int ghost_view_holder = 0x7f0b01a3;
    public static final int glide_custom_view_target_tag = 0x7f0b01a4;
    public static final int gone = 0x7f0b01a5;
    public static final int group_divider = 0x7f0b01a8;
    /**
     * guide_text is blank at 0x7f0b01ab, one below guideline at 0x7f0b01ac, because "guide_" sorts
     * before "guidel".
     */
    public static final int guide_text;

    public static final int guideline = 0x7f0b01ac;

    public static final int header_title = 0x7f0b01b4;
    public static final int help_icon = 0x7f0b01b5;
    /**
     * help_tips is blank and set to 0x7f0b01b6, directly after help_icon at 0x7f0b01b5.
     */
    public static final int help_tips;

    public static final int home = 0x7f0b01b8;

    public static final int honorRequest = 0x7f0b01c0;
    public static final int icon = 0x7f0b01c4;
    public static final int icon_group = 0x7f0b01c5;
    /**
     * These four blank icon fields receive 0x7f0b01c6 to 0x7f0b01c9, filling the space between
     * icon_group (0x7f0b01c5) and icon_only (0x7f0b01ca). icon_snackbar follows at 0x7f0b01cb.
     */
    public static final int icon_help_bar_container;
    public static final int icon_info;
    public static final int icon_info_bar;
    public static final int icon_info_bar_container;

    public static final int icon_only = 0x7f0b01ca;
    public static final int icon_snackbar;

    public static final int ignore = 0x7f0b01d2;
    public static final int ignoreRequest = 0x7f0b01d3;
    public static final int image = 0x7f0b01d4;

    public static final int image_dialog_root = 0x7f0b01da;
    /**
     * img_preview_photo is blank at 0x7f0b01e1, between image_dialog_root (0x7f0b01da) and
     * include_primary_toolbar_layout (0x7f0b01e2).
     */
    public static final int img_preview_photo;

    public static final int include_primary_toolbar_layout = 0x7f0b01e2;

    public static final int info = 0x7f0b01e8;

    public static final int invisible = 0x7f0b01ec;
    public static final int inward = 0x7f0b01ed;
    public static final int italic = 0x7f0b01ee;

    public static final int item_touch_helper_previous_elevation = 0x7f0b01ef;

    /**
     * With blank values included, the twenty iv_ fields from iv_access_control to
     * iv_personal_data_check occupy 0x7f0b01f0 to 0x7f0b0203 with no gap, in declaration order.
     */
    public static final int iv_access_control = 0x7f0b01f0;
    public static final int iv_access_control_check;

    public static final int iv_arrow_instructions = 0x7f0b01f2;
    public static final int iv_back_button;
    public static final int iv_border_image_document;

    public static final int iv_camera_button = 0x7f0b01f5;
    public static final int iv_chip_authentication = 0x7f0b01f6;
    public static final int iv_chip_authentication_check;
    public static final int iv_content_animation_video;

    public static final int iv_facial_image = 0x7f0b01f9;
    public static final int iv_facial_image_check;
    public static final int iv_flash;

    public static final int iv_hand_click = 0x7f0b01fc;
    public static final int iv_zenmeto_document;

    public static final int iv_info_card = 0x7f0b01fe;
    public static final int iv_instruction_animation;
    public static final int iv_instructions = 0x7f0b0200;
    public static final int iv_logo_toolbar;
    public static final int iv_personal_data = 0x7f0b0202;
    public static final int iv_personal_data_check;
    /**
     * jumpToEnd (0x7f0b0204) follows iv_personal_data_check's static-block value 0x7f0b0203
     * directly.
     */
    public static final int jumpToEnd = 0x7f0b0204;
    public static final int jumpToStart = 0x7f0b0205;
    public static final int labeled = 0x7f0b020b;

    public static final int layout = 0x7f0b020d;
    public static final int left = 0x7f0b0214;
    public static final int leftToRight = 0x7f0b0215;
    public static final int left_guideline_description = 0x7f0b0216;
    public static final int left_guideline_icon_interaction = 0x7f0b0217;
    public static final int left_guideline_layout = 0x7f0b0218;
    public static final int left_guideline_text_row = 0x7f0b0219;
    public static final int left_guideline_title = 0x7f0b021a;
    public static final int light = 0x7f0b021b;
    public static final int line1 = 0x7f0b021c;
    public static final int line3 = 0x7f0b021d;
    public static final int linear = 0x7f0b021e;

    public static final int listMode = 0x7f0b0220;
    public static final int list_item = 0x7f0b0221;
    /**
     * ll_buttons (0x7f0b0222) and ll_points (0x7f0b0224) are blank, and the inline
     * ll_content_camera at 0x7f0b0223 sits between them.
     */
    public static final int ll_buttons;

    public static final int ll_content_camera = 0x7f0b0223;
    public static final int ll_points;
    public static final int ll_prueba = 0x7f0b0225;

    public static final int main_container = 0x7f0b0232;
    /**
     * maskCamera is blank at 0x7f0b0233, between main_container (0x7f0b0232) and masked
     * (0x7f0b0234), since uppercase C sorts before lowercase e.
     */
    public static final int maskCamera;

    public static final int masked = 0x7f0b0234;
    /**
     * The material fields from material_clock_display to material_value_index take consecutive
     * values 0x7f0b0235 to 0x7f0b0247.
     */
    public static final int material_clock_display = 0x7f0b0235;
    public static final int material_clock_face = 0x7f0b0236;
    public static final int material_clock_hand = 0x7f0b0237;
    public static final int material_clock_period_am_button = 0x7f0b0238;
    public static final int material_clock_period_pm_button = 0x7f0b0239;
    public static final int material_clock_period_toggle = 0x7f0b023a;
    public static final int material_hour_text_input = 0x7f0b023b;
    public static final int material_hour_tv = 0x7f0b023c;
    public static final int material_label = 0x7f0b023d;
    public static final int material_minute_text_input = 0x7f0b023e;
    public static final int material_minute_tv = 0x7f0b023f;
    public static final int material_textinput_timepicker = 0x7f0b0240;
    public static final int material_timepicker_cancel_button = 0x7f0b0241;
    public static final int material_timepicker_container = 0x7f0b0242;
    public static final int material_timepicker_edit_text = 0x7f0b0243;
    public static final int material_timepicker_mode_button = 0x7f0b0244;
    public static final int material_timepicker_ok_button = 0x7f0b0245;
    public static final int material_timepicker_view = 0x7f0b0246;
    public static final int material_value_index = 0x7f0b0247;
    public static final int media_actions = 0x7f0b0248;
    public static final int message = 0x7f0b024a;
    public static final int middle = 0x7f0b024b;
    public static final int mini = 0x7f0b024c;
    public static final int month_grid = 0x7f0b024d;
    public static final int month_navigation_bar = 0x7f0b024e;
    public static final int month_navigation_fragment_toggle = 0x7f0b024f;
    public static final int month_navigation_next = 0x7f0b0250;
    public static final int month_navigation_previous = 0x7f0b0251;
    public static final int month_title = 0x7f0b0252;
    public static final int motion_base = 0x7f0b0253;

    public static final int mtrl_anchor_parent = 0x7f0b0254;

    /**
     * The mtrl_calendar, mtrl_picker and other mtrl fields run without a gap from 0x7f0b0255 to
     * 0x7f0b026a.
     */
    public static final int mtrl_calendar_day_selector_frame = 0x7f0b0255;
    public static final int mtrl_calendar_days_of_week = 0x7f0b0256;
    public static final int mtrl_calendar_frame = 0x7f0b0257;
    public static final int mtrl_calendar_main_pane = 0x7f0b0258;
    public static final int mtrl_calendar_months = 0x7f0b0259;
    public static final int mtrl_calendar_selection_frame = 0x7f0b025a;
    public static final int mtrl_calendar_text_input_frame = 0x7f0b025b;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0b025c;
    public static final int mtrl_card_checked_layer_id = 0x7f0b025d;
    public static final int mtrl_child_content_container = 0x7f0b025e;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0b025f;
    public static final int mtrl_motion_snapshot_view = 0x7f0b0260;
    public static final int mtrl_picker_fullscreen = 0x7f0b0261;
    public static final int mtrl_picker_header = 0x7f0b0262;
    public static final int mtrl_picker_header_selection_text = 0x7f0b0263;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0b0264;
    public static final int mtrl_picker_header_toggle = 0x7f0b0265;
    public static final int mtrl_picker_text_input_date = 0x7f0b0266;
    public static final int mtrl_picker_text_input_range_end = 0x7f0b0267;
    public static final int mtrl_picker_text_input_range_start = 0x7f0b0268;
    public static final int mtrl_picker_title_text = 0x7f0b0269;
    public static final int mtrl_view_tag_bottom_padding = 0x7f0b026a;
    public static final int multiply = 0x7f0b026b;

    public static final int navigation_header_container = 0x7f0b026e;

    public static final int none = 0x7f0b0271;
    public static final int normal = 0x7f0b0272;
    public static final int notification_background = 0x7f0b0273;
    public static final int notification_main_column = 0x7f0b0274;
    public static final int notification_main_column_container = 0x7f0b0275;
    /**
     * ob_snackbar is blank and gets 0x7f0b0369. off, the next inline field, is 0x7f0b039f, so
     * 0x036a to 0x039e are used by no field here.
     */
    public static final int ob_snackbar;

    public static final int off = 0x7f0b039f;
    public static final int on = 0x7f0b03a0;
    public static final int outline = 0x7f0b03a3;
    public static final int outward = 0x7f0b03a4;
    public static final int packed = 0x7f0b03a6;
    public static final int parallax = 0x7f0b03a9;
    public static final int parent = 0x7f0b03aa;
    public static final int parentPanel = 0x7f0b03ab;
    public static final int parentRelative = 0x7f0b03ac;
    public static final int parent_matrix = 0x7f0b03ad;

    public static final int password_toggle = 0x7f0b03bc;
    public static final int path = 0x7f0b03bd;
    public static final int pathRelative = 0x7f0b03be;
    /**
     * pb_progress is blank at 0x7f0b03bf, directly after pathRelative (0x7f0b03be). percent is
     * 0x7f0b03c6, and the four pg fields take 0x7f0b03c8 to 0x7f0b03cb before pin at 0x7f0b03cc.
     */
    public static final int pb_progress;
    public static final int percent;
    public static final int pg_access_control;
    public static final int pg_chip_verification;
    public static final int pg_facial_image;
    public static final int pg_personal_data;

    public static final int pin = 0x7f0b03cc;

    public static final int position = 0x7f0b03ce;
    public static final int postLayout = 0x7f0b03cf;
    /**
     * These two are declared here but carry 0x7f0b0436 and 0x7f0b0437, which fall by value between
     * startVertical (0x7f0b0435) and status_bar_latest_event_content (0x7f0b0438). Declaration
     * position is not a reliable guide to value.
     */
    public static final int staticLayout = 0x7f0b0436;
    public static final int staticPostLayout = 0x7f0b0437;
    /**
     * primary_toolbar_layout is blank at 0x7f0b03d1. The two progresss fields are blank at
     * 0x7f0b03d6 and 0x7f0b03d7, so they fall between progress_horizontal (0x7f0b03d5) and quit
     * (0x7f0b03d8).
     */
    public static final int primary_toolbar_layout;
    public static final int progress_circular = 0x7f0b03d4;
    public static final int progress_horizontal = 0x7f0b03d5;
    public static final int progresss_info;
    public static final int progresss_percent_bar;

    public static final int quit = 0x7f0b03d8;

    public static final int radio = 0x7f0b03d9;
    public static final int rectangles = 0x7f0b03dc;
    /**
     * recycler_error_desc is blank and set to 0x7f0b03de, between rectangles (0x7f0b03dc) and
     * restart_preview (0x7f0b03e1).
     */
    public static final int recycler_error_desc;

    public static final int restart_preview = 0x7f0b03e1;
    public static final int reverseSawtooth = 0x7f0b03e2;

    public static final int right = 0x7f0b03e3;
    public static final int rightToLeft = 0x7f0b03e4;
    public static final int right_guideline_description = 0x7f0b03e5;
    public static final int right_guideline_icon_interaction = 0x7f0b03e6;
    public static final int right_guideline_icon_row = 0x7f0b03e7;
    public static final int right_guideline_layout = 0x7f0b03e8;
    public static final int right_guideline_text_row = 0x7f0b03e9;
    public static final int right_guideline_title = 0x7f0b03ea;
    public static final int right_icon = 0x7f0b03eb;
    public static final int right_side = 0x7f0b03ec;
    public static final int rlContainer = 0x7f0b03ed;
    public static final int rl_camera = 0x7f0b03ee;
    public static final int rl_content_iv_photo = 0x7f0b03ef;
    /**
     * rl_content_photo (0x7f0b03f0) and rl_content_video (0x7f0b03f1) are blank and sit between
     * rl_content_iv_photo (0x7f0b03ef) and rl_left_mrz_guide (0x7f0b03f2).
     */
    public static final int rl_content_photo;
    public static final int rl_content_video;

    public static final int rl_left_mrz_guide = 0x7f0b03f2;
    public static final int rl_line_bottom = 0x7f0b03f3;
    public static final int rl_line_left = 0x7f0b03f4;
    public static final int rl_line_right = 0x7f0b03f5;
    public static final int rl_line_top = 0x7f0b03f6;
    /**
     * rl_main_layout is blank at 0x7f0b03f7, one below rl_main_view at 0x7f0b03f8.
     */
    public static final int rl_main_layout;
    public static final int rl_main_view = 0x7f0b03f8;
    public static final int rl_right_mrz_guide = 0x7f0b03f9;
    public static final int rounded = 0x7f0b03fa;
    public static final int row_index_key = 0x7f0b03fb;
    /**
     * rv_data_info is blank at 0x7f0b03fd. save_non_transition_alpha follows at 0x7f0b03fe.
     */
    public static final int rv_data_info;

    public static final int save_non_transition_alpha = 0x7f0b03fe;
    public static final int save_overlay_view = 0x7f0b03ff;
    public static final int sawtooth = 0x7f0b0400;
    public static final int scale = 0x7f0b0401;
    public static final int screen = 0x7f0b0403;

    public static final int scrollIndicatorDown = 0x7f0b0405;
    public static final int scrollIndicatorUp = 0x7f0b0406;
    public static final int scrollView = 0x7f0b0407;
    public static final int scrollable = 0x7f0b0409;
    public static final int search_badge = 0x7f0b040a;
    public static final int search_bar = 0x7f0b040b;
    public static final int search_button = 0x7f0b040c;
    public static final int search_close_btn = 0x7f0b040d;
    public static final int search_edit_frame = 0x7f0b040e;
    public static final int search_go_btn = 0x7f0b040f;
    public static final int search_mag_icon = 0x7f0b0410;
    public static final int search_plate = 0x7f0b0411;
    public static final int search_src_text = 0x7f0b0412;
    public static final int search_voice_btn = 0x7f0b0413;

    public static final int secondary_toolbar_layout = 0x7f0b0414;

    public static final int select_dialog_listview = 0x7f0b0416;
    public static final int selected = 0x7f0b0417;
    public static final int selection_type = 0x7f0b0418;

    public static final int shortcut = 0x7f0b041b;

    public static final int sin = 0x7f0b041f;

    public static final int slide = 0x7f0b0421;

    public static final int snackbar_action = 0x7f0b0423;
    /**
     * snackbar_text is blank and gets 0x7f0b0424, directly after snackbar_action at 0x7f0b0423.
     */
    public static final int snackbar_text;

    public static final int spacer = 0x7f0b0427;
    public static final int special_effects_controller_view_tag = 0x7f0b0428;
    public static final int spline = 0x7f0b0429;

    public static final int split_action_bar = 0x7f0b042a;
    public static final int spread = 0x7f0b042b;
    public static final int spread_inside = 0x7f0b042c;
    public static final int square = 0x7f0b042d;
    public static final int src_atop = 0x7f0b042e;
    public static final int src_in = 0x7f0b042f;
    public static final int src_over = 0x7f0b0430;
    public static final int standard = 0x7f0b0431;
    public static final int start = 0x7f0b0432;
    public static final int startHorizontal = 0x7f0b0433;
    public static final int startToEnd = 0x7f0b0434;
    public static final int startVertical = 0x7f0b0435;

    public static final int status_bar_latest_event_content = 0x7f0b0438;
    /**
     * The four step fields are blank and receive 0x7f0b0439 to 0x7f0b043c. They fall between
     * status_bar_latest_event_content (0x7f0b0438) and stop (0x7f0b043d).
     */
    public static final int step_desc;
    public static final int step_done_tick;
    public static final int step_icon;
    public static final int steps_guide;
    public static final int stop = 0x7f0b043d;
    public static final int stretch = 0x7f0b043e;
    public static final int submenuarrow = 0x7f0b043f;
    public static final int submit_area = 0x7f0b0440;

    public static final int sv_error_ob = 0x7f0b0443;
    public static final int sv_main = 0x7f0b0444;

    public static final int tabMode = 0x7f0b0447;
    /**
     * The tag fields run from 0x7f0b0448 to 0x7f0b0454 with no gap, and the four test fields
     * continue to 0x7f0b0458.
     */
    public static final int tag_accessibility_actions = 0x7f0b0448;

    public static final int tag_accessibility_clickable_spans = 0x7f0b0449;
    public static final int tag_accessibility_heading = 0x7f0b044a;

    public static final int tag_accessibility_pane_title = 0x7f0b044b;

    public static final int tag_on_apply_window_listener = 0x7f0b044c;

    public static final int tag_on_receive_content_listener = 0x7f0b044d;
    public static final int tag_on_receive_content_mime_types = 0x7f0b044e;

    public static final int tag_screen_reader_focusable = 0x7f0b044f;
    public static final int tag_state_description = 0x7f0b0450;
    public static final int tag_transition_group = 0x7f0b0451;
    public static final int tag_unhandled_key_event_manager = 0x7f0b0452;
    public static final int tag_unhandled_key_listeners = 0x7f0b0453;
    public static final int tag_window_insets_animation_callback = 0x7f0b0454;
    public static final int test_checkbox_android_button_tint = 0x7f0b0455;
    public static final int test_checkbox_app_button_tint = 0x7f0b0456;
    public static final int test_radiobutton_android_button_tint = 0x7f0b0457;
    public static final int test_radiobutton_app_button_tint = 0x7f0b0458;
    public static final int text = 0x7f0b0459;
    public static final int text2 = 0x7f0b045a;

    public static final int textSpacerNoButtons = 0x7f0b045c;
    public static final int textSpacerNoTitle = 0x7f0b045d;

    public static final int text_input_end_icon = 0x7f0b0467;
    public static final int text_input_error_icon = 0x7f0b0468;
    public static final int text_input_start_icon = 0x7f0b0469;
    /**
     * text_snackbar is blank at 0x7f0b046a, directly after text_input_start_icon at 0x7f0b0469.
     */
    public static final int text_snackbar;

    public static final int textinput_counter = 0x7f0b046e;
    public static final int textinput_error = 0x7f0b046f;
    public static final int textinput_helper_text = 0x7f0b0470;
    public static final int textinput_placeholder = 0x7f0b0471;
    public static final int textinput_prefix_text = 0x7f0b0472;
    public static final int textinput_suffix_text = 0x7f0b0473;
    public static final int time = 0x7f0b0480;
    /**
     * tips_container is blank at 0x7f0b0481, between time (0x7f0b0480) and title (0x7f0b0482).
     */
    public static final int tips_container;

    public static final int title = 0x7f0b0482;
    public static final int titleDividerNoCustom = 0x7f0b0483;
    public static final int title_template = 0x7f0b0484;
    /**
     * toast_overlay is blank at 0x7f0b0495, two below toolbar at 0x7f0b0497.
     */
    public static final int toast_overlay;

    public static final int toolbar = 0x7f0b0497;

    public static final int toolbar_include = 0x7f0b0499;
    public static final int toolbar_layout = 0x7f0b049a;

    public static final int toolbar_primary = 0x7f0b049c;

    public static final int top = 0x7f0b049d;
    /**
     * topLayout is blank at 0x7f0b049e, between top (0x7f0b049d) and topPanel (0x7f0b049f). It
     * comes before the top_guideline fields because uppercase letters precede the underscore.
     */
    public static final int topLayout;
    public static final int topPanel = 0x7f0b049f;
    /**
     * The eleven top_guideline fields take consecutive values 0x7f0b04a0 to 0x7f0b04aa.
     */
    public static final int top_guideline_access_control = 0x7f0b04a0;
    public static final int top_guideline_chip_authentication = 0x7f0b04a1;
    public static final int top_guideline_circle_pager = 0x7f0b04a2;
    public static final int top_guideline_description = 0x7f0b04a3;
    public static final int top_guideline_facial = 0x7f0b04a4;
    public static final int top_guideline_instructions_text_view = 0x7f0b04a5;
    public static final int top_guideline_instructions_videoview = 0x7f0b04a6;
    public static final int top_guideline_layout = 0x7f0b04a7;
    public static final int top_guideline_personal_data = 0x7f0b04a8;
    public static final int top_guideline_title = 0x7f0b04a9;
    public static final int top_guideline_view_pager = 0x7f0b04aa;
    public static final int touch_outside = 0x7f0b04ab;

    public static final int transition_current_scene = 0x7f0b04b0;
    public static final int transition_layout_save = 0x7f0b04b1;
    public static final int transition_position = 0x7f0b04b2;
    public static final int transition_scene_layoutid_cache = 0x7f0b04b3;
    public static final int transition_transform = 0x7f0b04b4;
    public static final int triangle = 0x7f0b04b5;
    /**
     * tvCountdown (0x7f0b04b6) and tvPreviewImage (0x7f0b04b7) are blank and come before every tv_
     * name, again because uppercase letters precede the underscore.
     */
    public static final int tvCountdown;
    public static final int tvPreviewImage;

    /**
     * The tv_ fields fill 0x7f0b04b8 to 0x7f0b04cd, twenty-two values with no gap. Only three of
     * them are inline: tv_description_step (0x04bd), tv_subtitle_step (0x04c6) and tv_title_step
     * (0x04cc).
     */
    public static final int tv_access_control;
    public static final int tv_chip_authentication;
    public static final int tv_customText;
    public static final int tv_description_info_data;
    public static final int tv_description_instructions_photo;
    public static final int tv_description_step = 0x7f0b04bd;
    public static final int tv_facial_image;
    public static final int tv_instructions;
    public static final int tv_instructions_description;
    public static final int tv_instructions_title;
    public static final int tv_nfc_reader_description;
    public static final int tv_personal_data;
    public static final int tv_progress;
    public static final int tv_subtitle_info_data;
    public static final int tv_subtitle_step = 0x7f0b04c6;
    public static final int tv_textHelp;
    public static final int tv_text_info_preview;
    public static final int tv_title_help;
    public static final int tv_title_info_data;
    public static final int tv_title_instructions_photo;
    public static final int tv_title_step = 0x7f0b04cc;
    public static final int tv_toast_overlay;
    /**
     * unchecked at 0x7f0b04ce follows tv_toast_overlay's static-block value 0x7f0b04cd directly.
     */
    public static final int unchecked = 0x7f0b04ce;
    public static final int uniform = 0x7f0b04cf;
    public static final int unlabeled = 0x7f0b04d0;
    public static final int up = 0x7f0b04d1;

    public static final int v_placeholder = 0x7f0b04d4;

    public static final int v_point = 0x7f0b04d5;
    /**
     * video_preview (0x7f0b04d7) and video_view (0x7f0b04d8) are blank.
     * view_instructions_camera_button (0x7f0b04db) and view_mrz_overlay (0x7f0b04dc) are also
     * blank and precede the inline view_offset_helper at 0x7f0b04dd.
     */
    public static final int video_preview;
    public static final int video_view;
    public static final int view_instructions_camera_button;
    public static final int view_mrz_overlay;

    public static final int view_offset_helper = 0x7f0b04dd;
    /**
     * view_preview_document is blank at 0x7f0b04de, directly before view_tree_lifecycle_owner at
     * 0x7f0b04df.
     */
    public static final int view_preview_document;

    public static final int view_tree_lifecycle_owner = 0x7f0b04df;

    public static final int view_tree_saved_state_registry_owner = 0x7f0b04e1;

    public static final int view_tree_view_model_store_owner = 0x7f0b04e2;

    public static final int visible = 0x7f0b04e5;

    public static final int visible_removing_fragment_view_tag = 0x7f0b04e6;

    /**
     * vp_instructions (0x7f0b04e7) and vv_instructions (0x7f0b04e8) are blank and follow
     * visible_removing_fragment_view_tag at 0x7f0b04e6.
     */
    public static final int vp_instructions;

    public static final int vv_instructions;

    public static final int wide = 0x7f0b04eb;
    public static final int withinBounds = 0x7f0b04ed;
    public static final int wrap = 0x7f0b04ee;
    public static final int wrap_content = 0x7f0b04ef;

    /**
     * At 0x7f0b04f0 this is the largest value in the class, so every id lies between 0x7f0b0001
     * and 0x7f0b04f0.
     */
    public static final int zero_corner_chip = 0x7f0b04f0;

    // Assigned here rather than inline so these ids are not compile-time constants
    static {
        // Each blank final declared above must be assigned exactly once here, or javac rejects the
        // class. Reading any of them from another class triggers this class's initialization,
        // whereas reading an inline field does not, because javac has already copied its value
        // into the reader.
        bar_title = 0x7f0b006f;
        // Assignments follow declaration order. Each value slots between its inline neighbours;
        // bt_action's 0x7f0b00ac, for example, is below bt_finish's inline 0x7f0b00b0.
        bt_action = 0x7f0b00ac;
        bt_init_finish = 0x7f0b00b1;
        bt_instructions = 0x7f0b00b2;
        btn_close_instructions = 0x7f0b00b6;
        btn_continue_preview_dialog = 0x7f0b00b7;
        btn_zenmeto_dniAccepted = 0x7f0b00b9;
        btn_zenmeto_dniCancelled = 0x7f0b00ba;
        btn_repeat_preview_dialog = 0x7f0b00bb;
        close_help_region = 0x7f0b00f8;
        customToastText = 0x7f0b010a;
        error_desc = 0x7f0b0146;
        face_overlay = 0x7f0b0157;
        flPreviewCamera = 0x7f0b0172;
        fl_bottom_bar = 0x7f0b0173;
        fl_frag_container = 0x7f0b0176;
        fl_help = 0x7f0b0178;
        fl_preview = 0x7f0b017b;
        fl_preview_check = 0x7f0b017c;
        fl_step_done_tick = 0x7f0b017e;
        fl_view_help = 0x7f0b0180;
        guide_text = 0x7f0b01ab;
        help_tips = 0x7f0b01b6;
        icon_help_bar_container = 0x7f0b01c6;
        icon_info = 0x7f0b01c7;
        icon_info_bar = 0x7f0b01c8;
        icon_info_bar_container = 0x7f0b01c9;
        icon_snackbar = 0x7f0b01cb;
        img_preview_photo = 0x7f0b01e1;
        iv_access_control_check = 0x7f0b01f1;
        iv_back_button = 0x7f0b01f3;
        iv_border_image_document = 0x7f0b01f4;
        iv_chip_authentication_check = 0x7f0b01f7;
        iv_content_animation_video = 0x7f0b01f8;
        iv_facial_image_check = 0x7f0b01fa;
        iv_flash = 0x7f0b01fb;
        iv_zenmeto_document = 0x7f0b01fd;
        iv_instruction_animation = 0x7f0b01ff;
        iv_logo_toolbar = 0x7f0b0201;
        iv_personal_data_check = 0x7f0b0203;
        ll_buttons = 0x7f0b0222;
        ll_points = 0x7f0b0224;
        maskCamera = 0x7f0b0233;
        // This value, 0x7f0b0369, lies far from its declared neighbours
        // notification_main_column_container (0x7f0b0275) and off (0x7f0b039f).
        ob_snackbar = 0x7f0b0369;
        pb_progress = 0x7f0b03bf;
        percent = 0x7f0b03c6;
        pg_access_control = 0x7f0b03c8;
        pg_chip_verification = 0x7f0b03c9;
        pg_facial_image = 0x7f0b03ca;
        pg_personal_data = 0x7f0b03cb;
        primary_toolbar_layout = 0x7f0b03d1;
        progresss_info = 0x7f0b03d6;
        progresss_percent_bar = 0x7f0b03d7;
        recycler_error_desc = 0x7f0b03de;
        rl_content_photo = 0x7f0b03f0;
        rl_content_video = 0x7f0b03f1;
        rl_main_layout = 0x7f0b03f7;
        rv_data_info = 0x7f0b03fd;
        snackbar_text = 0x7f0b0424;
        step_desc = 0x7f0b0439;
        step_done_tick = 0x7f0b043a;
        step_icon = 0x7f0b043b;
        steps_guide = 0x7f0b043c;
        text_snackbar = 0x7f0b046a;
        tips_container = 0x7f0b0481;
        toast_overlay = 0x7f0b0495;
        topLayout = 0x7f0b049e;
        tvCountdown = 0x7f0b04b6;
        tvPreviewImage = 0x7f0b04b7;
        // From here to tv_toast_overlay the assignments climb by one, apart from the three inline
        // tv_ fields: 0x7f0b04bd, 0x7f0b04c6 and 0x7f0b04cc do not appear among them.
        tv_access_control = 0x7f0b04b8;
        tv_chip_authentication = 0x7f0b04b9;
        tv_customText = 0x7f0b04ba;
        tv_description_info_data = 0x7f0b04bb;
        tv_description_instructions_photo = 0x7f0b04bc;
        tv_facial_image = 0x7f0b04be;
        tv_instructions = 0x7f0b04bf;
        tv_instructions_description = 0x7f0b04c0;
        tv_instructions_title = 0x7f0b04c1;
        tv_nfc_reader_description = 0x7f0b04c2;
        tv_personal_data = 0x7f0b04c3;
        tv_progress = 0x7f0b04c4;
        tv_subtitle_info_data = 0x7f0b04c5;
        tv_textHelp = 0x7f0b04c7;
        tv_text_info_preview = 0x7f0b04c8;
        tv_title_help = 0x7f0b04c9;
        tv_title_info_data = 0x7f0b04ca;
        tv_title_instructions_photo = 0x7f0b04cb;
        tv_toast_overlay = 0x7f0b04cd;
        video_preview = 0x7f0b04d7;
        video_view = 0x7f0b04d8;
        view_instructions_camera_button = 0x7f0b04db;
        view_mrz_overlay = 0x7f0b04dc;
        view_preview_document = 0x7f0b04de;
        vp_instructions = 0x7f0b04e7;
        // This is the last assignment. Once the block finishes, every blank field holds its value
        // for the rest of the run.
        vv_instructions = 0x7f0b04e8;
    }

    /**
     * Being private, this constructor lets no code outside the class create an instance, so the
     * fields are reached only through the class name.
     */
    private ViewIds() {
    }
}
