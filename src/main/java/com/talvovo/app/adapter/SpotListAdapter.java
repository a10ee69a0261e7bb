/*
 * Shows a list of News items with a title, a source and a thumbnail loaded through GlideUtils, and
 * reuses row views through a ViewHolder stored as the view's tag. When showTime is on, the source
 * line is replaced by the item's add time as formatted by TimeUtils.
 */
package com.talvovo.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.R;
import com.talvovo.app.bean.News;
import com.talvovo.app.util.TimeUtils;

import java.text.ParseException;
import java.util.List;

public class SpotListAdapter extends BaseAdapter {

    private Activity mContext;
    private List<News> mDataList;
    /**
     * Read only in getView, so setShowTime affects rows as they are next bound; the setter does
     * not refresh the list.
     */
    private boolean showTime = false;

    public SpotListAdapter(Activity context,List<News> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setDataList(List<News> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public List<News> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list gives no item, which matches the zero that getCount returns.
        if(mDataList == null){
            return null;
        }
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        TextView tvTitle;
        ImageView imgView;
        TextView tvAuthor;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if(null == view) {
            holder =  new ViewHolder();
            // Inflating with a null parent ignores the root layout parameters declared in
            // list_item.
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item,null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_item_title);
            holder.imgView = (ImageView) view.findViewById(R.id.img_item_view);
            holder.tvAuthor = (TextView) view.findViewById(R.id.tv_item_author);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        News news = mDataList.get(i);

        holder.tvTitle.setText(news.getTitle());
        holder.tvAuthor.setText(news.getSource());
        String litpic = mDataList.get(i).getLitpic();
        // Strips two characters from each end of litpic. A 10-character value yields the 6
        // characters from index 2 to 7. Fewer than 4 characters, or null, is no picture.
        String imageUrl = litpic == null || litpic.length() < 4 ? null : litpic.substring(2,litpic.length()-2);
        GlideUtils.loadImg(mContext, imageUrl, holder.imgView);
        if (showTime) {
            try {
                holder.tvAuthor.setText(TimeUtils.getTimeFormatText(mDataList.get(i).getAdd_time()));
            } catch (ParseException e) {
                // In time mode the source text is replaced either way, and an add_time that fails
                // to parse is shown unformatted.
                holder.tvAuthor.setText(mDataList.get(i).getAdd_time());
            }
        }
        return view;
    }
}
