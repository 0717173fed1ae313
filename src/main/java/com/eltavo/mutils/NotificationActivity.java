/*
 * A background thread loads the notices and hands them to NotifyViewModel. The observer, tied to
 * this activity's lifecycle, copies them into the notices list, refreshes the adapter and shows
 * the empty view when nothing came. A failed load is logged and delivered as an empty list, so the
 * screen still settles. Each row with a link opens it through an ACTION_VIEW intent.
 */
package com.eltavo.mutils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

/** Lists the notices of the maker's server. */
public class NotificationActivity extends AppCompatActivity {
    /**
     * The adapter reads this list directly, so it changes only inside the observer, right before
     * notifyDataSetChanged.
     */
    private final List<Notify> notices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.activity_notification);
        RecyclerView list = findViewById(R$id.recyclerView);
        View empty = findViewById(R$id.list_empty_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new NoticeAdapter();
        list.setAdapter(adapter);
        NotifyViewModel model = new ViewModelProvider(this).get(NotifyViewModel.class);
        model.getLinkList().observe(this, loaded -> {
            notices.clear();
            notices.addAll(loaded);
            adapter.notifyDataSetChanged();
            empty.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
        });
        new Thread(() -> {
            List<Notify> loaded = new ArrayList<>();
            try {
                loaded = ApiManager.getSharedInstance().getNotices(this);
            } catch (Exception e) {
                // The failure is only logged, and loaded stays the empty list.
                Utils.logDebug(NotificationActivity.class, "notices not loaded: " + e);
            }
            model.setData(loaded);
        }).start();
    }

    private class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R$layout.item_notification, parent, false);
            // The holder needs no fields, because onBindViewHolder finds the views by id each
            // time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Notify notify = notices.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R$id.tv_title)).setText(notify.title);
            ((TextView) view.findViewById(R$id.tv_msg)).setText(notify.message);
            ((TextView) view.findViewById(R$id.tv_date)).setText(notify.date);
            View seeMore = view.findViewById(R$id.tv_seemore);
            // TextUtils.isEmpty covers both null and "", so a notice without a link hides See
            // more.
            seeMore.setVisibility(TextUtils.isEmpty(notify.link) ? View.GONE : View.VISIBLE);
            seeMore.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notify.link))));
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }
    }
}
