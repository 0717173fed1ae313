package com.eltavo.mutils;

public final class R$layout {
    public static final int activity_downloader = 2131558431;
    public static final int activity_notification = 2131558436;
    public static final int activity_recaptcha = 2131558439;
    public static final int download_dialog = 2131558469;
    public static final int item_notification = 2131558482;
    public static final int layout_fab_download_dialog = 2131558484;
    public static final int layout_restore = 2131558491;
    public static final int layout_reward_video = 2131558492;
    public static final int layout_select_folder = 2131558493;
    /**
     * mission_item and mission_item_linear are separate constants, 2131558509 and 2131558510;
     * choosing between them is up to the caller.
     */
    public static final int mission_item = 2131558509;
    public static final int mission_item_linear = 2131558510;
    public static final int missions = 2131558511;
    public static final int missions_header = 2131558512;
    public static final int other_download_dialog = 2131558562;
    public static final int popup_premium = 2131558563;
    public static final int stream_quality_item = 2131558585;
}
