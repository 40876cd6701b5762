/*
 * Single-layout RecyclerView adapter over an in-memory list. The item count comes from mData, and
 * each holder is inflated from getLayoutId and built by the subclass. Binding attaches the
 * optional click and long-click listeners, then hands off to onBindItem.
 */
package com.lib.wd.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter 基类
 * 对RecyclerView 的 Adapter 属性进行统一管理
 */
public  abstract class BaseAdapter <E,  VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Context mContext;

    /**
     * Starts empty. Callers change it directly and must notify the adapter themselves, since
     * nothing in this class does.
     */
    public List<E> mData;

    public BaseAdapter(Context mContext){
        this.mContext = mContext;
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount(){return mData.size();}

    @Override
    public int getItemViewType(int position){
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final E e = mData.get(position);

        // Listeners are attached only if they are set at bind time, so set them before items are
        // bound. Each lambda captures the item and position of this bind, not the holder's later
        // position.
        if(itemClickListener!= null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    itemClickListener.onItemClick(e, position);
                }
            });
        }
        if(itemLongClickListener!= null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return itemLongClickListener.onItemLongClick(e, position);
                }
            });
        }

        onBindItem(holder, e, position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId();
        // viewType is ignored. attachToRoot is false because RecyclerView attaches the view
        // itself, while the parent still supplies layout params.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return onCreateViewHolder(view);
    }

    public abstract VH onCreateViewHolder(View view);

    public abstract void onBindItem(VH viewHolder, E data, int position);
    public abstract int getLayoutId();

    public OnItemClickListener<E> itemClickListener = null;
    public OnItemLongClickListener<E> itemLongClickListener = null;

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(T data, int position);
    }
}
