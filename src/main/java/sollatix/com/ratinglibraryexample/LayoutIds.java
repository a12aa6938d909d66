/*
 * Maps layout names to fixed int identifiers, listed so that values rise in declaration order,
 * with gaps between groups. Nearly every field is a compile-time constant, so its value is copied
 * into any code that uses it. The one field assigned in the static block is not a constant
 * expression. It is read from this class at run time, which initializes the class on first access.
 */
package sollatix.com.ratinglibraryexample;

/**
 * Holds only static fields and keeps no instance state, so it serves purely as a namespace of
 * numbers.
 */
public final class LayoutIds {
    public static final int abc_action_bar_title_item = 2131558401;
    public static final int abc_action_bar_up_container = 2131558402;
    public static final int abc_action_menu_item_layout = 2131558403;
    public static final int abc_action_menu_layout = 2131558404;
    public static final int abc_action_mode_bar = 2131558405;
    public static final int abc_action_mode_close_item_material = 2131558406;
    public static final int abc_activity_chooser_view = 2131558407;
    public static final int abc_activity_chooser_view_list_item = 2131558408;
    public static final int abc_alert_dialog_button_bar_material = 2131558409;
    public static final int abc_alert_dialog_material = 2131558410;
    public static final int abc_alert_dialog_title_material = 2131558411;
    public static final int abc_cascading_menu_item_layout = 2131558412;
    public static final int abc_dialog_title_material = 2131558413;
    public static final int abc_expanded_menu_layout = 2131558414;
    public static final int abc_list_menu_item_checkbox = 2131558415;
    public static final int abc_list_menu_item_icon = 2131558416;
    public static final int abc_list_menu_item_layout = 2131558417;
    public static final int abc_list_menu_item_radio = 2131558418;
    public static final int abc_popup_menu_header_item_layout = 2131558419;
    public static final int abc_popup_menu_item_layout = 2131558420;
    public static final int abc_screen_content_include = 2131558421;
    public static final int abc_screen_simple = 2131558422;
    public static final int abc_screen_simple_overlay_action_mode = 2131558423;
    public static final int abc_screen_toolbar = 2131558424;
    public static final int abc_search_dropdown_item_icons_2line = 2131558425;
    public static final int abc_search_view = 2131558426;
    public static final int abc_select_dialog_material = 2131558427;
    public static final int abc_tooltip = 2131558428;
    /**
     * Values jump here from 2131558428 to 2131558448, so adding an offset to one constant need not
     * give another constant of this class.
     */
    public static final int custom_dialog = 2131558448;
    public static final int design_bottom_navigation_item = 2131558449;
    public static final int design_bottom_sheet_dialog = 2131558450;
    public static final int design_layout_snackbar = 2131558451;
    public static final int design_layout_snackbar_include = 2131558452;
    public static final int design_layout_tab_icon = 2131558453;
    public static final int design_layout_tab_text = 2131558454;
    public static final int design_menu_item_action_area = 2131558455;
    public static final int design_navigation_item = 2131558456;
    public static final int design_navigation_item_header = 2131558457;
    public static final int design_navigation_item_separator = 2131558458;
    public static final int design_navigation_item_subheader = 2131558459;
    public static final int design_navigation_menu = 2131558460;
    public static final int design_navigation_menu_item = 2131558461;
    public static final int design_text_input_password_icon = 2131558462;
    /**
     * Another skip in numbering: 2131558487 is followed by 2131558489, with nothing named for the
     * value between.
     */
    public static final int layout_first_level = 2131558487;
    public static final int layout_second_level_accept = 2131558489;
    public static final int layout_second_level_refuse = 2131558490;
    public static final int layout_snackbar = 2131558491;
    /**
     * A blank final with no initializer must be assigned exactly once in the static block. Because
     * it is not a constant expression, it cannot be a switch case label and is not inlined into
     * callers. Its value 2131558492 keeps the ascending order between layout_snackbar and
     * mtrl_layout_snackbar.
     */
    public static final int layout_viewflipper;
    public static final int mtrl_layout_snackbar = 2131558493;
    public static final int mtrl_layout_snackbar_include = 2131558494;
    public static final int notification_action = 2131558495;
    public static final int notification_action_tombstone = 2131558496;
    /**
     * The notification_template values skip from 2131558496 to 2131558503 and later from
     * 2131558504 to 2131558508.
     */
    public static final int notification_template_custom_big = 2131558503;
    public static final int notification_template_icon_group = 2131558504;
    public static final int notification_template_part_chronometer = 2131558508;
    public static final int notification_template_part_time = 2131558509;
    public static final int select_dialog_item_material = 2131558526;
    public static final int select_dialog_multichoice_material = 2131558527;
    public static final int select_dialog_singlechoice_material = 2131558528;
    public static final int support_simple_spinner_dropdown_item = 2131558531;

    static {
        // Runs once during class initialization; the compiler requires every blank static final
        // above to be definitely assigned here, and a second assignment would not compile.
        layout_viewflipper = 2131558492;
    }
}
