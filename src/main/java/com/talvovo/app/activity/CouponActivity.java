/*
 * Loads the user's coupons grouped by key and shows them in a RecyclerView, switching among
 * loading, empty and failed layouts. onCreate shows the loading layout and calls initData. The
 * response is a JSON object whose keys each map to an array; every pair becomes a CouponClass
 * holding the key and the Coupons parsed with fastjson, and the list goes to the adapter. An empty
 * object shows the empty layout, while a failure shows the failed layout plus a toast; the retry
 * button hides it, shows loading and requests again.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.adapter.RecyclerFuLiAdapter;
import com.talvovo.app.bean.Coupon;
import com.talvovo.app.bean.CouponClass;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class CouponActivity extends BaseActivity {
    private Activity mContext = this;
    private LinearLayout llFailed;
    private LinearLayout llLoading;
    private LinearLayout llEmpty;

    private RecyclerView recyclerFuLi;
    private RecyclerFuLiAdapter recyclerFuLiAdapter;

    /**
     * Null until the first response; each successful response builds a new list instead of
     * appending.
     */
    private List<CouponClass> mCouponClassList;
    private TextView tvRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        ImageView imgBack = (ImageView) findViewById(R.id.img_content_back);
        TextView tvTitle = (TextView) findViewById(R.id.main_title);
        llEmpty = (LinearLayout) findViewById(R.id.layout_empty);
        llFailed = (LinearLayout) findViewById(R.id.layout_failed);
        llLoading = (LinearLayout) findViewById(R.id.layout_loading);
        tvRetry = (TextView)findViewById(R.id.tv_retry);
        recyclerFuLi = (RecyclerView) findViewById(R.id.recycler_fu_li);
        tvTitle.setText(getString(R.string.wo_de_fu_li));

        imgBack.setOnClickListener(mOnClickListener);
        tvRetry.setOnClickListener(mOnClickListener);

        llLoading.setVisibility(View.VISIBLE);
        // reverseLayout is true, so the first group is drawn at the bottom and later groups stack
        // above it.
        recyclerFuLi.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));

        // The adapter starts with a null list and only gets data through setDataList in the
        // success callback.
        recyclerFuLiAdapter = new RecyclerFuLiAdapter(mContext, mCouponClassList);
        recyclerFuLi.setAdapter(recyclerFuLiAdapter);
        initData();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            switch (v.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_retry:
                    llFailed.setVisibility(View.GONE);
                    llLoading.setVisibility(View.VISIBLE);
                    initData();
                    break;
            }
        }
    };


    /**
     * Also called from the retry button, so every call refetches the whole list with the stored
     * token.
     */
    public void initData() {

        DataLoader.getInstance().queryCouponList(Constants.getInstance().getToken())
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {

                        // Entries are visited in the order the JSON object holds them, and that
                        // order becomes the adapter's order.
                        Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
                        mCouponClassList = new ArrayList<>();
                        // An empty object shows only the empty layout and returns without touching
                        // the adapter, so a previous list, if any, stays in it.
                        if (!iterator.hasNext()) {
                            llEmpty.setVisibility(View.VISIBLE);
                            llLoading.setVisibility(View.GONE);
                            llFailed.setVisibility(View.GONE);
                            return;
                        }

                        while (iterator.hasNext()) {
                            Map.Entry<String, JsonElement> entry = iterator.next();

                            String key = entry.getKey();
                            JsonElement value = entry.getValue();
                            // Each value is read as a JSON array and re-serialized to a string so
                            // fastjson can parse it into Coupon objects; e.g. {"a":[{..},{..}]}
                            // yields one CouponClass "a" with two Coupons.
                            JsonArray jsonArray = value.getAsJsonArray();

                            CouponClass couponClass = new CouponClass(key, JSONObject.parseArray(jsonArray.toString(), Coupon.class));
                            mCouponClassList.add(couponClass);
                        }

                        llEmpty.setVisibility(View.GONE);
                        llLoading.setVisibility(View.GONE);
                        llFailed.setVisibility(View.GONE);
                        // The adapter is handed the new list and then told to redraw everything.
                        recyclerFuLiAdapter.setDataList(mCouponClassList);
                        recyclerFuLiAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        // Loading and empty are hidden and failed shown, so the retry button is
                        // reachable whatever the cause.
                        llLoading.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.GONE);
                        llFailed.setVisibility(View.VISIBLE);
                        // Same message order as in BankInfoActivity: a Fault with a non-empty
                        // message wins, then an ApiException's display message, else the generic
                        // request-failed string.
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            if (!TextUtils.isEmpty(fault.getMsg())) {
                                ToastUtils.showShort(mContext, fault.getMsg());
                                return;
                            }
                        }
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            ToastUtils.showShort(mContext, apiException.getDisplayMessage());
                        } else {
                            ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                        }
                    }
                });

    }
}
