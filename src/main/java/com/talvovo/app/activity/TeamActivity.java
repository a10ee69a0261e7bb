/*
 * Shows the user's referral team: who invited them, the real-name count, and direct, indirect and
 * total referral counts. onCreate reads the inviter from the logged-in data in Constants, then
 * makes one getTeam request whose callback derives and shows the counts. The counts are kept in
 * fields so the click listener can pass them to TeamDetailActivity. The request's Subscription is
 * kept so onDestroy can end it.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import rx.Subscription;
import rx.functions.Action1;

public class TeamActivity extends BaseActivity {

    private Activity mContext = this;
    private TextView tvSumTuiGuang;
    private TextView tvZhiTui;
    private TextView tvJianTui;
    private TextView tvShiMing;
    private TextView tvPt;
    private TextView tvZs;
    private TextView tvTuiJianRen;    //推荐人
    //必要数据动态赋值
    private int numShiMing;//实名
    private int numZhiTui;//直推
    private int numJiantui;//间推
    private int numSum;//推广总人数
    private ImageView imgPt;
    private ImageView imgZs;
    private Subscription mSubscription; // the request of initData, ended in onDestroy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        tvSumTuiGuang = (TextView) findViewById(R.id.tv_sum_tuiguang);
        tvZhiTui = (TextView) findViewById(R.id.tv_zhitui);
        tvJianTui = (TextView) findViewById(R.id.tv_jiantui);
        tvShiMing = (TextView) findViewById(R.id.tv_shiming);
        tvPt = (TextView) findViewById(R.id.tv_putong);
        tvZs = (TextView) findViewById(R.id.tv_zuanshi);
        tvTuiJianRen = (TextView) findViewById(R.id.tv_tui_jian_ren);
        // Needs logged-in data and a user in Constants; an empty or null inviter hides the row.
        if (TextUtils.isEmpty(Constants.getInstance().getData().getUser().getInviter())) {
            tvTuiJianRen.setVisibility(View.GONE);
        } else {
            tvTuiJianRen.setText(String.format(getString(R.string.tui_jian_ren), Constants.getInstance().getData().getUser().getInviter()));
        }
        findViewById(R.id.img_content_back).setOnClickListener(mOnClickListener);
        TextView tvMain = (TextView) findViewById(R.id.main_title);
        tvMain.setText(getString(R.string.wode_tuandui));
        imgPt = (ImageView) findViewById(R.id.img_pt_ditail);
        imgZs = (ImageView) findViewById(R.id.img_zs_detail);
        imgPt.setOnClickListener(mOnClickListener);
        imgZs.setOnClickListener(mOnClickListener);
        tvPt.setOnClickListener(mOnClickListener);
        tvZs.setOnClickListener(mOnClickListener);
        initData();
    }

    private void initData() {
        // Only one request is made, and its result is written straight into the views and the
        // count fields.
        mSubscription = DataLoader.getInstance().getTeam(Constants.getInstance().getToken()).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                if (data != null) {
                    int zhijieputonghuiyuan = data.getZhijieputonghuiyuan();
                    int jianjieputonghuiyuan = data.getJianjieputonghuiyuan();
                    int zhijiehuangjin = data.getZhijiehuangjin();
                    int jianjiehuangjin = data.getJianjiehuangjin();
                    int zhijiezuanshi = data.getZhijiezuanshi();
                    int jianjiezuanshi = data.getJianjiezuanshi();
                    //实名
                    numShiMing = data.getShiming();
                    tvShiMing.setText(numShiMing + "");
                    //普通会员(直接 间接)
                    tvPt.setText(String.valueOf(zhijieputonghuiyuan + jianjieputonghuiyuan));
                    //钻石(直接 间接)
                    tvZs.setText(String.valueOf(zhijiezuanshi + jianjiezuanshi));
                    //直推 普通 黄金 钻石
                    numZhiTui = zhijieputonghuiyuan + zhijiehuangjin + zhijiezuanshi;
                    //间推
                    numJiantui = jianjieputonghuiyuan + jianjiehuangjin + jianjiezuanshi;
                    tvZhiTui.setText(numZhiTui + "");
                    tvJianTui.setText(numJiantui + "");
                    //推广总人数
                    numSum = numZhiTui + numJiantui;
                    tvSumTuiGuang.setText(numSum + "");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Shows one toast: a Fault's own message if it has one, otherwise an
                // ApiException's display message, otherwise the generic request-failed string.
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
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            // The intent is built with the current counts before the switch, so both detail cases
            // share it; the back case does not use it.
            intent = new Intent(mContext, TeamDetailActivity.class);
            intent.putExtra("shiming", numShiMing);
            intent.putExtra("zhitui", numZhiTui);
            intent.putExtra("jiantui", numJiantui);

            switch (view.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_putong:
                case R.id.img_pt_ditail:
                    // Ordinary-member clicks send grade 0; the diamond clicks below send grade 2.
                    intent.putExtra("grade", 0);
                    startActivity(intent);
                    break;
                case R.id.tv_zuanshi:
                case R.id.img_zs_detail:
                    intent.putExtra("grade", 2);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            // Ends the request so its callbacks do not run against a destroyed activity.
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
