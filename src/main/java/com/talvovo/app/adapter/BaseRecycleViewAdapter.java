/*
 * Generic RecyclerView adapter base that holds an Activity and a data list; subclasses supply view
 * creation and binding and can read items through getItemData.
 */
package com.talvovo.app.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecycleViewAdapter<T>extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected List<T>mDataList;
    protected Activity mContext;
    public BaseRecycleViewAdapter(Activity context,List<T>dataList){
        mDataList=dataList;
        mContext=context;
    }
    /**
     * Only swaps the reference; the caller must notify the adapter for the change to show.
     */
    public void setDataList(List<T>dataList) {
        mDataList = dataList;
    }

    public List<T>getDataList(){
        return mDataList;
    }

    /**
     * Positions at or past the end return null.
     */
    public T getItemData(int position){
        return position<mDataList.size()?mDataList.get(position):null;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList==null?0:mDataList.size();
    }
}
