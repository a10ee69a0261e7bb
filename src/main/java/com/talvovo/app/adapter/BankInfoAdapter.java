/*
 * Lists BaoDan entries, each with its product name and two rates formatted through
 * string_jifen_duihuan, one from getPutong and one from getZuanshi. Once a caller supplies a
 * points total through setJiFen, every row also shows a computed amount for the signed-in user's
 * grade, which is read from Constants at bind time. Both setters replace state and call
 * notifyDataSetChanged so visible rows rebind.
 */
package com.talvovo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovo.app.R;
import com.talvovo.app.bean.BaoDan;
import com.talvovo.app.util.Constants;

import java.util.List;

public class BankInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaoDan> mDataList;
    /**
     * Points total; it starts at 0, and 0 means no computed amount is shown.
     */
    private long mJiFen;

    public BankInfoAdapter(Context context, List<BaoDan> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Rebinds all visible rows so the computed amount appears or updates.
     */
    public void setJiFen(long jifen) {
        mJiFen = jifen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDataList == null) return 0;
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaoDanHolder baoDanHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_info_item, null);
            baoDanHolder = new BaoDanHolder();
            baoDanHolder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
            baoDanHolder.tvPutong = (TextView) convertView.findViewById(R.id.tv_putong);
            baoDanHolder.tvZuanshi = (TextView) convertView.findViewById(R.id.tv_zuanshi);
            baoDanHolder.tvShowResult = (TextView) convertView.findViewById(R.id.tv_show_result);
            baoDanHolder.llShowResult = (LinearLayout) convertView.findViewById(R.id.ll_show_result);
            convertView.setTag(baoDanHolder);

        } else {
            baoDanHolder = (BaoDanHolder) convertView.getTag();
        }

        BaoDan baoDan = mDataList.get(position);
        baoDanHolder.tvProductName.setText(baoDan.getBaodanfangshi());
        baoDanHolder.tvPutong.setText(String.format(mContext.getString(R.string.string_jifen_duihuan), baoDan.getPutong()));
        baoDanHolder.tvZuanshi.setText(String.format(mContext.getString(R.string.string_jifen_duihuan), baoDan.getZuanshi()));
        // When mJiFen is 0, tvShowResult is cleared.
        if (mJiFen != 0) {
            String gradeName = "";
            double mJinE = 0;
            // The grade is read from the global Constants data on every bind, so that data must be
            // loaded before a non-zero points total is set.
            int grade = Constants.getInstance().getData().getUser().getGrade();
            // A grade that is neither PUTONG, ZUANSHI nor OLD_ZUANSHI leaves gradeName empty and
            // the amount at 0.
            if (grade == Constants.PUTONG) {
                gradeName = mContext.getString(R.string.pu_tong);
                // Points are divided by 10000 and multiplied by the rate string parsed as a float;
                // for example 25000 points at rate "2" gives 2.5 × 2 = 5.0.
                mJinE = ((double) mJiFen / 10000) * Float.parseFloat(baoDan.getPutong());
            } else if (grade == Constants.ZUANSHI || grade == Constants.OLD_ZUANSHI) {
                gradeName = mContext.getString(R.string.zuan_shi);
                mJinE = ((double) mJiFen / 10000) * Float.parseFloat(baoDan.getZuanshi());
            }
            // current_price receives the amount first and the grade name second.
            baoDanHolder.tvShowResult.setText(String.format(mContext.getString(R.string.current_price), mJinE, gradeName));
        } else {
            baoDanHolder.tvShowResult.setText("");
        }
        return convertView;
    }

    /**
     * Replaces the list reference and rebinds; a null list shows no rows.
     */
    public void setDataList(List<BaoDan> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    private class BaoDanHolder {
        TextView tvProductName;
        TextView tvPutong;
        TextView tvZuanshi;
        public TextView tvShowResult;
        public LinearLayout llShowResult;
    }
}
