/*
 * Shows one activity period's reward rows and lets the user claim them. Rows come from paged
 * requests to DataLoader.getHuoDongTrade, bounded by the start and end times of the HuoDongZhouQi
 * passed in the intent. Replies are appended to mHongBaoList, which the inner adapter draws from.
 * Pull-to-refresh clears the list and asks for page 1; load-more asks for the next page. The claim
 * button on a row sends DataLoader.lingQuHongBao and reuses the same two callbacks, so a claim
 * reply and a page reply are handled by the same code. The isRefresh, isLoadmore and type flags
 * decide when a marker row is added.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Context;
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.HongBao;
import com.talvovo.app.bean.HuoDongZhouQi;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class HongBaoActivity extends BaseActivity {
    private Activity mContext = this;

    private SmartRefreshLayout mSmartRefreshLayout;

    private HongBaoAdapter hongBaoAdapter;

    private ListView lvHongBao;

    /**
     * Sent as-is with every page request. It is fixed here and not taken from the intent extra.
     */
    private String huodong_id = "6";
    /**
     * startTime and endTime come from the intent extra and are passed unchanged with every page
     * request; maxPlayers is used only in the text of marker rows.
     */
    private String startTime;
    private String endTime;
    private int maxPlayers;
    /**
     * Pages start at 1. Refresh sets this back to 1, load-more adds one, and an empty or failed
     * load-more page takes that one back.
     */
    private int mPage = 1;

    /**
     * The adapter is built on this same list, and setDataList is always handed this list back.
     * Edits made here therefore show after the next notifyDataSetChanged.
     */
    private List<HongBao> mHongBaoList = new ArrayList<>();

    /**
     * Set by pull-to-refresh and cleared only when a reply or error ends the refresh indicator. It
     * lets an empty refresh reply still add a marker row.
     */
    private boolean isRefresh = false;
    /**
     * Set by load-more; an empty page or a finished load indicator clears it.
     */
    private boolean isLoadmore = false;
    /**
     * Stays 0 until the first success reply has been handled, then becomes 1. From then on only a
     * refresh can cause a new marker row to be added.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao);

        // The caller must put a HuoDongZhouQi under this key: its fields are read here without a
        // null check, and its times bound every page request.
        HuoDongZhouQi huoDongZhouQi = (HuoDongZhouQi) this.getIntent().getSerializableExtra(Constants.HUO_DONG_ZHOU_QI);
        startTime = huoDongZhouQi.getApplyTime();
        endTime = huoDongZhouQi.getEndTime();
        maxPlayers = huoDongZhouQi.getMax_players();

        lvHongBao = (ListView) findViewById(R.id.lv_hongbao_list);

        ImageView imgBack = (ImageView) findViewById(R.id.img_content_back);
        TextView tvTitle = (TextView) findViewById(R.id.main_title);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_hong_bao);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSmartRefreshLayout.setOnLoadMoreListener(mOnLoadmoreListener);

        imgBack.setOnClickListener(mOnClickListener);

        tvTitle.setText(getString(R.string.ling_qu_hong_bao));

        hongBaoAdapter = new HongBaoAdapter(mContext, mHongBaoList);
        lvHongBao.setAdapter(hongBaoAdapter);


        // First request, with mPage at 1 and type at 0, so its reply can add the leading marker
        // row.
        getHuoDongTrade();
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // img_close belongs to the success dialog built in mAction1Success, which reuses
                // this listener to dismiss it.
                case R.id.img_close:
                    DialogUtils.getInstance().dismiss();
                    break;
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
            }
        }
    };

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // The list is cleared and redrawn before the request goes out, so page 1 is not mixed
            // with rows that were already loaded.
            mPage = 1;
            isRefresh = true;
            mHongBaoList.clear();
            hongBaoAdapter.notifyDataSetChanged();
            getHuoDongTrade();
        }
    };

    private OnLoadMoreListener mOnLoadmoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page number goes up before the request, so the request asks for the next page.
            // For example, with pages 1 and 2 shown, this asks for 3; an empty reply or an error
            // puts mPage back to 2.
            mPage++;
            getHuoDongTrade();
            isLoadmore = true;
        }
    };

    private void getHuoDongTrade() {
        // Every reply to this request goes to mAction1Success, and every error goes to
        // mAction1Throwable.
        DataLoader.getInstance().getHuoDongTrade(Constants.getInstance().getToken(), huodong_id, String.valueOf(mPage), startTime, endTime).subscribe(mAction1Success, mAction1Throwable);
    }

    private Action1<? super Data> mAction1Success = new Action1<Data>() {
        @Override
        public void call(Data data) {
            // A null Data is taken as a successful claim and shows the success image dialog,
            // whatever request it answered. The list is left untouched.
            if (data == null) {
                final View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_just_image, null);
                ImageView imgShow = (ImageView) viewDialog.findViewById(R.id.img_show_dialog);
                View imgClose = viewDialog.findViewById(R.id.img_close);
                imgClose.setOnClickListener(mOnClickListener);
                imgShow.setImageResource(R.mipmap.ling_qu_success);
                DialogUtils.getInstance().showCentermDialogCustom(mContext, viewDialog, true);
            } else {
                if (data.getHongBaoList() == null || data.getHongBaoList().size() <= 0) {
                    if (isLoadmore) {
                        ToastUtils.showToastWithImageShort(mContext, R.layout.toast_load_all, getString(R.string.mei_you_geng_duo), R.drawable.gan_tan_hao);
                        isLoadmore = false;
                        mPage--;
                    }
                    // An empty page still adds one marker row on the first reply or a refresh. For
                    // example, a refresh that returns zero rows leaves the list holding only the
                    // marker.
                    if (type == 0 || isRefresh) {
                        HongBao markerItem = new HongBao();
                        markerItem.setInvited_person("1101");
                        mHongBaoList.add(markerItem);
                    }
                } else {
                    // Only the first reply adds a marker row, and only when the server's first row
                    // is not already one. It goes ahead of the server rows.
                    if (type == 0) {
                        if (!"1101".equals(data.getHongBaoList().get(0).getInvited_person())) {
                            HongBao markerItem = new HongBao();
                            markerItem.setInvited_person("1101");
                            mHongBaoList.add(markerItem);
                        }
                    }
                    mHongBaoList.addAll(data.getHongBaoList());
                }

                // The same list is passed back, so this only triggers a redraw.
                hongBaoAdapter.setDataList(mHongBaoList);
            }
            // This also runs after a null reply, so a claim reply that arrives during a refresh or
            // load ends that indicator.
            if (mSmartRefreshLayout.isRefreshing()) {
                isRefresh = false;
                mSmartRefreshLayout.finishRefresh();
            }
            if (mSmartRefreshLayout.isLoading()) {
                mSmartRefreshLayout.finishLoadmore();
                isLoadmore = false;
            }
            // Set after every success reply, including a null one.
            type = 1;
        }
    };


    private Action1<Throwable> mAction1Throwable = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // A failed page ends its indicator as a reply does; a failed load-more takes back its
            // page, so the next load-more asks for the same page again.
            if (mSmartRefreshLayout.isRefreshing()) {
                isRefresh = false;
                mSmartRefreshLayout.finishRefresh();
            }
            if (mSmartRefreshLayout.isLoading()) {
                mSmartRefreshLayout.finishLoadmore();
                isLoadmore = false;
                mPage--;
            }
            // A Fault with a non-empty message shows that message and stops. Otherwise it falls
            // through to the generic handling below.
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
    };


    /**
     * Draws HongBao rows in a reused ViewHolder layout. The appearance of each row is chosen from
     * invited_person, huodong_id and reward_type.
     */
    private class HongBaoAdapter extends BaseAdapter {
        private Context context;
        private List<HongBao> mDataList;

        private HongBaoAdapter(Context context, List<HongBao> mDataList) {
            this.context = context;
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            // Returns 0 rows for a null list, since setDataList accepts any list.
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A new view is inflated only when none is offered for reuse. A reused view brings
                // its holder back through the tag, so each branch below sets every part it shows.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hong_bao, null);
                viewHolder.rlHongBaoLeft = (RelativeLayout) convertView.findViewById(R.id.rl_hong_bao_left);
                viewHolder.llHongBaoRight = (LinearLayout) convertView.findViewById(R.id.ll_hong_bao_right);
                viewHolder.tvHuoDongIsSuccess = (TextView) convertView.findViewById(R.id.tv_huo_dong_is_success);
                viewHolder.imgHuoDongIsSuccess = (ImageView) convertView.findViewById(R.id.img_huo_dong_is_success);
                viewHolder.tvHuoDongTarget = (TextView) convertView.findViewById(R.id.tv_huo_dong_target);
                viewHolder.tvHongBaoHint = (TextView) convertView.findViewById(R.id.tv_hong_bao_hint);
                viewHolder.tvHongBaoJine = (TextView) convertView.findViewById(R.id.tv_hong_bao_jin_e);
                viewHolder.tvLingQuHongBao = (TextView) convertView.findViewById(R.id.tv_ling_qu_hong_bao);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final HongBao hongBao = mDataList.get(position);

            // The amount is set first; the huodong_id 0 marker row below overwrites it with "?".
            viewHolder.tvHongBaoJine.setText("" + hongBao.getT_amount());

            // Shown on every row but the huodong_id 0 marker, which hides it below.
            viewHolder.tvHuoDongTarget.setVisibility(View.VISIBLE);
            // Marker rows are matched by their invited_person value. Only those with huodong_id 0
            // take the early return: grey background, fixed caption, and a claim button with no
            // click listener.
            if ("1101".equals(hongBao.getInvited_person())) {
                if (hongBao.getHuodong_id() == 0) {
                    viewHolder.tvHongBaoHint.setVisibility(View.VISIBLE);
                    viewHolder.tvHongBaoJine.setText("?");
                    viewHolder.tvHuoDongTarget.setVisibility(View.GONE);
                    viewHolder.imgHuoDongIsSuccess.setVisibility(View.GONE);
                    viewHolder.tvHuoDongIsSuccess.setText("期末惊喜大回馈");

                    viewHolder.rlHongBaoLeft.setBackgroundResource(R.mipmap.hong_bao_left_gray);
                    viewHolder.llHongBaoRight.setBackgroundResource(R.mipmap.hong_bao_right_gray);
                    viewHolder.tvLingQuHongBao.setTextColor(context.getResources().getColor(R.color.colorD8D8D8));
                    viewHolder.tvLingQuHongBao.setOnClickListener(null);

                    return convertView;
                }
                // For other marker rows, reward_type 1 fills the target text from a format string
                // with maxPlayers; any other value shows the congratulation text and icon.
                viewHolder.tvHongBaoHint.setVisibility(View.VISIBLE);
                viewHolder.tvHuoDongIsSuccess.setText(context.getString(R.string.congratulation));
                viewHolder.imgHuoDongIsSuccess.setVisibility(View.VISIBLE);
                if (hongBao.getReward_type() == 1) {
                    viewHolder.tvHuoDongIsSuccess.setText(context.getString(R.string.hen_bao_qian));
                    viewHolder.imgHuoDongIsSuccess.setVisibility(View.GONE);
                    viewHolder.tvHuoDongTarget.setText(String.format(context.getString(R.string.yao_qing_ren_shu_wei_da_dao), maxPlayers));
                } else {
                    viewHolder.tvHuoDongIsSuccess.setText(context.getString(R.string.congratulation));
                    viewHolder.imgHuoDongIsSuccess.setVisibility(View.VISIBLE);
                    viewHolder.tvHuoDongTarget.setText(context.getString(R.string.yi_huo_de_da_ren_cheng_hao));
                }
            } else {
                // Ordinary rows hide the hint and icon and show fixed referral texts.
                viewHolder.tvHongBaoHint.setVisibility(View.GONE);
                viewHolder.imgHuoDongIsSuccess.setVisibility(View.GONE);
                viewHolder.tvHuoDongIsSuccess.setText(context.getString(R.string.tui_jian_hui_yuan_cheng_gong));
                viewHolder.tvHuoDongTarget.setText(context.getString(R.string.jiang_li_hong_bao));
            }

            // Background, hint and claim button follow reward_type. This also applies to marker
            // rows that did not take the early return.
            if (hongBao.getReward_type() == 0) {
                viewHolder.rlHongBaoLeft.setBackgroundResource(R.mipmap.hong_bao_left);
                viewHolder.llHongBaoRight.setBackgroundResource(R.mipmap.hong_bao_right);
                viewHolder.tvHongBaoHint.setVisibility(View.GONE);
                viewHolder.tvLingQuHongBao.setTextColor(context.getResources().getColor(R.color.colorWhite));
                viewHolder.tvLingQuHongBao.setText(context.getString(R.string.dian_ji_ling_qu));

                viewHolder.tvLingQuHongBao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the row's id and amount as strings. The reply goes to the page
                        // callbacks, so a null reply shows the success dialog.
                        DataLoader.getInstance().lingQuHongBao(Constants.getInstance().getToken(), String.valueOf(hongBao.getId()), String.valueOf(hongBao.getT_amount())).subscribe(mAction1Success, mAction1Throwable);
                        // The row is marked as claimed (reward_type 1) right away, so the redraw
                        // greys the button before the reply arrives. The id check makes sure the
                        // list still holds this row at this position.
                        if (mHongBaoList.get(position).getId() == hongBao.getId()) {
                            mHongBaoList.get(position).setReward_type(1);
                            hongBaoAdapter.setDataList(mHongBaoList);
                        }
                    }
                });
            } else if (hongBao.getReward_type() == 1) {
                viewHolder.rlHongBaoLeft.setBackgroundResource(R.mipmap.hong_bao_left_gray);
                viewHolder.llHongBaoRight.setBackgroundResource(R.mipmap.hong_bao_right_gray);
                viewHolder.tvHongBaoHint.setVisibility(View.GONE);
                viewHolder.tvLingQuHongBao.setTextColor(context.getResources().getColor(R.color.colorD8D8D8));
                viewHolder.tvLingQuHongBao.setOnClickListener(null);
                // A claimed row with amount 0 shows the not-claimable text; any other amount shows
                // the claimed text.
                if (hongBao.getT_amount() == 0) {
                    viewHolder.tvLingQuHongBao.setText(context.getString(R.string.bu_ke_ling_qu));
                } else {
                    viewHolder.tvLingQuHongBao.setText(context.getString(R.string.yi_ling_qu));
                }
            }
            return convertView;
        }

        /**
         * Replaces the list reference and redraws. In this activity it is always given
         * mHongBaoList.
         */
        public void setDataList(List<HongBao> mDataList) {
            this.mDataList = mDataList;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            RelativeLayout rlHongBaoLeft;
            LinearLayout llHongBaoRight;
            TextView tvHuoDongIsSuccess;
            ImageView imgHuoDongIsSuccess;
            TextView tvHuoDongTarget;
            TextView tvHongBaoHint;
            TextView tvHongBaoJine;
            TextView tvLingQuHongBao;
        }
    }
}
