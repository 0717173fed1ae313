/*
 * Binds layout activity_site through SiteScreenBinding, adding no views of its own, only a typed
 * inflate and bind.
 */
package com.eltavo.easytubevideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import com.eltavo.easytubevideodownloader.R;

public final class ActivityTiktokBinding extends SiteScreenBinding {
    private ActivityTiktokBinding(LinearLayout rootView) {
        super(rootView);
    }

    public static ActivityTiktokBinding inflate(LayoutInflater inflater) {
        // The root must be a LinearLayout, or the cast in bind throws.
        return bind(inflater.inflate(R.layout.activity_site, null, false));
    }

    public static ActivityTiktokBinding bind(View rootView) {
        return new ActivityTiktokBinding((LinearLayout) rootView);
    }
}
