/*
 * Named int constants, one per field, whose values rise strictly in declaration order from
 * 2131361848 to 2131362250, so no two share a value. Every field is a plain int, so the type
 * system can't tell them from any other int. circularProgressbar and timerProgressview are blank
 * finals set in the static block. Unlike the rest, they aren't compile-time constants: code that
 * reads them loads this class and fetches the value at run time.
 */
package app.res;

public final class ViewIds {

    /**
     * The action_ names through activity_chooser_view_content form one unbroken run, 2131361848 to
     * 2131361866, 19 values.
     */
    public static final int action_bar = 2131361848;
    public static final int action_bar_activity_content = 2131361849;
    public static final int action_bar_container = 2131361850;
    public static final int action_bar_root = 2131361851;
    public static final int action_bar_spinner = 2131361852;
    public static final int action_bar_subtitle = 2131361853;
    public static final int action_bar_title = 2131361854;
    public static final int action_container = 2131361855;
    public static final int action_context_bar = 2131361856;
    public static final int action_divider = 2131361857;
    public static final int action_image = 2131361858;
    public static final int action_menu_divider = 2131361859;
    public static final int action_menu_presenter = 2131361860;
    public static final int action_mode_bar = 2131361861;
    public static final int action_mode_bar_stub = 2131361862;
    public static final int action_mode_close_button = 2131361863;
    public static final int action_text = 2131361864;
    public static final int actions = 2131361865;
    public static final int activity_chooser_view_content = 2131361866;
    /**
     * A gap follows: add is 2131361881, 15 above activity_chooser_view_content, and the names
     * after it are spaced unevenly.
     */
    public static final int add = 2131361881;
    public static final int alertTitle = 2131361885;
    public static final int async = 2131361890;
    public static final int blocking = 2131361900;
    /**
     * bottom, left, right and top are plain ints like the rest, so nothing stops one being passed
     * where a different id is expected; only the value tells them apart.
     */
    public static final int bottom = 2131361901;
    public static final int buttonPanel = 2131361911;
    public static final int checkbox = 2131361922;
    public static final int chronometer = 2131361923;
    /**
     * This field has no initializer here. The static block gives it 2131361924, which sits between
     * chronometer's 2131361923 and content's 2131361938 and keeps the order ascending.
     */
    public static final int circularProgressbar;
    public static final int content = 2131361938;
    public static final int contentPanel = 2131361939;
    public static final int custom = 2131361943;
    public static final int customPanel = 2131361944;
    public static final int decor_content_parent = 2131361947;
    public static final int default_activity_button = 2131361948;
    public static final int edit_query = 2131361961;
    public static final int end = 2131361962;
    public static final int expand_activities_button = 2131361967;
    public static final int expanded_menu = 2131361968;
    public static final int forever = 2131361994;
    public static final int gone = 2131362023;
    public static final int group_divider = 2131362024;
    public static final int home = 2131362026;
    public static final int icon = 2131362028;
    public static final int icon_frame = 2131362029;
    public static final int icon_group = 2131362030;
    public static final int image = 2131362033;
    public static final int info = 2131362035;
    public static final int invisible = 2131362039;
    public static final int italic = 2131362040;
    public static final int item_touch_helper_previous_elevation = 2131362041;
    public static final int left = 2131362050;
    /**
     * line1 and line3 hold neighbouring values, 2131362052 and 2131362053; no line2 field exists.
     */
    public static final int line1 = 2131362052;
    public static final int line3 = 2131362053;
    public static final int listMode = 2131362055;
    public static final int list_item = 2131362056;
    public static final int message = 2131362067;
    public static final int multiply = 2131362072;
    public static final int none = 2131362085;
    public static final int normal = 2131362086;
    public static final int notification_background = 2131362087;
    public static final int notification_main_column = 2131362088;
    public static final int notification_main_column_container = 2131362089;
    public static final int packed = 2131362095;
    public static final int parent = 2131362097;
    public static final int parentPanel = 2131362098;
    public static final int percent = 2131362100;
    public static final int progress_circular = 2131362103;
    public static final int progress_horizontal = 2131362104;
    public static final int radio = 2131362105;
    public static final int recycler_view = 2131362119;
    public static final int right = 2131362120;
    public static final int right_icon = 2131362121;
    public static final int right_side = 2131362122;
    public static final int screen = 2131362125;
    public static final int scrollIndicatorDown = 2131362127;
    public static final int scrollIndicatorUp = 2131362128;
    public static final int scrollView = 2131362129;
    /**
     * search_badge through search_voice_btn run from 2131362131 to 2131362140 with no gap.
     * seekbar, seekbar_value and select_dialog_listview continue the run to 2131362143.
     */
    public static final int search_badge = 2131362131;
    public static final int search_bar = 2131362132;
    public static final int search_button = 2131362133;
    public static final int search_close_btn = 2131362134;
    public static final int search_edit_frame = 2131362135;
    public static final int search_go_btn = 2131362136;
    public static final int search_mag_icon = 2131362137;
    public static final int search_plate = 2131362138;
    public static final int search_src_text = 2131362139;
    public static final int search_voice_btn = 2131362140;
    public static final int seekbar = 2131362141;
    public static final int seekbar_value = 2131362142;
    public static final int select_dialog_listview = 2131362143;
    public static final int shortcut = 2131362145;
    public static final int spacer = 2131362155;
    public static final int spinner = 2131362156;
    /**
     * split_action_bar through src_over are six consecutive values, 2131362163 to 2131362168.
     */
    public static final int split_action_bar = 2131362163;
    public static final int spread = 2131362164;
    public static final int spread_inside = 2131362165;
    public static final int src_atop = 2131362166;
    public static final int src_in = 2131362167;
    public static final int src_over = 2131362168;
    public static final int start = 2131362170;
    public static final int submenuarrow = 2131362173;
    public static final int submit_area = 2131362174;
    public static final int switchWidget = 2131362175;
    public static final int tabMode = 2131362176;
    /**
     * tag_transition_group through textSpacerNoTitle run from 2131362182 to 2131362188 without a
     * gap.
     */
    public static final int tag_transition_group = 2131362182;
    public static final int tag_unhandled_key_event_manager = 2131362183;
    public static final int tag_unhandled_key_listeners = 2131362184;
    public static final int text = 2131362185;
    public static final int text2 = 2131362186;
    public static final int textSpacerNoButtons = 2131362187;
    public static final int textSpacerNoTitle = 2131362188;
    public static final int time = 2131362216;
    /**
     * Like circularProgressbar, this field is left blank and set in the static block, to
     * 2131362218. That value falls between time's 2131362216 and title's 2131362219.
     */
    public static final int timerProgressview;
    public static final int title = 2131362219;
    public static final int titleDividerNoCustom = 2131362220;
    public static final int title_template = 2131362221;
    public static final int top = 2131362225;
    public static final int topPanel = 2131362226;
    public static final int uniform = 2131362239;
    public static final int up = 2131362241;
    /**
     * wrap and wrap_content close the table at 2131362249 and 2131362250.
     */
    public static final int wrap = 2131362249;
    public static final int wrap_content = 2131362250;

    static {
        // Each blank final must be assigned exactly once before the class finishes initializing.
        // Dropping either line fails compilation, and the order of the two lines doesn't matter.
        circularProgressbar = 2131361924;
        timerProgressview = 2131362218;
    }
}
