/*
 * Shows a header row followed by one row per RecommendAppInfo in a RecyclerView. Position 0 is
 * always the header, so app positions are offset by one both in getItemCount and in binding. The
 * close button and each lock button forward to the RecommendClickListener and do nothing while
 * none is set. setData replaces the list and redraws everything.
 */
package com.xd.applocks.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.model.RecommendAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's recommendations card: a header with a close button, then one row per app with
 * a lock button.
 */
public class RecommendAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RecommendClickListener {
        void onLockClick(CommLockInfo info);

        void onClose();
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Activity activity;
    private List<RecommendAppInfo> items = new ArrayList<>();
    private RecommendClickListener listener;

    public RecommendAppAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<RecommendAppInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(RecommendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The header sits at position 0 even for an empty list, which then shows the header alone.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header; three apps give four rows.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(viewType == TYPE_HEADER
                ? R.layout.item_recommend_header : R.layout.item_recommend_app, parent, false);
        // Anonymous holder with no cached views, so each bind looks its views up again.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            holder.itemView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
            return;
        }
        // position - 1 undoes the header offset, so row 1 binds items[0].
        final CommLockInfo info = items.get(position - 1).getInfo();
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageDrawable(info.getIcon());
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(info.getAppName());
        holder.itemView.findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLockClick(info);
                }
            }
        });
    }
}
