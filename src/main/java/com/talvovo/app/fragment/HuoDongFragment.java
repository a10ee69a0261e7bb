/*
 * Loads a list of HuoDong items for the signed-in user and shows each one as a row with an image,
 * start and end times, a rules button and a join button. onResume starts the list request through
 * initData unless the user is logged out, and a pull-to-refresh gesture starts it again. The reply
 * goes to initList, which creates the adapter on first use and swaps its list after that. A join
 * tap sends its own request and reloads the list when it succeeds. Both kinds of request share the
 * mAction1Throwable error handler and are held in mSubscriptions until the view is destroyed.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.MainActivity;
import com.talvovo.app.R;
import com.talvovo.app.activity.HuoDongActivity;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.HuoDong;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ScreenCalcUtils;
import com.talvovo.app.util.ToastUtils;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class HuoDongFragment extends Fragment {

    private ListView mLvPost;
    HuoDongAdapter mHuodongAdapter;
    private LinearLayout llFailed;
    private LinearLayout llLoading;
    private TextView tvFailed;
    private Activity mContext;

    private RelativeLayout rlunLogin;
    private TextView tvunlogin;
    /**
     * Nothing in this class changes this value, so every list request asks for page 1.
     */
    private int mPage = 1;
    /**
     * List and join requests, cancelled when the view is destroyed.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Keeps a reference to the list it is given rather than a copy, and a null list counts as zero
     * rows.
     */
    private class HuoDongAdapter extends BaseAdapter {
        private List<HuoDong> mDataList;
        private Activity context;

        public HuoDongAdapter(Activity context,List<HuoDong> list) {
            this.context = context;
            this.mDataList = list;
        }

        @Override
        public int getCount() {
            return mDataList==null?0:mDataList.size();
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
            ViewHolder mViewHolder;
            // A new row is inflated and its child views are looked up only once, then stored in
            // the row's tag; a recycled row reads them back from the tag.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_huodong,parent
                        ,false);
                mViewHolder.tvHuoDongName = (TextView) convertView.findViewById(R.id
                        .tv_huo_dong_name);

                mViewHolder.imgGuiZe = (ImageView) convertView.findViewById(R.id.img_gui_ze);

                mViewHolder.imgContent = (ImageView) convertView.findViewById(R.id.img_content);
                mViewHolder.tvKaiShiShiJian = (TextView) convertView.findViewById(R.id
                        .tv_kai_shi_shi_jian);

                mViewHolder.tvJieShuShiJian = (TextView) convertView.findViewById(R.id
                        .tv_jie_shu_shi_jian);

                mViewHolder.tvCanJiaHuoDong = (TextView) convertView.findViewById(R.id
                        .tv_canjia_huodong);

                convertView.setTag(mViewHolder);
            }else {
                mViewHolder= (ViewHolder) convertView.getTag();
            }

            // Every view below is set again on each call, because a recycled row still shows the
            // values of the item it displayed before.
            final HuoDong huoDong = mDataList.get(position);

            mViewHolder.tvHuoDongName.setText(huoDong.getName());

            // Image spans the screen width minus margins, with height at 0.6 of the width
            int screenWidth = ScreenCalcUtils.getScreenWidth(getContext()) -
                    (int) context.getResources().getDimension(R.dimen.dp_twenty);

            // For example, if the screen is 1080 px wide and dp_twenty resolves to 60 px, the
            // image is 1020 px wide and 612 px high.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    screenWidth,
                    (int) ((double)(screenWidth)*0.6)
            );

            mViewHolder.imgContent.setLayoutParams(layoutParams);

            GlideUtils.loadImg(context,huoDong.getImg(),mViewHolder.imgContent);

            // The listener is set again on each bind so that it captures this row's huoDong and
            // not the item the recycled view showed before.
            mViewHolder.imgGuiZe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // The page opened gets this item's id in the URL, the whole item under
                    // Constants.HUO_DONG and a tag that names the rules page.
                    intent.putExtra("URL","https://api.queue-app.example/api/HuodongInfoShow" +
                            ".html?id="+huoDong.getId());
                    intent.putExtra(Constants.HUO_DONG,huoDong);
                    intent.putExtra("web_tag","huo_dong_gui_ze");
                    startActivity(intent);
                }
            });
            mViewHolder.tvKaiShiShiJian.setText(String.format(context.getString(R.string
                    .string_kai_shi_shi_jian),huoDong.getStart_time()));
            mViewHolder.tvJieShuShiJian.setText(String.format(context.getString(R.string
                    .string_jie_shu_shi_jian),huoDong.getEnd_time()));
            // An is_receive of 0 shows the join action and an is_receive of 1 shows the joined
            // state. Any other value matches neither branch, so the text, colour and listener stay
            // as the recycled view last had them.
            if (huoDong.getIs_receive() == 0){
                mViewHolder.tvCanJiaHuoDong.setTextColor(context.getResources().getColor(R.color
                        .color4F3FB3));
                mViewHolder.tvCanJiaHuoDong.setText(context.getString(R.string.can_jia_huo_dong));

                mViewHolder.tvCanJiaHuoDong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The join request is kept in mSubscriptions so it is cancelled with the
                        // view. On success it reloads the list through initData, so the row's
                        // state comes from the server's new is_receive value, and the toast shows
                        // the server's msg or a generic success text. Failures go to
                        // mAction1Throwable.
                        mSubscriptions.add(DataLoader.getInstance().baoMingHuoDong(Constants.getInstance().getToken
                                (),String.valueOf(huoDong.getId()))
                        .subscribe(new Action1<LinkedTreeMap<String, String>>() {
                            @Override
                            public void call(LinkedTreeMap<String, String> stringStringLinkedTreeMap) {
                                initData();
                                if (stringStringLinkedTreeMap != null && !TextUtils.isEmpty
                                        (stringStringLinkedTreeMap.get("msg"))){
                                    ToastUtils.showShort(mContext,stringStringLinkedTreeMap
                                            .get("msg"));
                                }else {
                                    ToastUtils.showShort(mContext,getString(R.string
                                            .shu_jv_qing_qiu_cheng_gong));
                                }
                            }
                        },mAction1Throwable));
                    }
                });

            }else if (huoDong.getIs_receive() == 1){
                mViewHolder.tvCanJiaHuoDong.setTextColor(context.getResources().getColor(R.color
                        .colorGray));
                mViewHolder.tvCanJiaHuoDong.setText(context.getString(R.string.yi_can_jia));
                // Clearing the listener stops a recycled row that once held a joinable item from
                // still sending a join request.
                mViewHolder.tvCanJiaHuoDong.setOnClickListener(null);
            }

            return convertView;
        }


        /**
         * A null list keeps the current rows, but the views are still told to redraw.
         */
        public void setDatalist(List<HuoDong> list){
            if (list != null){
                mDataList = list;
            }
            notifyDataSetChanged();
        }

        private class ViewHolder{
            TextView tvHuoDongName;
            ImageView imgGuiZe;
            ImageView imgContent;
            TextView tvKaiShiShiJian;
            TextView tvJieShuShiJian;
            TextView tvCanJiaHuoDong;
        }
    }



    /**
     * Shared by list loads and join requests. It hides the loading panel, shows the retry panel
     * and re-enables the retry button that a retry tap disabled. The toast is the Fault's msg when
     * it is non-empty, then the ApiException's display message, and otherwise a generic failure
     * text.
     */
    private Action1<Throwable> mAction1Throwable = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (llLoading != null) {
                llLoading.setVisibility(View.GONE);
            }
            if (llFailed != null) {
                llFailed.setVisibility(View.VISIBLE);
                tvFailed.setEnabled(true);
            }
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is kept for toasts, for the adapter's context and for the cast to
        // MainActivity on logout.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.post_layout,container,false);

        mLvPost  = view.findViewById(R.id.listview_post);
        llLoading = view.findViewById(R.id.ll_loading);
        llFailed = (LinearLayout) view.findViewById(R.id.ll_retry);
        tvFailed = (TextView) view.findViewById(R.id.tv_retry);
        rlunLogin = view.findViewById(R.id.rl_unlogin);
        tvunlogin = view.findViewById(R.id.tv_unlogin);
        final SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id
                .smart_refresh_huo_dong_list);

        view.findViewById(R.id.tv_huo_dong_jiang_li).setOnClickListener(mOnClickListener);

        // The loading panel shows until the first reply arrives. The request itself is started
        // from onResume, not from here.
        llLoading.setVisibility(View.VISIBLE);
        tvFailed.setOnClickListener(mOnClickListener);

        tvunlogin.setOnClickListener(mOnClickListener);

        // Load-more is turned off because the page number never moves past 1.
        smartRefreshLayout.setEnableLoadMore(false);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh indicator is closed at once, before the request, not when the reply
                // comes back.
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh();
                }
                initData();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user counts as logged out only when both the cached data and the token are missing.
        // Then the overlay shows and nothing is fetched. Otherwise the list is fetched on every
        // resume, so coming back from the rules page or HuoDongActivity shows the current join
        // state.
        if (Constants.getInstance().getData() == null && TextUtils.isEmpty(Constants.getInstance
                ().getToken())){
            rlunLogin.setVisibility(View.VISIBLE);
        }else {
            rlunLogin.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes the pending requests so their callbacks do not touch views that are
        // gone, and it leaves the container usable when the view is created again.
        mSubscriptions.clear();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_retry:
                    // The retry button stays disabled until the error handler re-enables it, so
                    // repeated taps cannot queue up several requests.
                    tvFailed.setEnabled(false);
                    llFailed.setVisibility(View.GONE);
                    llLoading.setVisibility(View.VISIBLE);
                    initData();
                    break;

                case R.id.tv_huo_dong_jiang_li:
                    startActivity(new Intent(mContext, HuoDongActivity.class));
                    break;
                case R.id.tv_unlogin:
                    // Signs the user out, then switches the host to its first page. The cast
                    // requires the host activity to be a MainActivity.
                    Constants.getInstance().exit(false);
                    ((MainActivity)mContext).setCurrentPage(0);
                    break;
            }
        }
    };

    /**
     * The request sends the stored token and mPage. On success it hides the loading and retry
     * panels. A null Data or a null list leaves the rows that are already shown.
     */
    private void initData() {
        mSubscriptions.add(DataLoader.getInstance().getHuoDongList(Constants.getInstance().getToken(),
                String.valueOf(mPage)).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                if (llLoading != null) {
                    llLoading.setVisibility(View.GONE);
                }
                if (llFailed != null) {
                    llFailed.setVisibility(View.GONE);
                }
                if (data != null && data.getHuodongList() != null){
                    initList(data.getHuodongList());
                }

            }
        }, mAction1Throwable));
    }

    /**
     * The adapter is created from the first non-null list, so the ListView has no adapter until a
     * reply succeeds. Later lists only replace the adapter's data.
     */
    private void initList(List<HuoDong> huodongList) {
        if (mHuodongAdapter == null && huodongList != null){
            mHuodongAdapter = new HuoDongAdapter(mContext,huodongList);
            mLvPost.setAdapter(mHuodongAdapter);
        }else if (huodongList != null){
            mHuodongAdapter.setDatalist(huodongList);
        }

    }
}
