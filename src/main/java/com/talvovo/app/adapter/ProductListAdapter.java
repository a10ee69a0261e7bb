/*
 * Shows a list of Good rows in one of two modes, chosen by setDataList. In select mode each row
 * has a tappable icon, and the adapter keeps one chosen Good, read through getSelectGood. In the
 * other mode the icon is hidden and the row shows a price string taken from the Good's money JSON
 * by the logged-in user's grade. Selection is held in two places that getView keeps in step:
 * mSelect, and a Boolean tag on each row's icon that is rebuilt from mSelect on every bind.
 */
package com.talvovo.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Good;
import com.talvovo.app.bean.User;
import com.talvovo.app.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The chosen Good, null until a row icon is first tapped; rows are compared with it by
     * reference, not by equals.
     */
    private Good mSelect;
    private List<Good> mDataList;
    /**
     * True by default, so rows are selectable until setDataList passes false.
     */
    private boolean selectProduct=true;
    /**
     * Every distinct icon view that getView has handed out, kept so a tap can reset the tag on all
     * of them; a recycled view is added only once.
     */
    private List<ImageView> mSelectImg = new ArrayList<>();

    public ProductListAdapter(Context context,List<Good> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public List<Good> getDataList() {
        return mDataList;
    }

    public Good getSelectGood() {
        return mSelect;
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
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        ImageView imgSelect;
        TextView tvProductName;
        TextView tvProduct;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder itemHolder = null;
        View convertView = view;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_post_item, null);
            itemHolder.imgSelect = convertView.findViewById(R.id.img_select);
            itemHolder.tvProductName = convertView.findViewById(R.id.tv_product_name);
            itemHolder.tvProduct = convertView.findViewById(R.id.tv_product);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalItemHolder = itemHolder;
        // The listener is set again on every bind so it captures this row's current position, not
        // the position the recycled view was first built for.
        itemHolder.imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing tag counts as not selected. Example: A is selected and B is tapped, so
                // every tag goes false and mSelect becomes B; the refresh then draws B with the
                // selected icon and A with the deselected one. Tapping the row that is already
                // selected only refreshes, so there is no deselect.
                if (finalItemHolder.imgSelect.getTag() == null || !(Boolean) finalItemHolder.imgSelect.getTag()) {
                    for (int i = 0; i < mSelectImg.size(); i++) {
                        mSelectImg.get(i).setTag(false);
                    }
                    mSelect = mDataList.get(position);
                    view.setTag(true);
                }
                // Rebinding the visible rows is what redraws the icons, and the tags set above are
                // overwritten from mSelect during that rebind.
                notifyDataSetChanged();
            }
        });
        if (!mSelectImg.contains(itemHolder.imgSelect)) {
            mSelectImg.add(itemHolder.imgSelect);
        }
        final Good good = mDataList.get(position);
        if(selectProduct){
            itemHolder.imgSelect.setVisibility(View.VISIBLE);
            // The view's tag is set from the selected Good, so a recycled row shows its own Good's
            // selection.
            itemHolder.imgSelect.setTag(good == mSelect);
            if (itemHolder.imgSelect.getTag() != null && (boolean) itemHolder.imgSelect.getTag()) {
                itemHolder.imgSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.selected_icon));
            } else {
                itemHolder.imgSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.deselected_icon));
            }
            itemHolder.tvProduct.setText("" + good.getIntegral());
        }else{
            itemHolder.imgSelect.setVisibility(View.GONE);
            if(Constants.getInstance().getData() != null){
                Data mData = Constants.getInstance().getData();
                User user = mData.getUser();
                if(user != null){
                    if(!TextUtils.isEmpty(good.getMoney())){
                        // The money JSON holds one value per grade under the keys huiyuan, gold
                        // and dim, and only the key for the user's grade is formatted into the
                        // row.
                        JSONObject object = JSONObject.parseObject(good.getMoney());
                        int grade = user.getGrade();
                        if(grade == Constants.PUTONG){
                            itemHolder.tvProduct.setText(String.format(mContext.getString(R.string.string_jifen_duihuan), object.getString("huiyuan")));
                        }else if(grade == Constants.OLD_ZUANSHI){
                            itemHolder.tvProduct.setText(String.format(mContext.getString(R.string.string_jifen_duihuan), object.getString("gold")));
                        }else if(grade == Constants.ZUANSHI){
                            itemHolder.tvProduct.setText(String.format(mContext.getString(R.string.string_jifen_duihuan), object.getString("dim")));
                        }
                    }
                }
            }
        }
        itemHolder.tvProductName.setText(mDataList.get(position).getProduce_name());
        return convertView;
    }

    /**
     * Swaps the list and the mode together. mSelect is kept, so after a swap a row shows as
     * selected only if the new list holds that same Good instance.
     */
    public void setDataList(List<Good> dataList,boolean isSelect){
        mDataList = dataList;
        selectProduct = isSelect;
        notifyDataSetChanged();
    }
}
