/*
 * Holds the toolbar, the pull-to-refresh container and the WebView of layout activity_login, which
 * LoginInstaActivity drives. Each view is looked up once by id.
 */
package com.eltavo.easytubevideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.eltavo.easytubevideodownloader.R;

public final class ActivityLoginBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final WebView webView;

    private ActivityLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        this.webView = rootView.findViewById(R.id.web_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent. bind casts the root to LinearLayout, so any
        // other root type throws ClassCastException.
        return bind(inflater.inflate(R.layout.activity_login, null, false));
    }

    public static ActivityLoginBinding bind(View rootView) {
        return new ActivityLoginBinding((LinearLayout) rootView);
    }
}
