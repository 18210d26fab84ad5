/*
 * RecyclerView adapter base that keeps its rows in a List and refreshes every row with
 * notifyDataSetChanged after each change.
 */
package com.mitador.acbro.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected List<T> items;

    /**
     * Keeps the given list itself, so later edits by the caller change the rows without a refresh.
     * Until this is called, items is null: add, addAll, clear and removeLast then throw
     * NullPointerException, while getItemCount returns 0.
     */
    public void setData(List<T> data) {
        items = data;
        notifyDataSetChanged();
    }

    public void addAll(List<T>data){
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void add(T data){
        items.add(data);
        notifyDataSetChanged();
    }
    /**
     * 清空数据
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }
    /**
     * 删除最后一条
     */
    public void removeLast(){
        if(items.size()>0){
            items.remove(items.size()-1);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position){
        return items.get(position);
    }
    public List<T> getItems(){
        return items;
    }
    @Override
    public int getItemCount() {
        return items == null?0:items.size();
    }
}
