/*
 * Shows one row per Coupon and turns a tap on the row's state icon into one of four actions,
 * chosen by the coupon's type and its is_buy flag. A type 0 coupon not yet bought goes through
 * DataLoader.lingQuHongBao. Any other type not yet bought goes through DataLoader.buyCoupon, then
 * through an Alipay PayTask on a worker thread, and the result comes back through mHandler.
 * Coupons already bought open ProfitActivity or CouponDetailActivity instead. A success in either
 * request flow sets is_buy to 1 and refreshes the list, and errors from both requests go to
 * mAction1Throwable.
 */
package com.talvovo.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.talvovo.app.R;
import com.talvovo.app.activity.CouponActivity;
import com.talvovo.app.activity.CouponDetailActivity;
import com.talvovo.app.activity.ProfitActivity;
import com.talvovo.app.alipay.PayResult;
import com.talvovo.app.bean.Coupon;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.StringUtils;
import com.talvovo.app.util.ToastUtils;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class RecyclerFuLiHongBaoAdapter<T> extends BaseRecycleViewAdapter {

    /**
     * Row index of the payment started last. The pay thread writes it just before payV2, and
     * mHandler reads it to choose which coupon to mark as bought.
     */
    private int currentPayPosition = 0;

    public RecyclerFuLiHongBaoAdapter(Activity context, List dataList){
        super(context,dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fu_li_hong_bao,viewGroup,false);

        return new RecyclerFuLiHongBaoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final Coupon coupon = (Coupon) mDataList.get(position);
        RecyclerFuLiHongBaoHolder mViewHolder = (RecyclerFuLiHongBaoHolder)viewHolder;

        mViewHolder.tvTitle.setText(coupon.getCoupon_name());
        mViewHolder.tvDescription.setText(coupon.getRemark());

        // Type 0 shows the price with the unit 元 and any other type shows the discount with 折.
        // Within each branch, is_buy 0 picks the ling_qu or gou_mai icon, and any other value
        // picks cha_kan.
        if(coupon.getCoupon_type() == 0){
            mViewHolder.imgType.setImageResource(R.mipmap.xin_ren_fu_li);
            mViewHolder.tvUnitDiscount.setText("元");
            mViewHolder.tvDiscount.setText(StringUtils.doubleToString(coupon.getPrice()));

            if(coupon.getIs_buy() == 0){
                mViewHolder.imgState.setImageResource(R.mipmap.ling_qu);
            }else{
                mViewHolder.imgState.setImageResource(R.mipmap.cha_kan);
            }

        }else{
            mViewHolder.imgType.setImageResource(R.mipmap.zuan_shi_fu_li);
            mViewHolder.tvUnitDiscount.setText("折");
            mViewHolder.tvDiscount.setText(StringUtils.doubleToString(coupon.getDiscount()));

            if(coupon.getIs_buy() == 0){
                mViewHolder.imgState.setImageResource(R.mipmap.gou_mai);
            }else{
                mViewHolder.imgState.setImageResource(R.mipmap.cha_kan);
            }

        }

        // The listener captures this bind's coupon and position, and it is set again on every bind
        // so a recycled holder acts on its current coupon.
        mViewHolder.imgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(coupon.getCoupon_type() == 0){

                    if(coupon.getIs_buy() ==0){
                        lingQuHongBao(coupon,position);
                    }else {
                        Intent intent = new Intent(mContext,ProfitActivity.class);
                        intent.putExtra("TAG_PROFIT_PAGE",6);
                        mContext.startActivity(intent);
                    }

                }else {

                    if(coupon.getIs_buy() ==0){
                        buyCoupon(coupon,position);
                    }else{

                        Intent intent = new Intent(mContext, CouponDetailActivity.class);
                        // The coupon id is passed as a string under piao_quan_id.
                        intent.putExtra("piao_quan_id",String.valueOf(coupon.getId()));
                        mContext.startActivity(intent);
                    }
                }
            }
        });

    }

    public class RecyclerFuLiHongBaoHolder extends RecyclerView.ViewHolder{

        ImageView imgType,imgState;
        TextView tvTitle,tvDiscount,tvUnitDiscount,tvDescription;

        public RecyclerFuLiHongBaoHolder(View itemView) {
            super(itemView);

            imgType = itemView.findViewById(R.id.img_type);
            imgState = itemView.findViewById(R.id.img_state);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvUnitDiscount = itemView.findViewById(R.id.tv_unit_discount);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }
    }

    private void lingQuHongBao(Coupon mCoupon, final int position) {

        DataLoader.getInstance().lingQuHongBao(
                Constants.getInstance().getToken(),
                String.valueOf(mCoupon.getId()),
                String.valueOf(mCoupon.getPrice())
        ).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // The reply updates the item found at the captured position, not the coupon that
                // was sent, so the list must not shift between the request and the reply.
                Coupon item = (Coupon) mDataList.get(position);
                item.setIs_buy(1);
                notifyDataSetChanged();
                ToastUtils.showShort(mContext,mContext.getString(R.string.ling_qu_cheng_gong));
            }
        },mAction1Throwable);

    }

    private void buyCoupon(final Coupon coupon,final int position) {
        // Sends the price, id, type and name of the coupon. A non-null Data reply carries the
        // order string that payV2 consumes.
        DataLoader.getInstance().buyCoupon(
                Constants.getInstance().getToken(),
                StringUtils.doubleToString2f(coupon.getPrice()),
                String.valueOf(coupon.getId()),
                String.valueOf(coupon.getCoupon_type()),
                coupon.getCoupon_name()
        ).subscribe(new Action1<Data>() {
            @Override
            public void call(final Data data) {

                // A null reply starts no payment and shows no message.
                if(data != null){
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {

                            currentPayPosition = position;
                            PayTask alipay = new PayTask((mContext));
                            // payV2 blocks until the payment flow ends, which is why it runs on a
                            // separate thread and not in this callback.
                            Map<String, String> result = alipay.payV2(data.getData(), true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The result map is posted to mHandler instead of being handled on
                            // this worker thread.
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

            }
        },mAction1Throwable);
    }

    /**
     * What code that marks payment results for mHandler; no other code is handled.
     */
    private static final int SDK_PAY_FLAG = 2;

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the adapter, and handleMessage runs there rather than on the pay thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case SDK_PAY_FLAG:
                    PayResult mResult = new PayResult((Map<String, String>)msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    mResult.getResult();

                    // Only the exact status string 9000 takes the success path.
                    if (TextUtils.equals(mResult.getResultStatus(), "9000")) {

                        ((CouponActivity)mContext).initData();

                        // currentPayPosition chooses the row, so the success applies to the coupon
                        // whose payment was started last.
                        Coupon item = (Coupon) mDataList.get(currentPayPosition);
                        item.setIs_buy(1);
                        notifyDataSetChanged();

                        ToastUtils.showShort(mContext,"购买成功");

                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        ToastUtils.showShort(mContext,"支付失败");

                    }
                    break;
            }

        }
    };

    /**
     * Shared error handler for both requests. A Fault with a non-empty message shows that message
     * and stops. Otherwise an ApiException shows its display message, and any other error,
     * including a Fault with an empty message that is not an ApiException, shows the
     * shu_jv_qing_qiu_shi_bai string.
     */
    private Action1<Throwable> mAction1Throwable = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {

            if(throwable instanceof Fault){
                Fault fault = (Fault)throwable;
                if (!TextUtils.isEmpty(fault.getMsg())) {
                    ToastUtils.showShort(mContext, fault.getMsg());
                    return;
                }
            }

            if(throwable instanceof ApiException){

                ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());

            }else{
                ToastUtils.showShort(mContext, mContext.getString(R.string.shu_jv_qing_qiu_shi_bai));
            }

        }
    };

}
