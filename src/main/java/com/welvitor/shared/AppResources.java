/*
 * Holds int constants named after string resources; ResetPasswordRequest.onError passes one to
 * ServiceLocator.getString to get its text. Each field is a static final int set by a literal, so
 * Java treats it as a compile-time constant and copies the value into every class that reads it.
 * After changing a value here, those classes must be recompiled, or they keep the old number. The
 * class has no state or setup, so any field can be read at any time.
 */
package com.welvitor.shared;

/**
 * Final and holding only a static nested class, so it acts purely as a namespace, reached as
 * AppResources.StringResources.name.
 */
public final class AppResources {

  /**
   * Fields are not in numeric order. The first block runs from general_error to unknown, and the
   * list then restarts at abc_action_bar_home_description, the lowest value in the class. A
   * field's position says nothing about its value, so always refer to these ids by name.
   */
  public static final class StringResources {
    /**
     * ResetPasswordRequest.onError reads this to build the ErrorResult message it posts for every
     * failed or unparsable reset reply.
     */
    public static final int general_error = 2131624147;
    public static final int low_battery = 2131624167;
    public static final int notification_admin_disabled = 2131624188;
    public static final int notification_admin_enabled = 2131624189;
    /**
     * The values from here to notification_unanswered_outgoing_call_to run consecutively from
     * 2131624190 to 2131624197, in alphabetical name order. For example,
     * notification_blocked_call_from + 2 = 2131624192, which is
     * notification_incoming_call_ended_from. Readers should still use the names, because that
     * arithmetic holds only for these literals.
     */
    public static final int notification_blocked_call_from = 2131624190;
    public static final int notification_call_ended_from = 2131624191;
    public static final int notification_incoming_call_ended_from = 2131624192;
    public static final int notification_incoming_call_started_from = 2131624193;
    public static final int notification_missed_call_from = 2131624194;
    public static final int notification_outgoing_call_ended_to = 2131624195;
    public static final int notification_rejected_call_from = 2131624196;
    public static final int notification_unanswered_outgoing_call_to = 2131624197;
    /**
     * These two fields differ by 2 (2131624265 and 2131624267), and no field in this class holds
     * the value between them.
     */
    public static final int suspicious_image_detected = 2131624265;
    public static final int suspicious_text_detected_notification = 2131624267;
    public static final int unknown = 2131624271;
    /**
     * From here to the end, values rise in alphabetical name order, starting at 2131623936. There
     * are gaps: accessibility_enabled is 2131623976 and the next field, admin_about_to_disable, is
     * 2131623982, so not every number in the range has a field.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    public static final int abc_font_family_body_1_material = 2131623944;
    public static final int abc_font_family_body_2_material = 2131623945;
    public static final int abc_font_family_button_material = 2131623946;
    public static final int abc_font_family_caption_material = 2131623947;
    public static final int abc_font_family_display_1_material = 2131623948;
    public static final int abc_font_family_display_2_material = 2131623949;
    public static final int abc_font_family_display_3_material = 2131623950;
    public static final int abc_font_family_display_4_material = 2131623951;
    public static final int abc_font_family_headline_material = 2131623952;
    public static final int abc_font_family_menu_material = 2131623953;
    public static final int abc_font_family_subhead_material = 2131623954;
    public static final int abc_font_family_title_material = 2131623955;
    public static final int abc_menu_alt_shortcut_label = 2131623956;
    public static final int abc_menu_ctrl_shortcut_label = 2131623957;
    public static final int abc_menu_delete_shortcut_label = 2131623958;
    public static final int abc_menu_enter_shortcut_label = 2131623959;
    public static final int abc_menu_function_shortcut_label = 2131623960;
    public static final int abc_menu_meta_shortcut_label = 2131623961;
    public static final int abc_menu_shift_shortcut_label = 2131623962;
    public static final int abc_menu_space_shortcut_label = 2131623963;
    public static final int abc_menu_sym_shortcut_label = 2131623964;
    public static final int abc_prepend_shortcut_label = 2131623965;
    public static final int abc_search_hint = 2131623966;
    public static final int abc_searchview_description_clear = 2131623967;
    public static final int abc_searchview_description_query = 2131623968;
    public static final int abc_searchview_description_search = 2131623969;
    public static final int abc_searchview_description_submit = 2131623970;
    public static final int abc_searchview_description_voice = 2131623971;
    public static final int abc_shareactionprovider_share_with = 2131623972;
    public static final int abc_shareactionprovider_share_with_application = 2131623973;
    public static final int abc_toolbar_collapse_description = 2131623974;
    public static final int accessibility_disabled = 2131623975;
    public static final int accessibility_enabled = 2131623976;
    public static final int admin_about_to_disable = 2131623982;
    public static final int admin_disabled = 2131623983;
    public static final int admin_enabled = 2131623984;
    public static final int agree = 2131623985;
    public static final int app_name = 2131623991;
    public static final int app_usage_disabled = 2131623993;
    public static final int app_usage_enabled = 2131623994;
    public static final int appbar_scrolling_view_behavior = 2131623995;
    public static final int battery_optimization_ignored = 2131623998;
    public static final int battery_optimization_not_ignored = 2131623999;
    public static final int bottom_sheet_behavior = 2131624008;
    /**
     * call_log_blocked through call_log_unanswered are seven consecutive values, 2131624016 to
     * 2131624022, ordered alphabetically rather than by the course of a call.
     */
    public static final int call_log_blocked = 2131624016;
    public static final int call_log_ended = 2131624017;
    public static final int call_log_incoming = 2131624018;
    public static final int call_log_missed = 2131624019;
    public static final int call_log_outgoing = 2131624020;
    public static final int call_log_rejected = 2131624021;
    public static final int call_log_unanswered = 2131624022;
    public static final int character_counter_content_description = 2131624031;
    public static final int character_counter_pattern = 2131624032;
    /**
     * The common_google_play_services_* entries and the three common_* entries after them form one
     * unbroken run from 2131624063 to 2131624080.
     */
    public static final int common_google_play_services_enable_button = 2131624063;
    public static final int common_google_play_services_enable_text = 2131624064;
    public static final int common_google_play_services_enable_title = 2131624065;
    public static final int common_google_play_services_install_button = 2131624066;
    public static final int common_google_play_services_install_text = 2131624067;
    public static final int common_google_play_services_install_title = 2131624068;
    public static final int common_google_play_services_notification_channel_name = 2131624069;
    public static final int common_google_play_services_notification_ticker = 2131624070;
    public static final int common_google_play_services_unknown_issue = 2131624071;
    public static final int common_google_play_services_unsupported_text = 2131624072;
    public static final int common_google_play_services_update_button = 2131624073;
    public static final int common_google_play_services_update_text = 2131624074;
    public static final int common_google_play_services_update_title = 2131624075;
    public static final int common_google_play_services_updating_text = 2131624076;
    public static final int common_google_play_services_wear_update_text = 2131624077;
    public static final int common_open_on_phone = 2131624078;
    public static final int common_signin_button_text = 2131624079;
    public static final int common_signin_button_text_long = 2131624080;
    public static final int device_name = 2131624094;
    public static final int device_name_is_required = 2131624095;
    public static final int do_not_disturb_disabled = 2131624097;
    public static final int do_not_disturb_enabled = 2131624098;
    public static final int email = 2131624101;
    public static final int email_is_invalid = 2131624102;
    public static final int email_is_required = 2131624103;
    public static final int email_or_password_invalid = 2131624104;
    public static final int fab_transformation_scrim_behavior = 2131624108;
    public static final int fab_transformation_sheet_behavior = 2131624109;
    public static final int fcm_fallback_notification_channel_label = 2131624112;
    public static final int forgot_password = 2131624122;
    /**
     * Values rise in string order of the names, not in suffix order. gdpr_message_1 is 2131624124,
     * and adding 1 gives 2131624125, which is gdpr_message_10; gdpr_message_2 is 2131624135. A
     * loop over messages 1 to 23 must list the fields by name rather than add an index to
     * gdpr_message_1.
     */
    public static final int gdpr_message_1 = 2131624124;
    public static final int gdpr_message_10 = 2131624125;
    public static final int gdpr_message_11 = 2131624126;
    public static final int gdpr_message_12 = 2131624127;
    public static final int gdpr_message_13 = 2131624128;
    public static final int gdpr_message_14 = 2131624129;
    public static final int gdpr_message_15 = 2131624130;
    public static final int gdpr_message_16 = 2131624131;
    public static final int gdpr_message_17 = 2131624132;
    public static final int gdpr_message_18 = 2131624133;
    public static final int gdpr_message_19 = 2131624134;
    public static final int gdpr_message_2 = 2131624135;
    public static final int gdpr_message_20 = 2131624136;
    public static final int gdpr_message_21 = 2131624137;
    public static final int gdpr_message_22 = 2131624138;
    public static final int gdpr_message_23 = 2131624139;
    public static final int gdpr_message_3 = 2131624140;
    public static final int gdpr_message_4 = 2131624141;
    public static final int gdpr_message_5 = 2131624142;
    public static final int gdpr_message_6 = 2131624143;
    public static final int gdpr_message_7 = 2131624144;
    public static final int gdpr_message_8 = 2131624145;
    public static final int gdpr_message_9 = 2131624146;
    public static final int hide_bottom_view_on_scroll_behavior = 2131624155;
    public static final int mtrl_chip_close_icon_content_description = 2131624173;
    public static final int no_account = 2131624179;
    public static final int password = 2131624203;
    public static final int password_is_required = 2131624204;
    public static final int password_toggle_content_description = 2131624205;
    public static final int path_password_eye = 2131624206;
    public static final int path_password_eye_mask_strike_through = 2131624207;
    public static final int path_password_eye_mask_visible = 2131624208;
    public static final int path_password_strike_through = 2131624209;
    public static final int permissions_disabled = 2131624211;
    public static final int permissions_enabled = 2131624212;
    /**
     * reset_error, reset_password and reset_password_email_sent are 2131624222 to 2131624224. The
     * shown reset flow reports failures with general_error instead.
     */
    public static final int reset_error = 2131624222;
    public static final int reset_password = 2131624223;
    public static final int reset_password_email_sent = 2131624224;
    public static final int search_menu_title = 2131624236;
    public static final int status_bar_notification_info_overflow = 2131624253;
    public static final int terms_full = 2131624268;
    /**
     * version closes the list with the highest value in the class, 2131624272.
     */
    public static final int version = 2131624272;
  }
}
