package com.eltavo.mutils;

/**
 * Menu resource ids. The values are ordered alphabetically by name, like every other type here.
 */
public final class R$menu {
    public static final int dialog_url = 2131623936;
    public static final int download_menu = 2131623937;
    public static final int menu_recaptcha = 2131623944;
    public static final int mission = 2131623949;
}
