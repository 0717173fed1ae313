// Stand-in for com.deishelon.roundedbottomsheet (not served here): material's BottomSheetDialog does the work.
package com.deishelon.roundedbottomsheet;

import android.content.Context;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RoundedBottomSheetDialog extends BottomSheetDialog {
    public RoundedBottomSheetDialog(Context context) {
        super(context);
    }
}
