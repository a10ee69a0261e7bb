/*
 * Binds BaoDan records to list rows: bank and product name joined by a hyphen, a reformatted time
 * in parentheses, the points total, conversion money, add_money_total and review cycle. The list
 * is held by reference and replaced through setDataList, which rebinds. getDataList returns that
 * same reference, so callers can read it or change it in place.
 */
package com.talvovo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvovo.app.R;
import com.talvovo.app.bean.BaoDan;
import com.talvovo.app.util.StringUtils;
import com.talvovo.app.util.TimeUtils;

import java.util.List;

public class BaoDanListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaoDan> mDataList;

    public BaoDanListAdapter(Context context, List<BaoDan> list) {
        mContext = context;
        mDataList = list;
    }

    /**
     * Swaps the list reference and notifies the view so visible rows rebind; passing null empties
     * the list.
     */
    public void setDataList(List<BaoDan> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after the adapter is
     * notified.
     */
    public List<BaoDan> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        if (mDataList == null) return 0;
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a missing list.
        if (mDataList == null) {
            return null;
        }
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up once per new row and cached in its tag; recycled rows skip
        // inflation.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_baodan_item, null);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            holder.tvProductJifen = (TextView) view.findViewById(R.id.tv_product_jifen);
            holder.tvProductDuiHuanJin = (TextView) view.findViewById(R.id.tv_product_duihuanjin);
            holder.tvFanXian = (TextView) view.findViewById(R.id.tv_product_fan_xian);
            holder.tvReviewCycle = (TextView) view.findViewById(R.id.tv_product_shen_he_zhou_qi);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BaoDan baoDan = mDataList.get(i);
        // Java string concatenation prints a null bank or product name as the text null.
        holder.tvProductName.setText(baoDan.getBank_name() + "-" + baoDan.getProduct_name());
        // add_time is parsed with the pattern yyyy-MM-dd HH:mm:ss and rewritten as yyyy/MM/dd
        // HH:mm, which drops the seconds, then wrapped in parentheses.
        holder.tvTime.setText("(" + TimeUtils.formatDate(baoDan.getAdd_time(), "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm") + ")");
        holder.tvProductJifen.setText(baoDan.getIntegralTotal());
        // Both money values go through StringUtils.doubleToString2f before display.
        holder.tvProductDuiHuanJin.setText(StringUtils.doubleToString2f(baoDan.getConversionMoney()));
        holder.tvFanXian.setText(StringUtils.doubleToString2f(baoDan.getAdd_money_total()));
        holder.tvReviewCycle.setText(baoDan.getReviewCycle());
        return view;
    }

    private class ViewHolder {
        TextView tvTime;
        TextView tvProductName;
        TextView tvProductJifen;
        TextView tvProductDuiHuanJin;
        public TextView tvFanXian;
        public TextView tvReviewCycle;
    }

}
