/*
 * Grid adapter for Bank cells that loads each logo with Glide and can also show the bank name. Two
 * flags set after construction choose the mode: bank mode rotates four placeholder images by
 * position, phone mode binds only the image with one fixed placeholder, and the default mode uses
 * the dui placeholder and shows the name. Counts and items come from mDataList rather than
 * ArrayAdapter's own storage, and setDataList swaps that list and rebinds.
 */
package com.talvovo.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.EmptySignature;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.R;
import com.talvovo.app.bean.Bank;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends ArrayAdapter {

    protected Context mContext;
    protected int mLayoutResoureId;
    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount
     * treats null as empty.
     */
    protected List<Bank> mDataList = new ArrayList<>();
    private boolean isBank = false;
    private boolean isPhone = false;


    public GridAdapter(Context context, int layoutResoureId, List<Bank> dataList) {
        // The superclass gets only the context and layout; its own storage stays empty because
        // getCount and getItem are overridden.
        super(context, layoutResoureId);
        mContext = context;
        mLayoutResoureId = layoutResoureId;
        mDataList = dataList;
    }

    /**
     * Only changes which placeholder is chosen, and is read on every bind.
     */
    public void setBank(boolean bank) {
        isBank = bank;
    }

    /**
     * Read only when a cell is first inflated, so it must be set before the grid creates views;
     * recycled cells keep the holder built under the earlier value.
     */
    public void setPhone(boolean phone) {
        isPhone = phone;
    }

    public void setDataList(List<Bank> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mLayoutResoureId, null);
            viewholder = new Viewholder();
            // In phone mode the text view is not looked up, so textView stays null and no name is
            // set for these cells.
            if (isPhone) {
                viewholder.imageView = (ImageView) view.findViewById(R.id.grid_img);
            } else {
                viewholder.textView = (TextView) view.findViewById(R.id.grid_tv);
                viewholder.imageView = (ImageView) view.findViewById(R.id.grid_img);
            }

            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }
        Bank bank = mDataList.get(i);
        // A new options object is built on each bind, so a placeholder chosen for one position is
        // never applied to another; DiskCacheStrategy.ALL keeps both the fetched and the
        // transformed images on disk.
        RequestOptions options = new RequestOptions()
                .signature(EmptySignature.obtain())
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        int num = 4;
        // The position modulo 4 selects the bank placeholder: position 6 gives 6 % 4 = 2, so pai
        // is used, and positions 0, 4 and 8 get zhi.
        int placeholderIndex = i % num;
        // Bank mode is checked before phone mode, so with both flags set the rotating placeholders
        // win.
        if (isBank) {
            if (placeholderIndex == 0) {
                options.placeholder(R.mipmap.zhi);
            } else if (placeholderIndex ==1) {
                options.placeholder(R.mipmap.shang);
            } else if (placeholderIndex == 2) {
                options.placeholder(R.mipmap.pai);
            } else if (placeholderIndex ==3) {
                options.placeholder(R.mipmap.dui);
            }

        }else if (isPhone){
            options.placeholder(R.mipmap.san_wang);
        } else {
            options.placeholder(R.mipmap.dui);
        }
        // With an empty logo no request is made: the cell's earlier load is cleared and the
        // placeholder shown.
        if (!TextUtils.isEmpty(bank.getLogoV2())) {
            // Stored logo paths go through GlideUtils.getCompleteUrl before loading.
            Glide.with(mContext).load(GlideUtils.getCompleteUrl(bank.getLogoV2())).apply(options).into(viewholder.imageView);
        } else {
            Glide.with(mContext).load((String) null).apply(options).into(viewholder.imageView);
        }
        // Null only in phone mode, so the name is skipped there.
        if (viewholder.textView != null) {
            viewholder.textView.setText(bank.getBank_name());
        }
        return view;
    }

    private class Viewholder {
        TextView textView;
        ImageView imageView;
    }


}
