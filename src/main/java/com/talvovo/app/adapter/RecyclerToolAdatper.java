/*
 * Shows tool entries, each an icon and a name from an ItemTools, and sends a tap to a screen
 * chosen by the entry's display name. A user who is not logged in always goes to LoginActivity,
 * whatever was tapped. Otherwise the name is compared with fixed strings and the matching Activity
 * is started, and a name that matches none of them does nothing.
 */
package com.talvovo.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvovo.app.LoginActivity;
import com.talvovo.app.R;
import com.talvovo.app.activity.AboutUsActivity;
import com.talvovo.app.activity.BaoDanActivity;
import com.talvovo.app.activity.CouponActivity;
import com.talvovo.app.activity.JiGouJiaGeActivity;
import com.talvovo.app.activity.KeFuActivity;
import com.talvovo.app.activity.PasswordResetActivity;
import com.talvovo.app.activity.ShangWuHeZuoActivity;
import com.talvovo.app.activity.ShiMingActivity;
import com.talvovo.app.activity.TeamActivity;
import com.talvovo.app.activity.WalletActivity;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.ItemTools;
import com.talvovo.app.bean.User;
import com.talvovo.app.util.Constants;

import java.util.List;

public class RecyclerToolAdatper<T> extends BaseRecycleViewAdapter{

    public RecyclerToolAdatper(Activity activity, List dataList){
        super(activity,dataList);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the layout parameters declared on the item layout's
        // root, so the layout manager supplies default ones.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tool,null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Items must be ItemTools, and getImgId must return a drawable resource id because it is
        // passed to setImageResource.
        ItemTools itemTools = (ItemTools) mDataList.get(i);
        RecyclerViewHolder mViewHolder = (RecyclerViewHolder)viewHolder;

        mViewHolder.imgToolItem.setImageResource(itemTools.getImgId());
        mViewHolder.tvToolItem.setText(itemTools.getName());
        mViewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read before the login check but used only by the 实名认证 branch, which needs this
                // Data to be non-null and to carry the User.
                Data data = Constants.getInstance().getData();

                if (Constants.getInstance().isNotLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {

                    // Matching uses the exact display text, so changing an entry's label stops its
                    // tap from opening anything.
                    if (itemTools.getName().equals("机构价格")) {
                        mContext.startActivity(new Intent(mContext, JiGouJiaGeActivity.class));
                    } else if (itemTools.getName().equals("在线客服")) {
                        mContext.startActivity(new Intent(mContext, KeFuActivity.class));
                    } else if (itemTools.getName().equals("我的订单")) {
                        mContext.startActivity(new Intent(mContext, BaoDanActivity.class));
                    } else if (itemTools.getName().equals("我的钱包")) {

                        Intent intent = new Intent(mContext,WalletActivity.class);
                        mContext.startActivity(intent);
                    } else if (itemTools.getName().equals("实名认证")) {

                        User user = data.getUser();
                        Intent intent = new Intent(mContext, ShiMingActivity.class);
                        // The User is passed whole under the user extra, which requires User to be
                        // a type that putExtra accepts, such as Serializable or Parcelable.
                        intent.putExtra("user", user);
                        mContext.startActivity(intent);

                    } else if (itemTools.getName().equals("我的团队")) {
                        mContext.startActivity(new Intent(mContext, TeamActivity.class));
                    } else if (itemTools.getName().equals("商务合作")) {
                        mContext.startActivity(new Intent(mContext, ShangWuHeZuoActivity.class));
                    } else if (itemTools.getName().equals("我的密码")) {
                        mContext.startActivity(new Intent(mContext, PasswordResetActivity.class));
                    } else if (itemTools.getName().equals("关于我们")) {
                        mContext.startActivity(new Intent(mContext, AboutUsActivity.class));
                    } else if (itemTools.getName().equals("我的福利")) {
                        mContext.startActivity(new Intent(mContext, CouponActivity.class));
                    }
                }

            }
        });

    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder{

        private ImageView imgToolItem;
        private TextView tvToolItem;
        /**
         * The row's root view, kept so the click listener covers the whole item and not only the
         * icon or the text.
         */
        private View mItemView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            imgToolItem = itemView.findViewById(R.id.img_tool_item);
            tvToolItem = itemView.findViewById(R.id.tv_tool_item);
            mItemView = itemView;

        }
    }
}
