package com.eltavo.easytubevideodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.eltavo.easytubevideodownloader.R;

public final class ActivityFbBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final EditText etPaste;
    public final Button btnPaste;
    public final ProgressBar progressBar;
    public final RecyclerView recycleView;
    public final FrameLayout banner;
    public final ImageView imgBanner;

    private ActivityFbBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.etPaste = rootView.findViewById(R.id.et_paste);
        this.btnPaste = rootView.findViewById(R.id.btn_paste);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.recycleView = rootView.findViewById(R.id.recycle_view);
        this.banner = rootView.findViewById(R.id.banner);
        this.imgBanner = rootView.findViewById(R.id.img_banner);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFbBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_fb, null, false));
    }

    public static ActivityFbBinding bind(View rootView) {
        return new ActivityFbBinding((LinearLayout) rootView);
    }
}
