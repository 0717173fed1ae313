package com.eltavo.mutils;

/**
 * Drawable resource ids. Names are alphabetical, and the values rise in the same order.
 */
public final class R$drawable {
    public static final int ic_arrow_back_white_24dp = 2131230936;
    public static final int ic_baseline_apps_24 = 2131230940;
    public static final int ic_baseline_view_list_24 = 2131230955;
    public static final int ic_subtitles = 2131230999;
    public static final int music = 2131231031;
    public static final int video = 2131231059;
}
