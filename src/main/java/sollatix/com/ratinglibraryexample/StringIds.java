/*
 * Maps string names to fixed int identifiers whose values rise in declaration order, with gaps
 * between groups. Most fields are compile-time constants that get copied into the code using them.
 * Eight label fields are blank finals set in the static block. They are not constant expressions,
 * so they are read from this class at run time and cannot be used as switch case labels.
 */
package sollatix.com.ratinglibraryexample;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131886080;
    public static final int abc_action_bar_up_description = 2131886081;
    public static final int abc_action_menu_overflow_description = 2131886082;
    public static final int abc_action_mode_done = 2131886083;
    public static final int abc_activity_chooser_view_see_all = 2131886084;
    public static final int abc_activitychooserview_choose_application = 2131886085;
    public static final int abc_capital_off = 2131886086;
    public static final int abc_capital_on = 2131886087;
    /**
     * Values jump from 2131886087 to 2131886100 here, so the numbering is not contiguous and one
     * constant cannot be derived from another by offset.
     */
    public static final int abc_menu_alt_shortcut_label = 2131886100;
    public static final int abc_menu_ctrl_shortcut_label = 2131886101;
    public static final int abc_menu_delete_shortcut_label = 2131886102;
    public static final int abc_menu_enter_shortcut_label = 2131886103;
    public static final int abc_menu_function_shortcut_label = 2131886104;
    public static final int abc_menu_meta_shortcut_label = 2131886105;
    public static final int abc_menu_shift_shortcut_label = 2131886106;
    public static final int abc_menu_space_shortcut_label = 2131886107;
    public static final int abc_menu_sym_shortcut_label = 2131886108;
    public static final int abc_prepend_shortcut_label = 2131886109;
    public static final int abc_search_hint = 2131886110;
    public static final int abc_searchview_description_clear = 2131886111;
    public static final int abc_searchview_description_query = 2131886112;
    public static final int abc_searchview_description_search = 2131886113;
    public static final int abc_searchview_description_submit = 2131886114;
    public static final int abc_searchview_description_voice = 2131886115;
    public static final int abc_shareactionprovider_share_with = 2131886116;
    public static final int abc_shareactionprovider_share_with_application = 2131886117;
    public static final int abc_toolbar_collapse_description = 2131886118;
    public static final int appbar_scrolling_view_behavior = 2131886139;
    public static final int bottom_sheet_behavior = 2131886150;
    public static final int character_counter_content_description = 2131886151;
    public static final int character_counter_pattern = 2131886152;
    public static final int fab_transformation_scrim_behavior = 2131886192;
    public static final int fab_transformation_sheet_behavior = 2131886193;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886222;
    /**
     * These three contact-mail fields have no initializer. The static block gives them the
     * consecutive values 2131886226, 2131886227 and 2131886228, placing them between
     * hide_bottom_view_on_scroll_behavior and label_first_level_negative_btn in value order.
     */
    public static final int label_contact_mail;
    public static final int label_contact_mail_chooser;
    public static final int label_contact_mail_subject;
    /**
     * The button labels are ordinary constants inlined into callers, unlike the question label
     * declared just after them.
     */
    public static final int label_first_level_negative_btn = 2131886238;
    public static final int label_first_level_positive_btn = 2131886239;
    /**
     * Assigned 2131886240 in the static block, one above label_first_level_positive_btn.
     */
    public static final int label_first_level_question;
    /**
     * Both rate_store fields are set in the static block to the consecutive values 2131886253 and
     * 2131886254.
     */
    public static final int label_rate_store_browser;
    public static final int label_rate_store_link;
    public static final int label_second_level_accept_negative_btn = 2131886255;
    public static final int label_second_level_accept_positive_btn = 2131886256;
    /**
     * Each second-level question takes the value after its group's positive button: 2131886257
     * follows 2131886256 here, and 2131886260 follows 2131886259 for the refuse group.
     */
    public static final int label_second_level_accept_question;
    public static final int label_second_level_refuse_negative_btn = 2131886258;
    public static final int label_second_level_refuse_positive_btn = 2131886259;
    public static final int label_second_level_refuse_question;
    /**
     * Values jump from 2131886260 to 2131886288 between the label group and this one.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131886288;
    public static final int password_toggle_content_description = 2131886291;
    public static final int path_password_eye = 2131886292;
    public static final int path_password_eye_mask_strike_through = 2131886293;
    public static final int path_password_eye_mask_visible = 2131886294;
    public static final int path_password_strike_through = 2131886295;
    public static final int search_menu_title = 2131886385;
    public static final int status_bar_notification_info_overflow = 2131886386;

    static {
        // Each blank final declared above must be assigned exactly once before class
        // initialization ends. Dropping any of these lines would stop the class from compiling.
        label_contact_mail = 2131886226;
        label_contact_mail_chooser = 2131886227;
        label_contact_mail_subject = 2131886228;
        label_first_level_question = 2131886240;
        label_rate_store_browser = 2131886253;
        label_rate_store_link = 2131886254;
        label_second_level_accept_question = 2131886257;
        label_second_level_refuse_question = 2131886260;
    }
}
