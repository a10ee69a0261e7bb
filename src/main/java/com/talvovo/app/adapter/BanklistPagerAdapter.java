/*
 * Pages through groups of banks: each page is a grid of one inner List<Bank>, shown through a
 * GridAdapter in bank mode. Tapping a bank sends a user with no session data to LoginActivity, and
 * otherwise opens BankInfoActivity with the tapped Bank as a Serializable extra. getItemPosition
 * returns POSITION_NONE, so after setDataList every page is destroyed and rebuilt from the new
 * list.
 */
package com.talvovo.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.talvovo.app.LoginActivity;
import com.talvovo.app.R;
import com.talvovo.app.activity.BankInfoActivity;
import com.talvovo.app.bean.Bank;
import com.talvovo.app.util.Constants;

import java.io.Serializable;
import java.util.List;

public class BanklistPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<List<Bank>> mDataList;

    public BanklistPagerAdapter(Context context, List<List<Bank>> list) {
        mContext = context;
        mDataList = list;
    }

    public void setDataList(List<List<Bank>> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty outer list gives zero pages, so the modulo in instantiateItem never runs
        // with a zero divisor.
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        @SuppressLint("ViewHolder")
        final View view = LayoutInflater.from(mContext).inflate(R.layout.view_banklist_item, null);
        // The count equals the list size here, so the modulo leaves position unchanged; with 3
        // groups, page 2 maps to 2 % 3 = 2.
        final int newPosition = position % mDataList.size();
        GridView gridView = (GridView) view.findViewById(R.id.grid_banklist);
        // Reuses the grid's adapter if it already has one, swapping in this page's banks;
        // otherwise it creates one in bank mode, which selects the rotating bank placeholders.
        if (gridView.getAdapter() == null) {
            GridAdapter gridAdapter = new GridAdapter(mContext, R.layout.grid_list_item, mDataList.get(newPosition));
            gridAdapter.setBank(true);
            gridView.setAdapter(gridAdapter);
        } else {
            GridAdapter adapter = (GridAdapter) gridView.getAdapter();
            adapter.setDataList(mDataList.get(newPosition));
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Missing session data means not logged in: the user is sent to login and the tap
                // is dropped.
                if (Constants.getInstance().getData() == null) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // mDataList is read at tap time and may have been replaced since the page was
                // built, so both indexes are checked first; an out-of-range tap does nothing.
                if (newPosition < mDataList.size() && position < mDataList.get(newPosition).size()) {
                    Intent intent = new Intent(mContext, BankInfoActivity.class);
                    // The cast needs the Bank object to be Serializable at runtime.
                    intent.putExtra(Constants.BANK_TAG, (Serializable) mDataList.get(newPosition).get(position));
                    mContext.startActivity(intent);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not cached; the view returned by instantiateItem is simply detached.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
