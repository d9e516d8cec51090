/*
 * Holds the integer ids of string resources as public static final int fields, so other code can
 * name a string by field rather than by number. The class has no methods and no mutable state; it
 * is only a table of constants. Every field except feedback_loading gets a literal where it is
 * declared, which makes it a constant variable in the Java sense, and the compiler copies its
 * number into each class that reads it. feedback_loading is a blank final that the static block
 * assigns, so its value is read from this class at run time, and the first such read triggers
 * initialization of the class. Ids rise strictly in declaration order, feedback_loading included,
 * but the steps between neighbours are not always one.
 */
package app.ui.strings;

/**
 * Resource ids of the string resources.
 */
public final class StringResources {

  /**
   * Because this field and the others with literal initializers are constant variables, javac
   * inlines their numbers into callers, so a changed value here has no effect on already compiled
   * callers until they are recompiled. The same property lets these fields serve as switch case
   * labels and annotation values. From here through abc_toolbar_collapse_description the ids run
   * consecutively: 2131755009 up to 2131755035, which is 27 values for 27 fields.
   */
  public static final int abc_action_bar_home_description = 2131755009;

  public static final int abc_action_bar_up_description = 2131755010;

  public static final int abc_action_menu_overflow_description = 2131755011;

  public static final int abc_action_mode_done = 2131755012;

  public static final int abc_activity_chooser_view_see_all = 2131755013;

  public static final int abc_activitychooserview_choose_application = 2131755014;

  public static final int abc_capital_off = 2131755015;

  public static final int abc_capital_on = 2131755016;

  public static final int abc_menu_alt_shortcut_label = 2131755017;

  public static final int abc_menu_ctrl_shortcut_label = 2131755018;

  public static final int abc_menu_delete_shortcut_label = 2131755019;

  public static final int abc_menu_enter_shortcut_label = 2131755020;

  public static final int abc_menu_function_shortcut_label = 2131755021;

  public static final int abc_menu_meta_shortcut_label = 2131755022;

  public static final int abc_menu_shift_shortcut_label = 2131755023;

  public static final int abc_menu_space_shortcut_label = 2131755024;

  public static final int abc_menu_sym_shortcut_label = 2131755025;

  public static final int abc_prepend_shortcut_label = 2131755026;

  public static final int abc_search_hint = 2131755027;

  public static final int abc_searchview_description_clear = 2131755028;

  public static final int abc_searchview_description_query = 2131755029;

  public static final int abc_searchview_description_search = 2131755030;

  public static final int abc_searchview_description_submit = 2131755031;

  public static final int abc_searchview_description_voice = 2131755032;

  public static final int abc_shareactionprovider_share_with = 2131755033;

  public static final int abc_shareactionprovider_share_with_application = 2131755034;

  public static final int abc_toolbar_collapse_description = 2131755035;

  /**
   * The values jump here from 2131755035 to 2131755039. Further gaps follow: 2131755040 to
   * 2131755059, then 2131755059 to 2131755061, then 2131755061 to 2131755123. Because of these
   * gaps, an id cannot be derived from its neighbour by adding one, and a loop over a numeric
   * range would hit values that match no field here.
   */
  public static final int appbar_scrolling_view_behavior = 2131755039;

  public static final int bottom_sheet_behavior = 2131755040;

  public static final int character_counter_content_description = 2131755059;

  public static final int character_counter_pattern = 2131755061;

  /**
   * This field and fab_transformation_sheet_behavior take the consecutive pair 2131755123 and
   * 2131755124. The next value in id order is feedback_loading's 2131755128, which the static
   * block assigns.
   */
  public static final int fab_transformation_scrim_behavior = 2131755123;

  public static final int fab_transformation_sheet_behavior = 2131755124;

  /**
   * This field has no initializer, so it is a blank final that the static block must assign
   * exactly once. The compiler rejects the class if that assignment is removed, duplicated, or
   * moved into a method. Since the field is not a constant expression, a switch cannot use it as a
   * case label the way it can use its neighbours. Classes that read it also see a changed value
   * without being recompiled.
   */
  public static final int feedback_loading;

  /**
   * From here through freshchat_yes the ids are consecutive: 2131755129 up to 2131755276, which is
   * 148 values for 148 fields. The run starts one above feedback_loading's 2131755128, and the
   * values grow by one per field in declaration order.
   */
  public static final int freshchat_activity_title_article_detail = 2131755129;

