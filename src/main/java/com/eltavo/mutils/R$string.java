package com.eltavo.mutils;

public final class R$string {
    public static final int app_name = 2131820572;
    public static final int audio_m4a_key = 2131820577;
    public static final int audio_webm_key = 2131820578;
    public static final int best_resolution_key = 2131820579;
    /**
     * Shares its name with R$id.cancel but holds 2131820583 rather than 2131361919; an unqualified
     * cancel under static imports of both classes will not compile.
     */
    public static final int cancel = 2131820583;
    public static final int caption_auto_generated = 2131820584;
    public static final int charset_letters_and_digits_value = 2131820588;
    public static final int charset_most_special_value = 2131820589;
    public static final int clear_finished_download = 2131820591;
    public static final int confirm_prompt = 2131820594;
    /**
     * Each _key name sits next to its _value partner (default_audio_format_key 2131820595,
     * default_audio_format_value 2131820596), yet they are distinct constants; passing one where
     * the other is meant compiles without complaint, since both are plain ints.
     */
    public static final int default_audio_format_key = 2131820595;
    public static final int default_audio_format_value = 2131820596;
    public static final int default_download_threads = 2131820597;
    public static final int default_file_charset_value = 2131820598;
    public static final int default_resolution_key = 2131820599;
    public static final int default_resolution_value = 2131820600;
    public static final int default_video_format_key = 2131820601;
    public static final int default_video_format_value = 2131820602;
    public static final int deleted_downloads = 2131820606;
    public static final int des_tube_change = 2131820607;
    public static final int download_already_pending = 2131820611;
    public static final int download_already_running = 2131820612;
    public static final int download_dialog_title = 2131820613;
    public static final int download_failed = 2131820614;
    public static final int download_finished = 2131820615;
    public static final int download_finished_more = 2131820616;
    public static final int download_has_started = 2131820618;
    public static final int download_path_audio_key = 2131820619;
    public static final int download_path_video_key = 2131820620;
    public static final int downloads_cross_network = 2131820621;
    /**
     * downloads_maximum_retry and downloads_maximum_retry_default differ by only one (2131820622
     * against 2131820623), and nothing in their int type stops one being used in place of the
     * other.
     */
    public static final int downloads_maximum_retry = 2131820622;
    public static final int downloads_maximum_retry_default = 2131820623;
    public static final int downloads_queue_limit = 2131820624;
    public static final int downloads_storage_ask = 2131820625;
    public static final int downloads_title = 2131820626;
    public static final int error_file_creation = 2131820629;
    public static final int error_path_creation = 2131820632;
    public static final int file_deleted = 2131820693;
    public static final int file_name_empty_error = 2131820694;
    public static final int general_error = 2131820696;
    public static final int generate_unique_name = 2131820697;
    public static final int grid = 2131820698;
    /**
     * The three last_download_type_*_key constants and last_used_download_type are four separate
     * values (2131820705 through 2131820708); each must be referenced by its own name, since none
     * is derived from another.
     */
    public static final int last_download_type_audio_key = 2131820705;
    public static final int last_download_type_subtitle_key = 2131820706;
    public static final int last_download_type_video_key = 2131820707;
    public static final int last_used_download_type = 2131820708;
    public static final int limit_data_usage_none_key = 2131820709;
    public static final int limit_mobile_data_usage_key = 2131820710;
    public static final int link_error = 2131820734;
    public static final int list = 2131820735;
    public static final int message_error_connection = 2131820760;
    public static final int message_purchased_canceled = 2131820761;
    public static final int message_purchased_failed = 2131820762;
    public static final int message_restore_purchased_failed = 2131820763;
    public static final int message_you_purchased_this_package = 2131820764;
    public static final int missing_file = 2131820765;
    public static final int missions_header_finished = 2131820766;
    public static final int missions_header_pending = 2131820767;
    public static final int msg_error = 2131820769;
    public static final int msg_running = 2131820771;
    public static final int msg_running_detail = 2131820772;
    public static final int no_app_to_open_intent = 2131820820;
    public static final int no_available_dir = 2131820821;
    public static final int no_dir_yet = 2131820822;
    public static final int no_streams_available_download = 2131820823;
    public static final int notification_channel_description = 2131820825;
    public static final int notification_channel_id = 2131820826;
    public static final int notification_channel_name = 2131820827;
    public static final int ok = 2131820837;
    public static final int overwrite = 2131820844;
    public static final int overwrite_failed = 2131820845;
    public static final int overwrite_finished_warning = 2131820846;
    public static final int overwrite_unrelated_warning = 2131820847;
    /**
     * pause here is 2131820855 while R$id.pause is 2131362258; the adjacent paused is yet another
     * constant, 2131820857, so a slip of one letter silently picks a different value.
     */
    public static final int pause = 2131820855;
    public static final int paused = 2131820857;
    public static final int permission_denied = 2131820858;
    public static final int permission_not_granted = 2131820859;
    public static final int post_processing = 2131820860;
    public static final int queued = 2131820863;
    public static final int recaptcha_cookies_key = 2131820871;
    public static final int recovering = 2131820872;
    public static final int restart_take_effect = 2131820876;
    public static final int restore_premium = 2131820878;
    public static final int select_folder_title = 2131820894;
    public static final int settings_file_charset_key = 2131820896;
    public static final int settings_file_replacement_character_key = 2131820898;
    public static final int share_dialog_title = 2131820900;
    public static final int show_higher_resolutions_key = 2131820902;
    public static final int stop = 2131820906;
    public static final int storage_use_saf = 2131820907;
    public static final int subtitle_activity_recaptcha = 2131820908;
    public static final int title_activity_recaptcha = 2131820911;
    public static final int title_dl_plan_dialog = 2131820912;
    public static final int title_error_connection = 2131820913;
    public static final int title_premium_dialog = 2131820914;
    public static final int title_tube_change = 2131820916;
    public static final int title_watch_ads = 2131820917;
    public static final int toast_no_player = 2131820918;
    public static final int try_again = 2131820919;
    public static final int undo = 2131820920;
    public static final int unknown_content = 2131820921;
    public static final int video_3gp_key = 2131820925;
    public static final int video_mp4_key = 2131820926;
    /**
     * Being last in alphabetical order, video_webm_key also holds the highest value in the group,
     * 2131820931.
     */
    public static final int video_webm_key = 2131820931;
}
