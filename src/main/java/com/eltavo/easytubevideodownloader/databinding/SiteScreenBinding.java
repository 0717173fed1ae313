/*
 * Looks up the site screen's views once by id in a protected constructor. Only the per-site
 * subclasses create instances, through their static bind, and they differ only in their type.
 */
package com.eltavo.easytubevideodownloader.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.eltavo.easytubevideodownloader.R;

/** The views of layout activity_site, which every site screen shows. */
public class SiteScreenBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final EditText etPaste;
    public final Button btnPaste;
    public final ProgressBar progressBar;
    public final RecyclerView recycleView;
    public final FrameLayout banner;
    public final ImageView imgBanner;

    /**
     * Each field is final and set only here. An id missing from the layout leaves its field null.
     */
    protected SiteScreenBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.etPaste = rootView.findViewById(R.id.et_paste);
        this.btnPaste = rootView.findViewById(R.id.btn_paste);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.recycleView = rootView.findViewById(R.id.recycle_view);
        this.banner = rootView.findViewById(R.id.banner);
        this.imgBanner = rootView.findViewById(R.id.img_banner);
    }

    /**
     * The screen passes this root to setContentView.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