  public static final int freshchat_activity_title_article_list = 2131755130;

  public static final int freshchat_activity_title_category_list = 2131755131;

  public static final int freshchat_activity_title_channel_list = 2131755132;

  public static final int freshchat_all_members_away_message = 2131755133;

  public static final int freshchat_calendar_cancel_booking_prompt_cancel = 2131755134;

  public static final int freshchat_calendar_cancel_booking_prompt_continue = 2131755135;

  public static final int freshchat_calendar_cancel_booking_prompt_message = 2131755136;

  public static final int freshchat_calendar_cancel_invite = 2131755137;

  public static final int freshchat_calendar_cancel_invite_message = 2131755138;

  public static final int freshchat_calendar_change_slot = 2131755139;

  public static final int freshchat_calendar_confirm = 2131755140;

  public static final int freshchat_calendar_duration = 2131755141;

  public static final int freshchat_calendar_duration_place_holder = 2131755142;

  public static final int freshchat_calendar_email_hint = 2131755143;

  public static final int freshchat_calendar_email_request_desc = 2131755144;

  public static final int freshchat_calendar_error_encountered = 2131755145;

  public static final int freshchat_calendar_find_slot = 2131755146;

  public static final int freshchat_calendar_invite_awaiting_confirmation = 2131755147;

  public static final int freshchat_calendar_meeting_banner_view_btn = 2131755148;

  public static final int freshchat_calendar_meeting_state_failed = 2131755149;

  public static final int freshchat_calendar_meeting_state_pending = 2131755150;

  public static final int freshchat_calendar_meeting_state_scheduled = 2131755151;

  public static final int freshchat_calendar_meeting_with_our_team = 2131755152;

  public static final int freshchat_calendar_next = 2131755153;

  public static final int freshchat_calendar_no_timeslots_found = 2131755154;

  public static final int freshchat_calendar_not_interested = 2131755155;

  public static final int freshchat_calendar_part_of_day_afternoon = 2131755156;

  public static final int freshchat_calendar_part_of_day_evening = 2131755157;

  public static final int freshchat_calendar_part_of_day_morning = 2131755158;

  public static final int freshchat_calendar_part_of_day_night = 2131755159;

  public static final int freshchat_calendar_show_more_time_slots = 2131755160;

  public static final int freshchat_calendar_timeslots_retry = 2131755161;

  public static final int freshchat_calendar_title = 2131755162;

  public static final int freshchat_calendar_today = 2131755163;

  public static final int freshchat_calendar_tomorrow = 2131755164;

  public static final int freshchat_campaign_notification_channel_name = 2131755165;

  public static final int freshchat_carousel_card_default_callback_btn_text = 2131755166;

  public static final int freshchat_carousel_card_default_view_btn_text = 2131755167;

  public static final int freshchat_carousel_card_selected_text = 2131755168;

  public static final int freshchat_carousel_default_preview_text = 2131755169;

  public static final int freshchat_channel_disabled = 2131755170;

  public static final int freshchat_channel_list_empty = 2131755171;

  /**
   * This id and the one below name string resources. Nothing in this class holds or checks the
   * strings' contents; callers must resolve the id to get the actual text.
   */
  public static final int freshchat_chat_calendar_date_format = 2131755172;

  public static final int freshchat_chat_calendar_timeslot_format = 2131755173;

  public static final int freshchat_chat_camera_permissions_granted = 2131755174;

  public static final int freshchat_chat_camera_permissions_not_granted = 2131755175;

  public static final int freshchat_chat_camera_permissions_rationale = 2131755176;

  public static final int freshchat_chat_capture_from_camera = 2131755177;

  public static final int freshchat_chat_deeplink = 2131755178;

  public static final int freshchat_chat_deeplink_faq = 2131755179;

  public static final int freshchat_chat_message_composer_hint = 2131755180;

  public static final int freshchat_chat_message_time_other_year = 2131755181;

  public static final int freshchat_chat_message_time_this_year_long = 2131755182;

  public static final int freshchat_chat_message_time_this_year_short = 2131755183;

  public static final int freshchat_chat_message_time_today = 2131755184;

  public static final int freshchat_chat_rating_submit = 2131755185;

