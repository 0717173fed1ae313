/*
 * Groups thirteen public static final int constants, one per color name, listed alphabetically
 * with values rising in the same order. As compile-time constants, each value is copied into any
 * class that reads it when that class is compiled.
 */
package com.eltavo.mutils;

/**
 * The class declares no constructor, so Java supplies a public no-argument one; everything useful
 * is static, and nothing depends on creating an instance.
 */
public final class R$color {
    public static final int accent = 2131099673;
    public static final int audio_already_load_color = 2131099681;
    public static final int audio_left_to_load_color = 2131099682;
    public static final int background_download_item = 2131099684;
    public static final int black = 2131099689;
    public static final int forground_download_item = 2131099788;
    public static final int grey_500 = 2131099793;
    public static final int subtitle_already_load_color = 2131099906;
    public static final int subtitle_left_to_load_color = 2131099907;
    public static final int video_already_load_color = 2131099920;
    public static final int video_left_to_load_color = 2131099921;
    public static final int white = 2131099922;
    public static final int yellow = 2131099927;
}
