/*
 * Integer IDs for string resources, kept as compile-time constants in a class that cannot be
 * instantiated. Each field is a static final int with a constant value, so Java copies the number
 * into every class that reads it. Changing an ID therefore takes effect in a caller only after
 * that caller is recompiled. The values ascend together with the alphabetical names.
 */
package unnamed;

public final class StringResources2 {
    /**
     * The abc_ entries run from 2132082688 to 2132082714, one apart per field, with no gaps across
     * these 27 entries.
     */
    public static final int abc_action_bar_home_description = 2132082688;
    public static final int abc_action_bar_up_description = 2132082689;
    public static final int abc_action_menu_overflow_description = 2132082690;
    public static final int abc_action_mode_done = 2132082691;
    public static final int abc_activity_chooser_view_see_all = 2132082692;
    public static final int abc_activitychooserview_choose_application = 2132082693;
    public static final int abc_capital_off = 2132082694;
    public static final int abc_capital_on = 2132082695;
    public static final int abc_menu_alt_shortcut_label = 2132082696;
    public static final int abc_menu_ctrl_shortcut_label = 2132082697;
    public static final int abc_menu_delete_shortcut_label = 2132082698;
    public static final int abc_menu_enter_shortcut_label = 2132082699;
    public static final int abc_menu_function_shortcut_label = 2132082700;
    public static final int abc_menu_meta_shortcut_label = 2132082701;
    public static final int abc_menu_shift_shortcut_label = 2132082702;
    public static final int abc_menu_space_shortcut_label = 2132082703;
    public static final int abc_menu_sym_shortcut_label = 2132082704;
    public static final int abc_prepend_shortcut_label = 2132082705;
    public static final int abc_search_hint = 2132082706;
    public static final int abc_searchview_description_clear = 2132082707;
    public static final int abc_searchview_description_query = 2132082708;
    public static final int abc_searchview_description_search = 2132082709;
    public static final int abc_searchview_description_submit = 2132082710;
    public static final int abc_searchview_description_voice = 2132082711;
    public static final int abc_shareactionprovider_share_with = 2132082712;
    public static final int abc_shareactionprovider_share_with_application = 2132082713;
    public static final int abc_toolbar_collapse_description = 2132082714;
    /**
     * app_name stands alone, after a gap following the abc_ block.
     */
    public static final int app_name = 2132082772;
    /**
     * The 18 common_ entries are consecutive, 2132082937 through 2132082954.
     */
    public static final int common_google_play_services_enable_button = 2132082937;
    public static final int common_google_play_services_enable_text = 2132082938;
    public static final int common_google_play_services_enable_title = 2132082939;
    public static final int common_google_play_services_install_button = 2132082940;
    public static final int common_google_play_services_install_text = 2132082941;
    public static final int common_google_play_services_install_title = 2132082942;
    public static final int common_google_play_services_notification_channel_name = 2132082943;
    public static final int common_google_play_services_notification_ticker = 2132082944;
    public static final int common_google_play_services_unknown_issue = 2132082945;
    public static final int common_google_play_services_unsupported_text = 2132082946;
    public static final int common_google_play_services_update_button = 2132082947;
    public static final int common_google_play_services_update_text = 2132082948;
    public static final int common_google_play_services_update_title = 2132082949;
    public static final int common_google_play_services_updating_text = 2132082950;
    public static final int common_google_play_services_wear_update_text = 2132082951;
    public static final int common_open_on_phone = 2132082952;
    public static final int common_signin_button_text = 2132082953;
    public static final int common_signin_button_text_long = 2132082954;
    /**
     * The two location_permission entries sit next to each other.
     */
    public static final int location_permission_name_for_title = 2132083887;
    public static final int location_permission_settings_message = 2132083888;
    /**
     * The three permission_not_available entries are consecutive.
     */
    public static final int permission_not_available_message = 2132084375;
    public static final int permission_not_available_open_settings_option = 2132084376;
    public static final int permission_not_available_title = 2132084377;
    /**
     * search_menu_title and the status bar entry below are single values with gaps around them.
     */
    public static final int search_menu_title = 2132084481;
    public static final int status_bar_notification_info_overflow = 2132084736;

    /**
     * Private and empty, so the class serves only as a holder for its static fields.
     */
    private StringResources2() {
    }
}