  public static final int freshchat_chat_resolution_confirmation_prompt = 2131755186;

  public static final int freshchat_chat_resolution_confirmation_prompt_negative = 2131755187;

  public static final int freshchat_chat_resolution_confirmation_prompt_positive = 2131755188;

  public static final int freshchat_chat_resolution_suggestions_prompt = 2131755189;

  public static final int freshchat_chat_resolution_survey_question = 2131755190;

  public static final int freshchat_chat_resolution_user_comments_hint = 2131755191;

  public static final int freshchat_chat_select_from_gallery = 2131755192;

  public static final int freshchat_chat_unknown_content_type = 2131755193;

  public static final int freshchat_chat_voice_messaging_audio_recording_permission_rationale = 2131755194;

  public static final int freshchat_chat_voice_messaging_permissions_granted = 2131755195;

  public static final int freshchat_chat_voice_messaging_permissions_not_granted = 2131755196;

  public static final int freshchat_chat_voice_messaging_permissions_rationale = 2131755197;

  public static final int freshchat_chat_voice_messaging_write_storage_permission_rationale = 2131755198;

  public static final int freshchat_check_internet_connection = 2131755199;

  public static final int freshchat_contact_us = 2131755200;

  public static final int freshchat_content_description_attach_picture = 2131755201;

  public static final int freshchat_content_description_hide_original_content = 2131755202;

  public static final int freshchat_content_description_send_message = 2131755203;

  public static final int freshchat_content_description_send_voice_message = 2131755204;

  public static final int freshchat_content_description_show_original_content = 2131755205;

  public static final int freshchat_content_description_upload_status = 2131755206;

  public static final int freshchat_conversation_notification_channel_name = 2131755207;

  public static final int freshchat_currently_replying_in_2_hours = 2131755208;

  public static final int freshchat_currently_replying_in_a_minute = 2131755209;

  public static final int freshchat_currently_replying_in_an_hour = 2131755210;

  public static final int freshchat_currently_replying_in_few_hours = 2131755211;

  public static final int freshchat_currently_replying_in_x_minutes = 2131755212;

  public static final int freshchat_default_agent_name = 2131755213;

  public static final int freshchat_drop_down_hint_text = 2131755214;

  public static final int freshchat_error_message_account_not_active = 2131755215;

  public static final int freshchat_error_message_failed_to_launch_support_section = 2131755216;

  public static final int freshchat_error_message_faq_section_not_enabled = 2131755217;

  public static final int freshchat_error_message_inbox_section_not_enabled = 2131755218;

  public static final int freshchat_error_message_init_not_completed = 2131755219;

  /**
   * Ids for related messages are independent numbers. Here, 2131755219 and 2131755220 are adjacent
   * only because of their place in the sorted run. Code must look up each id by its own field
   * rather than offset from a related one.
   */
  public static final int freshchat_error_message_init_not_completed_method_name_placeholder = 2131755220;

  public static final int freshchat_error_message_not_connected_to_internet = 2131755221;

  public static final int freshchat_error_message_token_failed = 2131755222;

  public static final int freshchat_error_no_matching_faq_categories_found = 2131755223;

  public static final int freshchat_error_no_matching_faqs_found = 2131755224;

  public static final int freshchat_error_send_message_when_no_internet = 2131755225;

  public static final int freshchat_error_was_encountered = 2131755226;

  public static final int freshchat_faq_downvote = 2131755227;

  public static final int freshchat_faq_failed_to_load = 2131755228;

  public static final int freshchat_faq_list_empty = 2131755229;

  public static final int freshchat_faq_name_placeholder = 2131755230;

  public static final int freshchat_faq_not_helpful_contact_us = 2131755231;

  public static final int freshchat_faq_rich_media_content_cannot_be_displayed = 2131755232;

  public static final int freshchat_faq_search_query_hint = 2131755233;

  public static final int freshchat_faq_upvote = 2131755234;

  public static final int freshchat_faq_video_loading = 2131755235;

  public static final int freshchat_faq_vote_successful = 2131755236;

  public static final int freshchat_faq_voting_prompt = 2131755237;

  public static final int freshchat_faqs_reload_and_redirect = 2131755238;

  /**
   * Like every other member, this is just an int id. The text it names is not stored here and
   * cannot be read from this class.
   */
  public static final int freshchat_file_provider_authority = 2131755239;

