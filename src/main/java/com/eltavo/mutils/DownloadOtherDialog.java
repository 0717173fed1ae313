/*
 * setInfo stores the stream URL and the suggested title before show, and onCreateView fills the
 * name field with that title and wires the buttons. Okay starts the download manager with the URL
 * and the trimmed name. Cancel only closes the dialog.
 */
package com.eltavo.mutils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import com.eltavo.mutils.downloads.DownloadType;
import us.shandian.giga.get.DownloadManager;

/** Asks for the file name of a stream, then starts its download. */
public class DownloadOtherDialog extends DialogFragment {
    private String url;
    private String title;

    public static DownloadOtherDialog newInstance(Context context) {
        return new DownloadOtherDialog();
    }

    public void setInfo(String url, String title, String pageUrl, DownloadType type) {
        this.url = url;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R$layout.other_download_dialog, container, false);
        EditText fileName = view.findViewById(R$id.file_name);
        fileName.setText(title);
        view.findViewById(R$id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R$id.okay).setOnClickListener(v -> {
            String name = fileName.getText().toString().trim();
            // A blank or all-space name shows an error and keeps the dialog open.
            if (name.isEmpty()) {
                Toast.makeText(getContext(), R$string.file_name_empty_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The trimmed name is used, so "  clip " becomes "clip".
            DownloadManager.start(requireContext(), url, name);
            Toast.makeText(getContext(), R$string.download_has_started, Toast.LENGTH_SHORT).show();
            dismiss();
        });
        return view;
    }
}
