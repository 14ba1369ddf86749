/*
 * Binds feedback entries to rows of a RecyclerView. Each row shows the content, the creation time
 * and a replied or pending label. Taps and long taps pass the row's current position to the
 * listener set through setOnItemClickLitener.
 */
package com.example.zyghfeedback.feebacklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {
    /**
     * The caller's list object itself is held, so changes to it show up once the adapter is
     * notified.
     */
    private final List<MyFeedbackModel> list;
    /**
     * Every row's click handlers call this without a check, so it must be set before the first
     * tap.
     */
    private OnItemClickLitener listener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public MyAdapter(List<MyFeedbackModel> list) {
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        MyFeedbackModel item = list.get(position);
        holder.content.setText(item.getContent());
        holder.time.setText(item.getCreateTime());
        // State 1 means replied; any other value shows as pending.
        holder.state.setText(item.getState() == 1 ? R.string.fb_replied : R.string.fb_pending);
        // The position is read at tap time, so a row moved by later inserts or removals reports
        // its current index, not the one it was bound at.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(v, holder.getAdapterPosition());
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;
        final TextView state;

        Holder(View view) {
            super(view);
            content = view.findViewById(R.id.tv_content);
            time = view.findViewById(R.id.tv_time);
            state = view.findViewById(R.id.tv_state);
        }
    }
}
