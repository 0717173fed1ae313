package com.eltavo.mutils;

/**
 * Holds a single style id. It must still match the compiled table and is inlined like the others.
 */
public final class R$style {
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2131886577;
}
