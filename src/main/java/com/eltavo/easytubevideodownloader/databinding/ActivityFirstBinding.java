/*
 * Holds the grid, the banner container, its image and its close icon from layout activity_first,
 * each looked up once by id in the constructor.
 */
package com.eltavo.easytubevideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.eltavo.easytubevideodownloader.R;

public final class ActivityFirstBinding {
    private final LinearLayout rootView;
    public final GridView gridView;
    public final RelativeLayout rlBanner;
    public final ImageView imageBanner;
    public final ImageView imgClose;

    /**
     * An id missing from the layout leaves its field null, as findViewById returns null.
     */
    private ActivityFirstBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.gridView = rootView.findViewById(R.id.grid_view);
        this.rlBanner = rootView.findViewById(R.id.rl_banner);
        this.imageBanner = rootView.findViewById(R.id.image_banner);
        this.imgClose = rootView.findViewById(R.id.img_close);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFirstBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and not attached, so the caller hands getRoot to
        // setContentView. A root other than LinearLayout fails the cast in bind.
        return bind(inflater.inflate(R.layout.activity_first, null, false));
    }

    public static ActivityFirstBinding bind(View rootView) {
        return new ActivityFirstBinding((LinearLayout) rootView);
    }
}
