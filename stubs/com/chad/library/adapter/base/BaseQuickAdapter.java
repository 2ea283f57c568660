/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library), which no
 * registry here serves: a RecyclerView adapter over a list that hands each item with its holder
 * to convert(). The subclass creates the holders. Only the members the app calls.
 */
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private List<T> data;

    public BaseQuickAdapter(List<T> data) {
        this.data = data;
    }

    /** The list shown; the adapter keeps the caller's list, so changes show after notifyDataSetChanged. */
    public List<T> getData() {
        return data;
    }

    /** Shows data in place of the list held so far. */
    public void setNewData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
    }

    protected abstract void convert(K helper, T item);
}
