package com.eltavo.mutils;

/**
 * Dimension resource ids. The same table-matching and inlining rules apply.
 */
public final class R$dimen {
    public static final int file_picker_items_text_size = 2131165376;
}
