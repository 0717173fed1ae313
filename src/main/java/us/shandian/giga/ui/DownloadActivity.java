/*
 * Lists downloads from DownloadManager.getMissions in a RecyclerView, showing each file name, the
 * bytes done (with the total when known) and a state label. While the activity is resumed it
 * rebuilds the list, and keeps doing so once a second while any mission runs. It stops when
 * paused. Tapping a finished item offers the file to a player through FileProvider, with a toast
 * if no app can open it.
 */
package us.shandian.giga.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.eltavo.mutils.R$id;
import com.eltavo.mutils.R$layout;
import com.eltavo.mutils.R$string;
import java.util.ArrayList;
import java.util.List;
import us.shandian.giga.get.DownloadManager;
import us.shandian.giga.get.DownloadMission;

/** The download folder: every download with its name, size and state; a finished one opens in a player. */
public class DownloadActivity extends AppCompatActivity {
    /**
     * The handler posts to the main looper, so the polling refreshes touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable lets removeCallbacks find and cancel the pending refresh.
     */
    private final Runnable refresh = this::refresh;
    /**
     * The whole list is replaced on each refresh, and the adapter reads this field directly.
     */
    private List<DownloadMission> missions = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private View empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.missions);
        setTitle(R$string.downloads_title);
        RecyclerView list = findViewById(R$id.mission_recycler);
        empty = findViewById(R$id.list_empty_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MissionAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops the once-a-second polling while the screen is not visible.
        handler.removeCallbacks(refresh);
    }

    /** Reads the downloads again, and once a second while one is running. */
    private void refresh() {
        // Each pass lists the folder again, so files that appear or are deleted show up.
        missions = DownloadManager.getMissions(this);
        adapter.notifyDataSetChanged();
        empty.setVisibility(missions.isEmpty() ? View.VISIBLE : View.GONE);
        // Removing first keeps a refresh from onResume and one already pending from stacking into
        // two timers.
        handler.removeCallbacks(refresh);
        for (DownloadMission mission : missions) {
            if (mission.state == DownloadMission.RUNNING) {
                // A single running mission is enough to keep polling. When none runs, the list
                // stops updating until the next resume.
                handler.postDelayed(refresh, 1000);
                break;
            }
        }
    }

    private void open(DownloadMission mission) {
        String name = mission.file.getName();
        // The type comes from the text after the last dot. A name with no dot passes the whole
        // name, which may yield no type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mission.file), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A device with no app for the type gets a toast instead of a crash.
            Toast.makeText(this, R$string.toast_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    private class MissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R$layout.mission_item, parent, false);
            // ViewHolder is abstract, hence the empty subclass. Views are looked up by id on each
            // bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DownloadMission mission = missions.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R$id.item_name)).setText(mission.file.getName());
            // The size shows bytes done alone when finished or when the total is unknown.
            // Otherwise it reads, for example, "3.2 MB / 10 MB".
            String done = Formatter.formatFileSize(DownloadActivity.this, mission.done);
            ((TextView) view.findViewById(R$id.item_size)).setText(mission.length < 0 || mission.state == DownloadMission.FINISHED
                    ? done : done + " / " + Formatter.formatFileSize(DownloadActivity.this, mission.length));
            // Each label's position must equal the RUNNING, FINISHED and FAILED values.
            String[] states = {"Downloading", "Finished", "Failed"};
            ((TextView) view.findViewById(R$id.item_status)).setText(states[mission.state]);
            // Taps on running or failed items do nothing.
            view.setOnClickListener(v -> {
                if (mission.state == DownloadMission.FINISHED) {
                    open(mission);
                }
            });
        }

        @Override
        public int getItemCount() {
            return missions.size();
        }
    }
}
