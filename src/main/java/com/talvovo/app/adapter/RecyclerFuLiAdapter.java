/*
 * Shows coupon groups, one row per CouponClass with its title above a nested vertical list of that
 * group's Coupon items, which RecyclerFuLiHongBaoAdapter draws.
 */
package com.talvovo.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovo.app.R;
import com.talvovo.app.bean.Coupon;
import com.talvovo.app.bean.CouponClass;

import java.util.List;

public class RecyclerFuLiAdapter extends BaseRecycleViewAdapter {

    public  RecyclerFuLiAdapter(Activity context, List dataList){
        super(context,dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fuli,viewGroup,false);

        return new FuLiViewHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FuLiViewHodler mViewHolder = (FuLiViewHodler)viewHolder;

        // Every item in mDataList must be a CouponClass, or this cast fails.
        CouponClass cc = (CouponClass) mDataList.get(position);

        mViewHolder.tvTitle.setText(cc.getTitle());

        List<Coupon> list = cc.getmCouponList();
        // A new layout manager and a new nested adapter are built on each bind, so a recycled row
        // never keeps the previous group's coupons. The reverse flag lays the nested list out from
        // the bottom, with the first coupon lowest.
        mViewHolder.recyclerViewList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        RecyclerFuLiHongBaoAdapter adapter = new RecyclerFuLiHongBaoAdapter(mContext,list);
        mViewHolder.recyclerViewList.setAdapter(adapter);
    }

    public class FuLiViewHodler extends RecyclerView.ViewHolder{

        TextView tvTitle;
        RecyclerView recyclerViewList;

        public FuLiViewHodler(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_fu_li_title);
            recyclerViewList = itemView.findViewById(R.id.recycle_fu_li_list);

        }
    }

}
