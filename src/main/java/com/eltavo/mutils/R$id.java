package com.eltavo.mutils;

public final class R$id {
    /**
     * Values are not consecutive (audio_button is 2131361876, then bottom_download is 2131361889),
     * so a new or missing entry cannot be worked out from its neighbours.
     */
    public static final int audio_button = 2131361876;
    public static final int bottom_download = 2131361889;
    public static final int btn_cancel = 2131361899;
    public static final int btn_change_folder = 2131361900;
    public static final int btn_default_folder = 2131361901;
    public static final int btn_download_free = 2131361902;
    public static final int btn_download_high_quality = 2131361903;
    public static final int btn_premium = 2131361906;
    public static final int btn_remove_ads = 2131361907;
    public static final int btn_restore_premium = 2131361908;
    public static final int btn_restore_purchase_license = 2131361909;
    public static final int btn_restore_purchase_store = 2131361910;
    public static final int btn_select_folder = 2131361911;
    public static final int btn_watch_ads = 2131361916;
    /**
     * The name cancel also exists in R$string with a different value (2131361919 here, 2131820583
     * there); importing both classes' members statically on demand makes a bare cancel ambiguous,
     * so qualify it with the class name.
     */
    public static final int cancel = 2131361919;
    public static final int clear_list = 2131361939;
    public static final int delete = 2131361966;
    public static final int error_message_view = 2131362012;
    public static final int file_name = 2131362068;
    public static final int file_name_text_view = 2131362069;
    public static final int file_size = 2131362070;
    public static final int frame = 2131362085;
    public static final int item_bkg = 2131362129;
    public static final int item_icon = 2131362130;
    public static final int item_more = 2131362131;
    public static final int item_name = 2131362132;
    public static final int item_size = 2131362133;
    public static final int item_status = 2131362134;
    public static final int layout_info = 2131362141;
    public static final int list_empty_view = 2131362148;
    public static final int menu_item_done = 2131362178;
    public static final int menu_item_share = 2131362179;
    public static final int mission_recycler = 2131362183;
    public static final int okay = 2131362241;
    public static final int option1 = 2131362244;
    /**
     * pause likewise appears in R$string as 2131820855; R$id.pause is 2131362258, and mixing them
     * up still compiles because both are plain ints.
     */
    public static final int pause = 2131362258;
    public static final int pause_downloads = 2131362259;
    public static final int quality_spinner = 2131362269;
    public static final int reCaptchaWebView = 2131362272;
    public static final int recyclerView = 2131362275;
    public static final int retry = 2131362279;
    public static final int start = 2131362343;
    public static final int start_downloads = 2131362347;
    public static final int stream_format_name = 2131362352;
    public static final int stream_quality = 2131362353;
    public static final int stream_size = 2131362354;
    public static final int subtitle_button = 2131362358;
    public static final int switch_mode = 2131362362;
    public static final int threads = 2131362398;
    public static final int threads_count = 2131362399;
    public static final int threads_layout = 2131362400;
    public static final int threads_text_view = 2131362401;
    public static final int toolbar = 2131362410;
    public static final int tv_date = 2131362428;
    public static final int tv_msg = 2131362430;
    public static final int tv_seemore = 2131362432;
    public static final int tv_title = 2131362433;
    public static final int video_audio_group = 2131362440;
    public static final int video_button = 2131362441;
    public static final int wo_sound_icon = 2131362456;
    public static final int yt_download_path = 2131362460;
}
