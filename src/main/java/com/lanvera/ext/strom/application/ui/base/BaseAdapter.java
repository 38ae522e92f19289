/*
 * Holds a RecyclerView's rows in mItemList and connects them to holders built by subclasses.
 * onCreateViewHolder asks newViewHolder for a holder and, when that holder registered no click
 * views, makes its whole row clickable. onBindViewHolder hands the item at each position to bind.
 * The list changes only through addItems, removeItem and clear, and each of these notifies the
 * RecyclerView of what changed. The holder class is an inner, non-static class, so its click
 * handler reads the adapter's listener and list directly.
 */
package com.lanvera.ext.strom.application.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses create their holders in newViewHolder; clicks
 * on the views a holder registers reach the ItemClickListener with the row's item and position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter<T>.BaseAdapterViewHolder<T>> {

    private final List<T> mItemList = new ArrayList<>();
    private ItemClickListener<T> mItemClickListener;

    public abstract BaseAdapterViewHolder<T> newViewHolder(ViewGroup parent, int viewType);

    public abstract boolean isEqual(T oldItem, T newItem);

    @NonNull
    @Override
    public BaseAdapterViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The flag checked below is only seen if the holder calls setClickListener inside
        // newViewHolder, for example in its constructor.
        BaseAdapterViewHolder<T> holder = newViewHolder(parent, viewType);
        // A holder that names no views of its own is clicked as a whole row.
        if (!holder.mHasClickViews) {
            holder.setClickListener(holder.itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapterViewHolder<T> holder, int position) {
        holder.bind(mItemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    protected ViewDataBinding inflate(ViewGroup parent, @LayoutRes int layoutId) {
        return DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void addItems(List<T> items) {
        // start is read before addAll, so the notified range begins after the old last row. For
        // example, adding 3 items to a list of 5 notifies positions 5 to 7.
        int start = mItemList.size();
        mItemList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Removes the first row equal to item (identity unless T overrides equals).
     */
    public void removeItem(T item) {
        int position = mItemList.indexOf(item);
        if (position >= 0) {
            mItemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    public abstract class BaseAdapterViewHolder<E> extends RecyclerView.ViewHolder {

        private boolean mHasClickViews;

        public BaseAdapterViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
        }

        public abstract void bind(E item);

        public void setClickListener(View... views) {
            mHasClickViews = true;
            for (View view : views) {
                view.setOnClickListener(this::onViewClicked);
            }
        }

        private void onViewClicked(View view) {
            // The position is read when the click happens rather than captured at bind time, so a
            // row shifted by later inserts or removals reports its current index. NO_POSITION,
            // which occurs while a layout is pending, drops the click.
            int position = getAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(view, mItemList.get(position), position);
            }
        }
    }
}
