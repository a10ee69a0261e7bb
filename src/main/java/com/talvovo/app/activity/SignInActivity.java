/*
 * Shows a daily share-to-earn screen: a grid of per-day rewards, a news item to share, the
 * consecutive-day count and the total earned. onCreate registers a broadcast receiver, shows a
 * loading dialog and requests the day list; the response goes to mActionComplete, which fills the
 * grid, the news views and the shared fields mSignList, mTodayData and mlastDay. When a
 * "sign_in_share_success" broadcast arrives, the receiver posts the sign-in for mTodayData, and
 * that response comes back through the same mActionComplete. The grid adapter reads mSignList and
 * mlastDay directly, so it must be refreshed after they change.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.LoginActivity;
import com.talvovo.app.MainActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.News;
import com.talvovo.app.bean.SignInBean;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.BitmapUtils;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.TimeUtils;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.wxapi.WXShareUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class SignInActivity extends BaseActivity {

    private Activity mContext = this;
    private GridView gridSignInList;
    private TextView tvAuthor;
    private ImageView imgAuthor;
    private TextView tvTime;
    private TextView tvContent;
    private ImageView imgContent;
    private TextView tvShare;
    private SignInGridAdapter mSignInGridAdapter;
    /**
     * Holds the per-day reward list from the query; it is replaced only when a response carries a
     * money list, so a sign-in response leaves it as it was.
     */
    private List<SignInBean> listMoney;
    /**
     * Starts empty, so it cannot equal today's date until a response supplies a last sign-in date.
     */
    private String mlastDay = "";//最后一次分享日期
    /**
     * Stays null until a response carries getGetDay; the adapter treats null as no sign-in history
     * at all.
     */
    private JSONArray mSignList;

    private News news;//新闻实体类
    private TextView tvTotalShare;//每日分享总收益
    private TextView tvContinuousShare;//连续签到
    /**
     * Set in mActionComplete to the reward entry whose index equals the number of days already
     * signed; while it is null the receiver sends no sign-in request.
     */
    private SignInBean mTodayData;//这次分享的内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.titleLucency(mContext);
        setContentView(R.layout.activity_sign_in);
        // Registration here is paired with the unregisterReceiver call in onDestroy.
        registBroadcast();//注册广播
        // The loading dialog stays up until mActionComplete, mActionThrowable, the receiver's
        // already-shared branch or showSuccessDialog dismisses it.
        DialogUtils.getInstance().showCentermDialogLoadingCustom(mContext, false);
        findViewById(R.id.title).setBackgroundColor(getResources().getColor(R.color.colorLucency));
        TextView tvMainTitle = (TextView) findViewById(R.id.main_title);
        tvMainTitle.setText("每日分享");
        //每日分享list
        gridSignInList = (GridView) findViewById(R.id.grid_sign_in_list);

        tvAuthor = (TextView) findViewById(R.id.tv_author);
        imgAuthor = (ImageView) findViewById(R.id.img_author);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        imgContent = (ImageView) findViewById(R.id.img_content);
        tvTotalShare = (TextView) findViewById(R.id.tv_share_jin_e);
        tvContinuousShare = (TextView) findViewById(R.id.tv_continuous_share);

        tvShare = (TextView) findViewById(R.id.tv_share);
        tvShare.setOnClickListener(mOnClickListener);
        //后期取来的数据
        List<SignInBean> dataList = new ArrayList<>();
        // The grid starts empty; setDataList swaps in the real list once the first response
        // arrives.
        mSignInGridAdapter = new SignInGridAdapter(this, dataList);
        gridSignInList.setAdapter(mSignInGridAdapter);
        //返回
        findViewById(R.id.img_content_back).setOnClickListener(mOnClickListener);
        // Runs last so every view and the adapter exist before the response callback touches them.
        initData();
    }

    private void registBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sign_in_share_success");//分享成功
        // Registered with the activity context, so broadcasts are received only while the activity
        // is alive.
        registerReceiver(signInSuccessReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Without this call Android reports a leaked receiver when the activity is destroyed.
        unregisterReceiver(signInSuccessReceiver);
        super.onDestroy();
    }

 /**
  * Turns the share-success broadcast into a sign-in request, sent at most once per calendar day as
  * judged against mlastDay.
  */
 private BroadcastReceiver signInSuccessReceiver = new BroadcastReceiver() {
     @Override
     public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (action.equals("sign_in_share_success")) {//分享成功广播
             //获取今日日期
             SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
             String todayTime = format.format(new Date());
             // If mlastDay already equals today's formatted date, today counts as signed; a null
             // or empty mlastDay never matches, so the request goes ahead.
             if (!todayTime.equals(mlastDay)) {
                 //请求接口
                 if (mTodayData != null) {
                     String sum = mTodayData.getAmount();
                     String signInSum = "";
                     // With isDouble "1" the amount is doubled before sending, e.g. "0.5" parses
                     // to 0.5 and is sent as "1.0"; any other value sends the amount unchanged.
                     if ("1".equals(mTodayData.getIsDouble())) {
                         //翻倍
                         float doubleSum = Float.valueOf(mTodayData.getAmount());
                         signInSum = String.valueOf(doubleSum * 2);
                     } else {
                         signInSum = sum;
                     }
                     // The reply reaches mActionComplete, where the missing money list triggers
                     // the success dialog.
                     DataLoader.getInstance().signIn(Constants.getInstance().getToken(), mTodayData.getId(),
                             signInSum, format.format(new Date())).subscribe(mActionComplete, mActionThrowable);
                 }
             } else {//已分享
                 DialogUtils.getInstance().dismiss();
                 ToastUtils.showShort(mContext, "今日已分享");
             }
         }
     }
 };

    /**
     * Serves both the initial day-list query and the sign-in reply; which one arrived is told
     * apart only by whether getMoney is null.
     */
    private Action1<? super Data> mActionComplete = new Action1<Data>() {
        @Override
        public void call(Data data) {
            DialogUtils.getInstance().dismiss();
            if (data != null) {
                // A response with no money list is taken as a sign-in confirmation rather than a
                // list refresh.
                if (data.getMoney() != null) {
                    listMoney = data.getMoney();
                    mSignInGridAdapter.setDataList(listMoney);
                } else {
                    //签到成功
                    showSuccessDialog();
                }
                if (data.getNews() != null) {
                    news = data.getNews();
                    tvAuthor.setText(news.getTitle());
                    tvTime.setText(news.getAdd_time());
                    tvContent.setText(news.getContent());
                    //设置图片
                    GlideUtils.loadImageCenterCropRadius(mContext, news.getLitpic(), imgContent, R.mipmap.jie_tu_gray, R.dimen.dp_four);
                }
                if (data.getGetDay() != null) {//已分享的天数
                    // Each element stands for one day already signed, so the array size is the
                    // consecutive-day count.
                    mSignList = JSONObject.parseArray(data.getGetDay());//已分享信息
                    // Example: 3 signed days and 7 reward entries give index 3, the fourth day.
                    // When every day is signed, the condition fails and mTodayData keeps its
                    // previous value.
                    if (listMoney != null && mSignList.size() < listMoney.size()) {
                        mTodayData = listMoney.get(mSignList.size());//下一个待分享的一天
                    }
                    // Needed because the adapter reads mSignList directly, and that field has just
                    // changed without any call to setDataList.
                    mSignInGridAdapter.notifyDataSetChanged();
                    tvContinuousShare.setText(String.format(getResources().getString(R.string.continuous_share), String.valueOf(mSignList.size())));
                } else {//还没有分享记录时取第一天
                    // With no history the first reward entry becomes today's, but only once the
                    // list has been loaded.
                    if (listMoney != null) {
                        mTodayData = listMoney.get(0);
                    }
                    tvContinuousShare.setText(String.format(getResources().getString(R.string.continuous_share), String.valueOf(0)));
                }
                // mlastDay changes only when day history is present; otherwise it keeps its
                // previous value.
                if (data.getGetDay() != null) {//最后签到日期
                    mlastDay = data.getGetDate();//这个时间有可能为null
                }
                // An empty total leaves the text already on screen.
                if (!TextUtils.isEmpty(data.getShareTotal())) {
                    tvTotalShare.setText(data.getShareTotal());
                }
            }
        }
    };
    /**
     * Shows one toast: a Fault's own message if it has one, otherwise an ApiException's display
     * message, otherwise the generic request-failed string.
     */
    private Action1<Throwable> mActionThrowable = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            DialogUtils.getInstance().dismiss();
            if (throwable instanceof Fault) {
                Fault fault = (Fault) throwable;
                if (!TextUtils.isEmpty(fault.getMsg())) {
                    ToastUtils.showShort(mContext, fault.getMsg());
                    return;
                }
            }
            if (throwable instanceof ApiException) {
                ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());
            } else {
                ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
            }
        }
    };

    /**
     * 签到成功
     */
    private void showSuccessDialog() {
        // Closes the loading dialog first; the loading dialog and this one are both managed
        // through DialogUtils.getInstance().
        DialogUtils.getInstance().dismiss();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_share_success, null);
        // Both buttons are handled by the shared mOnClickListener, in the tv_li_ji_cha_kan and
        // tv_ji_xu_fen_xiang cases.
        view.findViewById(R.id.tv_li_ji_cha_kan).setOnClickListener(mOnClickListener);
        //继续分享
        view.findViewById(R.id.tv_ji_xu_fen_xiang).setOnClickListener(mOnClickListener);
        TextView textMoney = (TextView) view.findViewById(R.id.tv_center);
        if (mTodayData != null) {
            // Shows the amount stored on mTodayData; with no current day chosen, the text stays as
            // set in the layout.
            textMoney.setText(String.format(mContext.getString(R.string.string_sign_in_jin_e), mTodayData.getAmount()));
        }
        DialogUtils.getInstance().showCentermDialogCustom(mContext, view, true);
    }

    private void initData() {
        // The reply reaches mActionComplete, where its money list fills the grid.
        DataLoader.getInstance().queryDayMoney(Constants.getInstance().getToken()).subscribe(mActionComplete, mActionThrowable);
    }

    public void showDialog() {

    }

    /**
     * Binds each reward entry to a grid cell, using activity state to grey out signed days and to
     * choose the "today" label.
     */
    private class SignInGridAdapter extends BaseAdapter {
        private Context context;
        private List<SignInBean> mDataList;

        public SignInGridAdapter(Context context, List<SignInBean> dataList) {
            this.mDataList = dataList;
            this.context = context;
        }

        public void setDataList(List<SignInBean> dataList) {
            this.mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as an empty grid instead of failing.
            return mDataList == null ? 0 : mDataList.size();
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
            ViewHolder holder;
            // Inflates and caches child views only for new cells; recycled cells reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.sign_in_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_sign_in_jin_e);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_sign_in);
                holder.tvTianshu = (TextView) convertView.findViewById(R.id.tv_days);
                holder.rlSignIn = (RelativeLayout) convertView.findViewById(R.id.rl_sign_in);
                holder.imgReward = (ImageView) convertView.findViewById(R.id.img_reward);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SignInBean data = (SignInBean) getItem(position);//bean类
            // Example: amount "2" displays as "+2".
            holder.textView.setText(String.format("+%1$s", data.getAmount()));
            if ("1".equals(data.getIsDouble())) {//是否加倍
                //加倍
                GlideUtils.loadLocalImg(context, R.mipmap.fan_bei, holder.imgReward);
            } else if ("2".equals(data.getIsDouble())) {
                GlideUtils.loadLocalImg(context, R.mipmap.jia_jiang, holder.imgReward);
            } else {
                // Clears the reward badge so a recycled cell does not keep the previous entry's
                // image.
                Glide.with(context).clear(holder.imgReward);
            }

            // Resets the cell to its unsigned look on every bind, because a recycled cell may
            // still show another day's signed state.
            holder.imageView.setImageResource(R.mipmap.qian_dao);
            holder.rlSignIn.setBackground(getResources().getDrawable(R.drawable.sign_in_item_new_bg));
            // Each entry that matches this item's id switches the cell to the signed image and
            // background.
            if (mSignList != null) {
                for (int i = 0; i < mSignList.size(); i++) {
                    if (mSignList.get(i) == Integer.valueOf(data.getId())) {//签到过将签到底图替换成半透明矩形背景
                        //已签到
                        holder.imageView.setImageResource(R.mipmap.qian_dao_gray);
                        holder.rlSignIn.setBackground(getResources().getDrawable(R.drawable.sign_in_item_bg));
                    }
                }
            }
            // Labels the cell "today" in three cases: there is no history and the id is "1"; the
            // id equals the signed count and the last sign-in was today; or the id equals the
            // signed count plus one and the last sign-in was not today. Example: with 3 signed
            // days, item "3" is today if today is signed, otherwise item "4" is.
            if (mSignList == null && "1".equals(data.getId())
                    || (mSignList != null
                    && String.valueOf(mSignList.size()).equals(data.getId())
                    && mlastDay != null
                    && mlastDay.equals(TimeUtils.getToday("yyyy-MM-dd")))
                    //最后一天签到
                    || (mSignList != null && String.valueOf(mSignList.size() + 1).equals(data.getId()) && !TimeUtils.getToday("yyyy-MM-dd").equals(mlastDay))
                    ) {
                //今天
                holder.tvTianshu.setText("今天");
            } else {
                // Every other cell shows its id as a day number, e.g. "5天".
                holder.tvTianshu.setText(String.format("%1$s天", data.getId()));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView textView;
            ImageView imageView;
            TextView tvTianshu;
            RelativeLayout rlSignIn;
            ImageView imgReward;
        }
    }

    /**
     * One listener handles the page buttons, the share dialog buttons and the success dialog
     * buttons, telling them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_share:
                    // The news to share comes with the data; until then there is nothing to share.
                    if (news != null) DialogUtils.getInstance().showDialogShare(mContext, mOnClickListener);
                    break;
                case R.id.img_share_wx:
                    DialogUtils.getInstance().dismiss();
                    // Without login data the user goes to LoginActivity instead of sharing.
                    if (Constants.getInstance().getData() == null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    //把内容复制到粘贴板
                    CommonUtils.copyText(mContext, news.getContent());
                    // If no share image can be built from the news picture, nothing is shared; the
                    // text has still been copied.
                    Bitmap bitmap = BitmapUtils.initShareImg(mContext, news.getLitpic());
                    if (bitmap != null) {
                        //0：微信会话
                        WXShareUtils.getInstance().shareWXImg(mContext, 0, bitmap);
                    }
                    break;
                case R.id.img_share_pyq:
                    DialogUtils.getInstance().dismiss();
                    if (Constants.getInstance().getData() == null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    //把内容复制到粘贴板
                    CommonUtils.copyText(mContext, news.getContent());
                    Bitmap bp = BitmapUtils.initShareImg(mContext, news.getLitpic());
                    if (bp != null) {
                        //1：朋友圈
                        WXShareUtils.getInstance().shareWXImg(mContext, 1, bp);
                    }
                    break;
                case R.id.tv_li_ji_cha_kan:
                    //立即查看
                    DialogUtils.getInstance().dismiss();
                    Intent intent = new Intent(mContext, ProfitActivity.class);
                    // Asks ProfitActivity to open its page with index 2.
                    intent.putExtra("TAG_PROFIT_PAGE", 2);
                    startActivity(intent);
                    break;
                case R.id.tv_ji_xu_fen_xiang:
                    //继续分享
                    DialogUtils.getInstance().dismiss();
                    Intent intentPopular = new Intent(mContext, MainActivity.class);
                    // Asks MainActivity to open its popular page so the user can keep sharing.
                    intentPopular.putExtra("TAG_PAGE", Constants.POPULAR_PAGE);
                    startActivity(intentPopular);
                    break;
            }
        }
    };
}
