/*
 * Shows a membership screen whose header is styled by the user's tier, above a list of Share rows.
 * onCreateView binds the views, routes every click through one shared listener, and installs an
 * empty adapter. It then styles the header from the user cached in the Constants singleton, and
 * afterwards requests the price list and, when a token exists, a fresh user, which triggers a
 * second styling pass. The upgrade button starts a payment: the server returns an order string,
 * Alipay's PayTask runs on a worker thread, and its result returns through mHandler. On success
 * the user is fetched again, and every request shares one error handler that shows a toast.
 */
package com.talvovo.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.bigman.wmzx.customcardview.library.CardView;
import com.google.gson.internal.LinkedTreeMap;
import com.talvovo.app.MainActivity;
import com.talvovo.app.R;
import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.alipay.PayResult;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.Share;
import com.talvovo.app.bean.User;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.view.DragView;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class AgencyFragment extends Fragment{

    /**
     * Cached from getActivity in onCreateView. It is the context for dialogs, toasts, PayTask and
     * the adapter, and it is cast to MainActivity when a logged-out user taps upgrade.
     */
    private Activity mContext;
    private ImageView imgHint;
    private TextView tvUpgrade;
    private RelativeLayout rlRightDetail;  //权益详情
    private ImageView imgVip;
    private ImageView imgRightsLogo;
    private TextView tvQuanYiJieShuo;
    private ImageView imgPriceTopRight;
    private ImageView imgArrow;
    private TextView tvPriceTitle;
    private TextView tvPriceTitleUnit;
    private TextView tvBorder;
    private CardView cardBgPriceList;
    private DragView dragView;
    private LinearLayout llTitleItem;
    private ImageView imgZhaoDaili;
    /**
     * Its list stays null, so it shows zero rows, until getPriceList responds.
     */
    private BankBaoDanAdapter bankBaoDanAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.agency_layout, container,false);
        ListView listView = (ListView) view.findViewById(R.id.lv_show_share);
        imgHint = view.findViewById(R.id.img_hint);
        tvUpgrade = view.findViewById(R.id.tv_user_upgrade);
        rlRightDetail = view.findViewById(R.id.rl_right_detail);
        imgVip = view.findViewById(R.id.img_vip_bg);  //会员底色(标题)
        imgRightsLogo = view.findViewById(R.id.img_rights_logo);
        tvQuanYiJieShuo = view.findViewById(R.id.tv_quan_yi_jie_shuo);
        imgPriceTopRight = view.findViewById(R.id.img_price_top_right);
        imgArrow = view.findViewById(R.id.img_arrow);
        tvPriceTitle = view.findViewById(R.id.tv_price_title);
        tvPriceTitleUnit = view.findViewById(R.id.tv_price_title_unit);
        tvBorder = view.findViewById(R.id.tv_border);
        cardBgPriceList = view.findViewById(R.id.card_bg_price_list);
        llTitleItem = view.findViewById(R.id.ll_title_item);
        imgZhaoDaili = view.findViewById(R.id.img_zhao_dai_li);
        dragView = view.findViewById(R.id.dragview);

        imgHint.setOnClickListener(mOnClickListener);
        tvUpgrade.setOnClickListener(mOnClickListener);
        rlRightDetail.setOnClickListener(mOnClickListener);
        imgZhaoDaili.setOnClickListener(mOnClickListener);

        bankBaoDanAdapter = new BankBaoDanAdapter(mContext);
        listView.setAdapter(bankBaoDanAdapter);
        // initUI runs before initData so the header shows the cached user at once. initData may
        // call initUI again after the user refresh.
        initUI();
        initData();
        return view;
    }

    /**
     * Sends two independent requests, and their callbacks can arrive in either order. The price
     * list is always requested; the user refresh only when a token is stored.
     */
    private void initData(){
        DataLoader.getInstance().getPriceList().subscribe(new Action1<LinkedTreeMap<String, List<Share>>>() {
            @Override
            public void call(LinkedTreeMap<String, List<Share>> stringListLinkedTreeMap) {
                // The list is read from the "share" key. A null map or a missing key leaves the
                // adapter's current rows unchanged.
                if (stringListLinkedTreeMap != null && stringListLinkedTreeMap.get("share") != null){
                    List<Share> shareList =stringListLinkedTreeMap.get("share");
                    bankBaoDanAdapter.setDataList(shareList);
                    bankBaoDanAdapter.notifyDataSetChanged();
                }
            }
        },mAction1Throwable);

        // With an empty or null token the refresh is skipped and the header keeps the cached
        // styling.
        if (!TextUtils.isEmpty(Constants.getInstance().getToken())){
            DataLoader.getInstance().getUserMsg(Constants.getInstance().getToken()).subscribe(new Action1<Data>() {
                @Override
                public void call(Data data) {
                    // The fresh user is kept only if Constants already holds a Data object, whose
                    // user is replaced before restyling. Otherwise the response is dropped.
                    if (data.getUser() != null && Constants.getInstance().getData() != null){
                        Constants.getInstance().getData().setUser(data.getUser());
                        initUI();
                    }
                }
            },mAction1Throwable);
        }
    }

    /**
     * Picks one of three header styles and does nothing when Constants holds no Data. The
     * institution-agent test comes first, so an agent whose grade is also ZUANSHI gets the agent
     * style.
     */
    private void initUI(){
        if (Constants.getInstance().getData() != null){
            User user = Constants.getInstance().getData().getUser();
            if (user != null &&user.getDaili() ==  Constants.IS_JI_GOU_DAI_LI){ //机构
                imgHint.setVisibility(View.GONE);
                imgVip.setImageResource(R.mipmap.agent);
                tvUpgrade.setVisibility(View.GONE);

                imgRightsLogo.setImageResource(R.mipmap.rights_agent_logo);
                tvQuanYiJieShuo.setTextColor(getResources().getColor(R.color.colorA97831));
                rlRightDetail.setBackground(getResources().getDrawable(R.drawable.corner_round_solid_fbf7ef));
                imgPriceTopRight.setImageResource(R.mipmap.price_top_right_agent);
                imgArrow.setImageResource(R.mipmap.member_right_agent);
                tvPriceTitle.setTextColor(getResources().getColor(R.color.colorA97831));
                tvPriceTitleUnit.setTextColor(getResources().getColor(R.color.colorA97831));
                tvBorder.setBackground(getResources().getDrawable(R.drawable.bg_boder_dbb276_corner_ten));
                llTitleItem.setBackgroundColor(getResources().getColor(R.color.colorF5F3ED));
                // Only the agent branch hides the drag view. initzsView makes it visible again, so
                // switching back from agent restores it.
                dragView.setVisibility(View.GONE);
            }else if (user != null &&(user.getGrade() == Constants.ZUANSHI ||
                    user.getGrade() == Constants.OLD_ZUANSHI)){  //是钻石VIP
                imgHint.setVisibility(View.GONE);
                imgVip.setImageResource(R.mipmap.zsvip);
                tvUpgrade.setVisibility(View.GONE);
                initzsView();
            }else {  //否则是钻石普通
                imgHint.setVisibility(View.VISIBLE);
                imgVip.setImageResource(R.mipmap.zs);
                tvUpgrade.setVisibility(View.VISIBLE);
                tvUpgrade.setText("立即开通");
                initzsView();
            }
        }
    }

    /**
     * Applies the styling shared by both non-agent branches. It resets every element the agent
     * branch changes (logo, colors, backgrounds, arrow, border and drag view), so a later restyle
     * after a user change leaves no agent styling behind.
     */
    private void initzsView(){
        imgRightsLogo.setImageResource(R.mipmap.rights_logo);
        tvQuanYiJieShuo.setTextColor(getResources().getColor(R.color.color7B76A8));
        rlRightDetail.setBackground(getResources().getDrawable(R.drawable.corner_round_solid_f6f6ff));
        imgPriceTopRight.setImageResource(R.mipmap.price_top_right);
        imgArrow.setImageResource(R.mipmap.member_right);
        tvPriceTitle.setTextColor(getResources().getColor(R.color.color7B76A8));
        tvPriceTitleUnit.setTextColor(getResources().getColor(R.color.color7B76A8));
        tvBorder.setBackground(getResources().getDrawable(R.drawable.bg_boder_8b84d5_corner_ten));
        llTitleItem.setBackgroundColor(getResources().getColor(R.color.colorF0EFF8));
        dragView.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on the clicked view's id. The same instance is attached to the dialog's tv_sure
     * button, so that case closes the hint dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_hint: //会员权益说明
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_update_hint, null);
                    // Must be attached before the dialog is shown, because the tv_sure view lives
                    // only inside this inflated layout.
                    inflate.findViewById(R.id.tv_sure).setOnClickListener(mOnClickListener);
                    DialogUtils.getInstance().showCentermDialogCustom(mContext,inflate,true);
                    break;
                case R.id.tv_user_upgrade: //立即开通
                    // When the user is not logged in, exit(false) is called and MainActivity is
                    // switched to page 0. No payment request is made.
                    if (Constants.getInstance().isNotLogin()){
                        Constants.getInstance().exit(false);
                        ((MainActivity)mContext).setCurrentPage(0);
                        return;
                    }
                    // Passes the amount as the string "598", which goes to the server as the money
                    // parameter.
                    userUpGrade("598");
                    break;
                case R.id.img_zhao_dai_li: //招代理
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("URL","https://api.app.example/api/zdaili.html");
                    intent.putExtra("web_tag","zhao_dai_li");
                    startActivity(intent);
                    break;
                case R.id.rl_right_detail: //权益详情
                    Intent intent2 = new Intent(mContext, WebViewActivity.class);
                    // The target page depends on isJiGouDaiLi. Both choices use the same web_tag,
                    // so WebViewActivity cannot tell them apart by tag.
                    if (Constants.getInstance().isJiGouDaiLi()){
                        intent2.putExtra("URL","https://api.app.example/api/equityIntroducedaili.html");
                    }else {
                        intent2.putExtra("URL", "https://api.app.example/api/equityIntroduce.html");
                    }
                    intent2.putExtra("web_tag","rights_introduce");
                    startActivity(intent2);
                    break;
                case R.id.tv_sure:
                    DialogUtils.getInstance().dismiss();
                    break;
            }
        }
    };

    /**
     * Shared by every request in this fragment. A Fault with a non-empty msg shows that msg. A
     * Fault with an empty msg falls through to the checks below: an ApiException shows its display
     * message, and anything else shows the generic request-failed string.
     */
    private Action1<Throwable> mAction1Throwable = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (throwable instanceof  Fault){
                Fault fault = (Fault) throwable;
                if (!TextUtils.isEmpty(fault.getMsg())){
                    ToastUtils.showShort(mContext,fault.getMsg());
                    return;
                }
            }

            if (throwable instanceof ApiException){
                ApiException apiException = (ApiException) throwable;
                ToastUtils.showShort(mContext,apiException.getDisplayMessage());
            }else {
                ToastUtils.showShort(mContext,getString(R.string.shu_jv_qing_qiu_shi_bai));
            }
        }
    };

    private final String upgradezsAlipay = "598";
    /**
     * The server's Data carries, in getData(), the order string that is handed to PayTask.payV2. A
     * null response starts no payment and shows nothing.
     */
    private void userUpGrade(String money){
        DataLoader.getInstance().userUpGrade(Constants.getInstance().getToken(),money).subscribe(new Action1<Data>() {
            @Override
            public void call(final Data data) {
                if (data != null){
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the payment flow finishes, so it runs on a new
                            // thread rather than on the thread that delivered the response.
                            PayTask alipay = new PayTask(mContext);
                            Map<String, String> result = alipay.payV2(data.getData(),true);
                            // The result map is posted to mHandler, so the toasts and the
                            // follow-up request happen on the handler's thread, not on the worker.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payrunnable = new Thread(payRunnable);
                    payrunnable.start();
                }
            }
        },mAction1Throwable);
    }

    /**
     * Uses the looper of the thread that constructed the fragment and reacts only to SDK_PAY_FLAG
     * messages.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only a resultStatus of exactly "9000" counts as success. Any other value,
                // including null, shows "支付失败".
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showShort(mContext,"支付成功");
                    //升級成功 刷新user数据
                    DataLoader.getInstance().getUserMsg(Constants.getInstance().getToken()).subscribe(new Action1<Data>() {
                        @Override
                        public void call(Data data) {
                            if (data != null){
                                Constants.getInstance().getData().setUser(data.getUser());
                            }
                        }
                    },mAction1Throwable);
                } else {
                    ToastUtils.showShort(mContext,"支付失败");
                }
            }
        }
    };
    /**
     * Tags messages from the payment thread so handleMessage can recognize them.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Backs the ListView with Share rows. While dataList is null, getCount returns 0, so getView
     * is never asked for a row.
     */
    private class BankBaoDanAdapter extends BaseAdapter {
        private Context context;
        private List<Share> dataList;
        public BankBaoDanAdapter(Context context){
            this.context = context;
        }

        /**
         * Stores the caller's list reference as-is. The caller must call notifyDataSetChanged
         * afterwards, as initData does.
         */
        public void setDataList(List<Share> dataList){
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            if (dataList == null){
                return 0;
            }
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ShareHolder shareHolder;
            // Inflates and binds a row only when there is no recycled view. A recycled view
            // already carries its ShareHolder as its tag, which avoids repeated findViewById
            // calls.
            if (view == null){
                shareHolder = new ShareHolder();
                view = LayoutInflater.from(context).inflate(R.layout.share_list_pt, null);
                shareHolder.bankName = (TextView) view.findViewById(R.id.tv_bank_name);
                shareHolder.tvName = (TextView) view.findViewById(R.id.tv_product_name);
                shareHolder.tvputong = (TextView) view.findViewById(R.id.tv_product_putong);
                shareHolder.tvZuanShi = (TextView) view.findViewById(R.id.tv_product_zuanshi);
                view.setTag(shareHolder);
            }else {
                shareHolder = (ShareHolder) view.getTag();
            }

            // Stripes rows by position parity. For example, row 3 is odd, so an agent sees
            // colorFCFBF9 and a PUTONG or diamond user sees colorF5F4F9. A user matching none of
            // these branches gets no background set, so a recycled view keeps its previous color.
            if (Constants.getInstance().isJiGouDaiLi()) {
                if (i % 2 == 0) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.colorFFFFFE));
                } else {
                    view.setBackgroundColor(context.getResources().getColor(R.color.colorFCFBF9));
                }
            }else {
                if (Constants.getInstance().getGrade() == Constants.PUTONG ||
                        Constants.getInstance().getGrade() == Constants.ZUANSHI ||
                        Constants.getInstance().getGrade() == Constants.OLD_ZUANSHI){
                    if (i % 2 == 0) {
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorFCFBFD));
                    } else {
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorF5F4F9));
                    }
                }
            }
            // Fills the row's four columns: bank name, product name, the huiyuan value in the
            // ordinary-member column, and the dim value in the diamond column.
            Share share = dataList.get(i);
            shareHolder.bankName.setText(share.getBank_name());
            shareHolder.tvName.setText(share.getProduce_name());
            shareHolder.tvputong.setText(share.getHuiyuan());
            shareHolder.tvZuanShi.setText(share.getDim());
            return view;
        }

        /**
         * Holds the row's four TextViews so a recycled row can be refilled without looking them up
         * again.
         */
        private class ShareHolder{
            TextView bankName;
            TextView tvName;  //名称
            TextView tvputong;   //普通升级
            TextView tvZuanShi;
        }
    }
}