  /**
   * Here freshchat_loading is 2131755240 and feedback_loading is 2131755128. These are two
   * distinct ids, so resolving one never yields the other's resource.
   */
  public static final int freshchat_loading = 2131755240;

  public static final int freshchat_menu_item_contact_us = 2131755241;

  public static final int freshchat_menu_item_search_faqs = 2131755242;

  public static final int freshchat_menu_item_toggle_speaker = 2131755243;

  public static final int freshchat_message_content_copied_to_clipboard = 2131755244;

  public static final int freshchat_message_sending_failed = 2131755245;

  public static final int freshchat_minimum_search_criteria = 2131755246;

  public static final int freshchat_no = 2131755247;

  public static final int freshchat_no_articles_found = 2131755248;

  public static final int freshchat_no_connection = 2131755249;

  public static final int freshchat_no_faq_categories = 2131755250;

  public static final int freshchat_no_faqs = 2131755251;

  public static final int freshchat_original_message_title = 2131755252;

  public static final int freshchat_pagination_error_with_retry = 2131755253;

  public static final int freshchat_pagination_no_internet_with_retry = 2131755254;

  public static final int freshchat_placeholder_app_name = 2131755255;

  public static final int freshchat_placeholder_minutes = 2131755256;

  public static final int freshchat_promotional_message_notification_title = 2131755257;

  public static final int freshchat_retry = 2131755258;

  public static final int freshchat_speaker_phone_off = 2131755259;

  public static final int freshchat_speaker_phone_on = 2131755260;

  public static final int freshchat_support_message_notification_title = 2131755261;

  public static final int freshchat_typically_replies_within_2_hours = 2131755262;

  public static final int freshchat_typically_replies_within_a_minute = 2131755263;

  public static final int freshchat_typically_replies_within_an_hour = 2131755264;

  public static final int freshchat_typically_replies_within_few_hours = 2131755265;

  public static final int freshchat_typically_replies_within_x_minutes = 2131755266;

  public static final int freshchat_unknown_message_fragment = 2131755267;

  public static final int freshchat_view_text = 2131755268;

  public static final int freshchat_voice_message_preview = 2131755269;

  public static final int freshchat_voice_message_preview_duration_tag = 2131755270;

  public static final int freshchat_voice_message_too_long = 2131755271;

  public static final int freshchat_voice_message_too_short = 2131755272;

  public static final int freshchat_xiaomi_auto_start_prompt_message = 2131755273;

  public static final int freshchat_xiaomi_auto_start_prompt_negative = 2131755274;

  public static final int freshchat_xiaomi_auto_start_prompt_positive = 2131755275;

  public static final int freshchat_yes = 2131755276;

  /**
   * After freshchat_yes at 2131755276, the ids jump to 2131755284. From here to the end of the
   * class the gaps vary again: 2131755306 follows.
   */
  public static final int hide_bottom_view_on_scroll_behavior = 2131755284;

  public static final int mtrl_chip_close_icon_content_description = 2131755306;

  /**
   * This field and the four path_password fields below share the consecutive run 2131755357
   * through 2131755361.
   */
  public static final int password_toggle_content_description = 2131755357;

  public static final int path_password_eye = 2131755358;

  public static final int path_password_eye_mask_strike_through = 2131755359;

  public static final int path_password_eye_mask_visible = 2131755360;

  public static final int path_password_strike_through = 2131755361;

  /**
   * The last three ids step by 3 and then 2: 2131755364, 2131755367, 2131755369. The largest of
   * them, 2131755369, is still below Integer.MAX_VALUE (2147483647), so every id in the class is a
   * positive int.
   */
  public static final int search_menu_title = 2131755364;

  public static final int status_bar_notification_info_overflow = 2131755367;

  public static final int tools_label_duration = 2131755369;

  static {
    // This block runs once, when the class is initialized. That happens on the first access that
    // needs it, such as a read of feedback_loading from another class. Reads of the
    // literal-initialized fields are inlined and do not trigger initialization. The assigned
    // 2131755128 lies between fab_transformation_sheet_behavior's 2131755124 and
    // freshchat_activity_title_article_detail's 2131755129, so the ids keep rising in declaration
    // order.
    feedback_loading = 2131755128;
  }
}
