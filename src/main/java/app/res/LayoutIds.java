/*
 * Named int constants, one per field, whose values rise strictly in declaration order from
 * 2131558401 to 2131558532. Every field but the last is a compile-time constant, and Java copies
 * those values into any code that reads them. timer_animation_layout is a blank final set in the
 * static block. Code that reads it fetches the value from this class at run time, and it can't
 * serve as a case label.
 */
package app.res;

public final class LayoutIds {

    /**
     * The abc_ names run without a gap from 2131558401 to 2131558428, one value each, 28 in all.
     */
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
     * Values jump here: expand_button is 2131558463, 35 above abc_tooltip, and the notification_
     * names that follow skip further values, for example from 2131558496 to 2131558503.
     */
    public static final int expand_button = 2131558463;
    public static final int notification_action = 2131558495;
    public static final int notification_action_tombstone = 2131558496;
    public static final int notification_template_custom_big = 2131558503;
    public static final int notification_template_icon_group = 2131558504;
    public static final int notification_template_part_chronometer = 2131558508;
    public static final int notification_template_part_time = 2131558509;

    /**
     * From preference at 2131558510 to select_dialog_singlechoice_material at 2131558528, 19 names
     * take consecutive values. support_simple_spinner_dropdown_item then skips to 2131558531.
     */
    public static final int preference = 2131558510;
    public static final int preference_category = 2131558511;
    public static final int preference_category_material = 2131558512;
    public static final int preference_dialog_edittext = 2131558513;
    public static final int preference_dropdown = 2131558514;
    public static final int preference_dropdown_material = 2131558515;
    public static final int preference_information = 2131558516;
    public static final int preference_information_material = 2131558517;
    public static final int preference_list_fragment = 2131558518;
    public static final int preference_material = 2131558519;
    public static final int preference_recyclerview = 2131558520;
    public static final int preference_widget_checkbox = 2131558521;
    public static final int preference_widget_seekbar = 2131558522;
    public static final int preference_widget_seekbar_material = 2131558523;
    public static final int preference_widget_switch = 2131558524;
    public static final int preference_widget_switch_compat = 2131558525;
    public static final int select_dialog_item_material = 2131558526;
    public static final int select_dialog_multichoice_material = 2131558527;
    public static final int select_dialog_singlechoice_material = 2131558528;
    public static final int support_simple_spinner_dropdown_item = 2131558531;

    /**
     * This field is declared without a value, so the static block must assign it exactly once;
     * Java rejects both a missing and a second assignment.
     */
    public static final int timer_animation_layout;

    static {
        // 2131558532 follows directly after support_simple_spinner_dropdown_item's 2131558531.
        // Readers fetch this value at run time, so changing it reaches them without recompiling
        // them, unlike the inlined constants above.
        timer_animation_layout = 2131558532;
    }
}
