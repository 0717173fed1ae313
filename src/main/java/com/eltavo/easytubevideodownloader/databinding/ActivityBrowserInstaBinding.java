/*
 * Holds the toolbar, progress bar and WebView of layout activity_browser_insta, each found once by
 * id when the binding is built. The Facebook and YouTube screens share it.
 */
package com.eltavo.easytubevideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import com.eltavo.easytubevideodownloader.R;

public final class ActivityBrowserInstaBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final ProgressBar webProgress;
    public final WebView webview;

    private ActivityBrowserInstaBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.webProgress = rootView.findViewById(R.id.web_progress);
        this.webview = rootView.findViewById(R.id.webview);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBrowserInstaBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent and not attached, so the caller passes getRoot
        // to setContentView. bind casts the root to LinearLayout and throws ClassCastException for
        // any other root type.
        return bind(inflater.inflate(R.layout.activity_browser_insta, null, false));
    }

    public static ActivityBrowserInstaBinding bind(View rootView) {
        return new ActivityBrowserInstaBinding((LinearLayout) rootView);
    }
}
