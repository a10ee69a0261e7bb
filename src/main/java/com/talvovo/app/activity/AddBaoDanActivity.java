/*
 * Lets the user submit a declaration for the BaoDan and bank id passed in the intent. onCreate
 * wires the views, then initData loads the goods list, an addState flag and an example image.
 * addState decides the mode: in count mode the user enters a count and picks one good, and in
 * amount mode the user types an amount and the last good is used. Screenshots come back from
 * ImageSelectActivity through onActivityResult into mJieTuList and the grid. On submit, picked
 * screenshots are uploaded and their URLs sent; otherwise the SMS remark is sent. Every request
 * sits in mSubscriptions, which onDestroy cancels.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.talvovo.app.BaseActivity;
import com.talvovo.app.ImageUtils.GlideUtils;
import com.talvovo.app.MainActivity;
import com.talvovo.app.R;
import com.talvovo.app.adapter.ProductListAdapter;
import com.talvovo.app.bean.BaoDan;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.Good;
import com.talvovo.app.bean.UploadeImageBean;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.KeyboardFix;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * @title: 报单页面
 */

public class AddBaoDanActivity extends BaseActivity {
    private GridView mGridBaodanJietu;
    /**
     * The same object as the activity, kept so that anonymous listeners can pass it where a
     * Context or Activity is needed.
     */
    private Activity mContext = this;
    /**
     * Read from the intent in onCreate; initData calls getId on it, so the extra must be present
     * before the activity starts.
     */
    private BaoDan mBaoDan;   //报单详情信息
    private BaodanJieTuAdapter mBaodanJieTuAdapter; //截图适配器
    /**
     * Local paths of the picked screenshots. onActivityResult replaces the whole list, and the
     * grid adapter holds this same list object, so removing an entry here also removes it from
     * what the grid shows.
     */
    private ArrayList<String> mJieTuList = new ArrayList<>(); //截图列表
    private ProductListAdapter mProductListAdapter; //产品列表适配器
    private ImageView mImgJieTuGuiFan;
    /**
     * Comes from the intent and is 0 when the extra is missing; every request sends it as a
     * string.
     */
    private long mBankId;
    /**
     * Starts empty and is replaced by the server's goods in initData, which also hands the new
     * list to mProductListAdapter.
     */
    private List<Good> mBaoDanList = new ArrayList<>();
    private ImageView imgAddJieTu;
    private String urlJietuguifan; //截图规范地址
    /**
     * Serves two purposes: the +/- buttons use it for the count they show, and submit uses it for
     * the count it sends. Amount mode sets it to 0 before sending.
     */
    private int mProductNum;//产品数量;
    /**
     * Set on each submit from either the selected good or the last good in the list, then sent as
     * a string.
     */
    private Long mGoodId; //产品id;
    private CompositeSubscription mSubscriptions = new CompositeSubscription(); //请求，在 onDestroy 取消
    /**
     * Only toggles which input panel is visible, and neither panel is cleared. Submit does not
     * check the radio choice: any picked screenshot sends the image request even when the SMS
     * panel is showing.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.tv_select_sms:// 短信报单
                    llTiJiaoJieTu.setVisibility(View.GONE);
                    llTiJiaoSms.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_select_jie_tu:// 截图报单
                    llTiJiaoJieTu.setVisibility(View.VISIBLE);
                    llTiJiaoSms.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    };
    private LinearLayout llTiJiaoSms;
    private LinearLayout llTiJiaoJieTu;
    private EditText etProductNum;
    private EditText etSmsRemark;
    private TextView tvProduct;
    private RelativeLayout rlProductNum;
    private LinearLayout llInputJifen;
    private EditText etInputJiFen;
    /**
     * Assigned only when submit takes the amount branch; in count mode it keeps its earlier value,
     * which is null until an amount submit happens.
     */
    private String integralsTotal;
    private TextView tvTitleSelect;
    private KeyboardFix keyboardFix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bao_dan);

        // Built first so that onPause and onDestroy, which forward to it, always find it set.
        keyboardFix = new KeyboardFix(findViewById(R.id.scroll_add_bao_dan));
        keyboardFix.addOnKeyboardChangeListener(new KeyboardFix.OnKeyboardChangeAdapter());

        mBaoDan = (BaoDan) getIntent().getSerializableExtra(Constants.BAODAN_TAG);
        // A missing extra yields 0, which initData still sends.
        mBankId = getIntent().getLongExtra("bank_id_tag", 0L);


        MyListView lvBaodan = findViewById(R.id.lv_baodan); //报单包含的产品列表
        ImageView imgCalcJia = findViewById(R.id.img_calc_jia);  //+
        ImageView imgCalcJian = findViewById(R.id.img_calc_jian);  //-
        etProductNum = findViewById(R.id.et_product_num);  //产品数量
        mImgJieTuGuiFan = findViewById(R.id.img_jietuguifan); //截图规范示例
        mGridBaodanJietu = findViewById(R.id.grid_baodanjietu); //报单截图
        LinearLayout llKefu = findViewById(R.id.ll_kefu); //客服
        TextView tvSubmit = findViewById(R.id.tv_tijiaobaodan);  // 提交报单
        etSmsRemark = findViewById(R.id.et_sms_remark); //短信备注
        ImageView imgBack = findViewById(R.id.img_content_back); //返回
        imgAddJieTu = findViewById(R.id.img_addjietu);//添加截图按钮
        TextView mainTitle = findViewById(R.id.main_title); //title
        RadioGroup rgBaoDanFangShi = findViewById(R.id.rg_bao_dan_fang_shi); //报单方式
        llTiJiaoSms = findViewById(R.id.ll_ti_jiao_sms); //短信报单模块
        llTiJiaoJieTu = findViewById(R.id.ll_ti_jiao_jie_tu); //截图模块
        tvProduct = findViewById(R.id.tv_product);
        rlProductNum = findViewById(R.id.rl_count);
        llInputJifen = findViewById(R.id.ll_input_jifen); //兑换金额
        etInputJiFen = findViewById(R.id.et_input_jifen);
        tvTitleSelect = findViewById(R.id.tv_select);


        mainTitle.setText(getString(R.string.tianjia_baodan));
        imgAddJieTu.setOnClickListener(mOnClickListener);
        rgBaoDanFangShi.setOnCheckedChangeListener(mOnCheckChangeListener);

        // Bound to the empty list first; initData later calls setDataList with the server's goods
        // and whether selection is allowed.
        mProductListAdapter = new ProductListAdapter(mContext, mBaoDanList);
        lvBaodan.setAdapter(mProductListAdapter);

        imgCalcJia.setOnClickListener(mOnClickListener);
        imgCalcJian.setOnClickListener(mOnClickListener);
        mImgJieTuGuiFan.setOnClickListener(mOnClickListener);
        llKefu.setOnClickListener(mOnClickListener);
        tvSubmit.setOnClickListener(mOnClickListener);
        imgBack.setOnClickListener(mOnClickListener);

        // Runs last because its callback writes to views and the adapter that are assigned above.
        initData();
    }

    /**
     * Fetches the declaration details with the current token, the bank id and mBaoDan's id.
     * addState 1 shows the amount field and lists goods without selection. addState 0 shows the
     * count stepper and the pick-a-good title. Any other value leaves both inputs hidden and does
     * not pass the list to the adapter. The example image URL is kept for the viewer and loaded
     * into the thumbnail.
     */
    private void initData() {
        mSubscriptions.add(DataLoader.getInstance().getBaodanInfo(Constants.getInstance().getToken(), String.valueOf(mBankId), String.valueOf(mBaoDan.getId())).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                // A null result changes nothing on screen; a failed request goes to
                // mActionThrowable instead.
                if (data != null) {
                    mBaoDanList = data.getGoods();

                    if (data.getAddState() == 1) { // 不可以增加数量 只显示产品
                        llInputJifen.setVisibility(View.VISIBLE);
                        tvTitleSelect.setVisibility(View.GONE);
                        tvProduct.setText(getString(R.string.dang_qian_hui_yuan_jia_ge));
                        mProductListAdapter.setDataList(mBaoDanList, false);
                    } else if (data.getAddState() == 0) { //可以增加数量
                        rlProductNum.setVisibility(View.VISIBLE);
                        tvTitleSelect.setVisibility(View.VISIBLE);
                        tvProduct.setText(getString(R.string.ji_fen_jin_e));
                        mProductListAdapter.setDataList(mBaoDanList, true);
                    }
                    urlJietuguifan = data.getOkimg();//截图规范图片地址
                    GlideUtils.loadImage(mContext, urlJietuguifan, mImgJieTuGuiFan, R.mipmap.jie_tu_gray);
                }
            }
        }, mActionThrowable));
    }

    /**
     * One listener serves every clickable view and dispatches on the view id. The count field is
     * read up front for the two stepper cases.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Editable calcNum = etProductNum.getText();
            switch (v.getId()) {
                case R.id.ll_kefu: //客服
                    startActivity(new Intent(mContext, KeFuActivity.class));
                    break;
                case R.id.img_jietuguifan: //截图规范
                    Intent intent = new Intent(mContext, ShowImageActivity.class);
                    intent.putExtra("IMAGE_URL", urlJietuguifan);
                    intent.putExtra("IMAGE_TITLE", "图片详情");
                    startActivity(intent);
                    break;
                case R.id.tv_tijiaobaodan:
                    // An empty count or exactly "0" selects amount mode. Example: count blank and
                    // amount "500" give mProductNum 0, integralsTotal "500" and the id of the last
                    // good in the adapter. A blank or "0" amount stops with a toast.
                    if (TextUtils.isEmpty(etProductNum.getText()) || "0".equals(etProductNum.getText().toString())) {
                        if (TextUtils.isEmpty(etInputJiFen.getText()) || "0".equals(etInputJiFen.getText().toString())) {
                            ToastUtils.showShort(mContext, "请输入兑换数量");
                            return;
                        }
                        mProductNum = 0;
                        integralsTotal = etInputJiFen.getText().toString();
                        List<Good> dataList = mProductListAdapter.getDataList();
                        if (dataList != null && dataList.size() > 0) {
                            mGoodId = mProductListAdapter.getDataList().get(mProductListAdapter.getDataList().size() - 1).getId();
                        } else {
                            ToastUtils.showShort(mContext, "未找到报单产品，请刷新重试");
                            return;
                        }
                    } else {
                        // Count mode: the typed count is parsed, and the good the user selected in
                        // the list is required.
                        mProductNum = Integer.valueOf(etProductNum.getText().toString());
                        Good selectGood = mProductListAdapter.getSelectGood();
                        if (selectGood == null) {
                            ToastUtils.showShort(mContext,"请选择兑换产品");
                            return;
                        }
                        mGoodId = selectGood.getId();
                    }

                    // Cleared on every submit so that a remark from an earlier attempt is never
                    // sent. Then at least one screenshot or a non-empty remark must exist.
                    remark = null;
                    if (!TextUtils.isEmpty(etSmsRemark.getText())) {
                        remark = etSmsRemark.getText().toString();
                    }
                    if ((mJieTuList == null || mJieTuList.size() <= 0) && TextUtils.isEmpty(remark)) {
                        ToastUtils.showShort(mContext,"请上传截图或输入短信内容");
                        return;
                    }

                    // The loading dialog is dismissed only in mAction1Response or
                    // mActionThrowable, so each request started below ends in one of them.
                    View loadingView = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
                    DialogUtils.getInstance().showCentermDialogCustom(mContext, loadingView, false);

                    // Screenshots take priority: when any are picked, the typed remark is not
                    // sent.
                    if (mJieTuList != null && mJieTuList.size() > 0) { //截图
                        // A two-step chain. The local files are uploaded first, and the returned
                        // URLs are then sent with the declaration as a JSON array string. An
                        // upload error skips the second request and reaches mActionThrowable.
                        mSubscriptions.add(DataLoader.getInstance().uploadeImgFile(mJieTuList).subscribe(new Action1<ArrayList<UploadeImageBean>>() {
                            @Override
                            public void call(ArrayList<UploadeImageBean> uploadeImageBeans) {
                                JSONArray jsonArray = new JSONArray();
                                for (UploadeImageBean bean : uploadeImageBeans) {
                                    jsonArray.add(bean.getUrl());
                                }
                                // The nested request is also added to mSubscriptions, so onDestroy
                                // cancels it even while the upload callback is running.
                                mSubscriptions.add(DataLoader.getInstance().addBaodanByImage(Constants.getInstance().getToken(), String.valueOf(mBankId), String.valueOf(mGoodId), String.valueOf(mProductNum), integralsTotal, jsonArray.toString()).subscribe(mAction1Response, mActionThrowable));

                            }
                        }, mActionThrowable));
                    } else {
                        // With no screenshots, the remark text is sent in place of image URLs,
                        // along with the same bank, good, count and amount.
                        mSubscriptions.add(DataLoader.getInstance().addBaodanByRemark(Constants.getInstance().getToken(), String.valueOf(mBankId), String.valueOf(mGoodId), String.valueOf(mProductNum), integralsTotal, remark).subscribe(mAction1Response, mActionThrowable));
                    }
                    break;
                case R.id.img_content_back://退出当前 activity
                    finishCurrentActivity();
                    break;
                // +: parses a non-empty field and adds one, so "3" becomes "4". A blank field
                // starts from the last held mProductNum, so it becomes "1" on a fresh screen.
                case R.id.img_calc_jia:
                    if (!TextUtils.isEmpty(calcNum)) {
                        mProductNum = Integer.valueOf(calcNum.toString());
                    }
                    mProductNum += 1;
                    etProductNum.setText(mProductNum + "");
                    break;
                // -: does not go below 1 by itself, so "3" becomes "2" and "1" stays "1". A blank
                // field on a fresh screen writes back "0".
                case R.id.img_calc_jian:
                    if (!TextUtils.isEmpty(calcNum)) {
                        mProductNum = Integer.valueOf(calcNum.toString());
                    }
                    if (mProductNum > 1) {
                        mProductNum -= 1;
                    }
                    etProductNum.setText(mProductNum + "");
                    break;
                // Passes the current list so the picker can start from it. Request code 2 is the
                // code that onActivityResult checks.
                case R.id.img_addjietu: //添加截图
                    intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putStringArrayListExtra(Constants.JIETU_LIST, mJieTuList);
                    startActivityForResult(intent, 2);
                    break;
            }
        }
    };
    /**
     * Set on each submit and read only when building the remark request.
     */
    private String remark; //短信备注

    /**
     * On success it dismisses the dialog and shows the server's msg if that is present and
     * non-empty, or else a generic success string. It then opens MainActivity without finishing
     * this activity.
     */
    private Action1<? super Map<String, String>> mAction1Response = new Action1<Map<String, String>>() {
        @Override
        public void call(Map<String, String> stringStringMap) {
            DialogUtils.getInstance().dismiss();
            if (stringStringMap.containsKey("msg") && !TextUtils.isEmpty(stringStringMap.get("msg"))){
                ToastUtils.showShort(mContext,stringStringMap.get("msg"));
            } else {
                ToastUtils.showShort(mContext,getString(R.string.shu_jv_qing_qiu_cheng_gong));
            }
            startActivity(new Intent(mContext, MainActivity.class));
        }
    };
    /**
     * Checks run in order. A Fault with a message shows that message. A Fault without one falls
     * through to the ApiException check, and anything else shows the generic failure string.
     */
    private Action1<Throwable> mActionThrowable = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            DialogUtils.getInstance().dismiss();
            if (throwable instanceof Fault) {
                Fault fault = (Fault) throwable;
                if (!TextUtils.isEmpty(fault.getMsg())) {
                    ToastUtils.showShort(mContext,fault.getMsg());
                    return;
                }
            }
            if (throwable instanceof ApiException) {
                ToastUtils.showShort(mContext,((ApiException) throwable).getDisplayMessage());
            } else {
                ToastUtils.showShort(mContext,getString(R.string.shu_jv_qing_qiu_shi_bai));
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's list replaces mJieTuList and the grid shows it; an empty result empties a
        // grid that exists. The adapter is created for the first non-empty result, and after that
        // the standalone add button stays hidden because the grid's trailing cell takes its place.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // A missing extra gives null, which takes the same path as an empty list; if the
            // adapter exists, the grid then shows only its add cell.
            mJieTuList = data.getStringArrayListExtra("image_url_list");
            if (mJieTuList != null && mJieTuList.size() > 0) {
                if (mGridBaodanJietu.getAdapter() == null) {
                    mBaodanJieTuAdapter = new BaodanJieTuAdapter(mContext, mJieTuList);
                    mGridBaodanJietu.setAdapter(mBaodanJieTuAdapter);
                    imgAddJieTu.setVisibility(View.GONE);
                } else if (mGridBaodanJietu.getAdapter() != null && mBaodanJieTuAdapter != null) {
                    mBaodanJieTuAdapter.setDataList(mJieTuList);
                }
            } else if (mBaodanJieTuAdapter != null) {
                mBaodanJieTuAdapter.setDataList(mJieTuList);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows one cell per screenshot path plus one trailing add cell. Tapping the add cell reopens
     * the picker, and each photo cell's delete icon removes that path.
     */
    private class BaodanJieTuAdapter extends BaseAdapter {

        private List<String> mDataList;
        public Context context;

        public BaodanJieTuAdapter(Activity context, List<String> dataList) {
            this.context = context;
            this.mDataList = dataList;
        }

        public void setDataList(List<String> dataList) {
            this.mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list still yields the single add cell, so the grid always offers a way to
            // pick images.
            if (mDataList == null) {
                return 1;
            }
            return mDataList.size() + 1;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vuh;
            if (view == null) {
                vuh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_jietu, null);
                vuh.img = view.findViewById(R.id.img_item);
                vuh.imgDelete = view.findViewById(R.id.img_delete);
                view.setTag(vuh);
            }else{
                vuh = (ViewHolder) view.getTag();
            }
            vuh.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the trailing cell, where i equals the list size, opens the picker; taps
                    // on photo cells do nothing.
                    if (i >= mDataList.size()) {
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putStringArrayListExtra(Constants.JIETU_LIST, mJieTuList);
                        startActivityForResult(intent, 2);
                    }
                }
            });
            vuh.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by position from mJieTuList. The adapter holds that same list, so
                    // the refresh shows one cell fewer and the following paths move up one
                    // position.
                    mJieTuList.remove(i);
                    mBaodanJieTuAdapter.setDataList(mJieTuList);
                }
            });
            // A null list or the trailing position shows the add drawable and hides the delete
            // icon; other positions load the local file and show the delete icon.
            if (mDataList != null && i < mDataList.size()) {
                GlideUtils.loadLocalImg(mContext, mDataList.get(i), vuh.img);
                vuh.imgDelete.setVisibility(View.VISIBLE);
            } else {
                vuh.img.setImageDrawable(context.getResources().getDrawable(R.mipmap.add_jietu));
                vuh.imgDelete.setVisibility(View.GONE);
            }

            return view;
        }

        private class ViewHolder {
            ImageView img;
            ImageView imgDelete;
        }
    }

    @Override
    protected void onPause() {
        // Forwards to the keyboard helper before the base class pauses.
        keyboardFix.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing drops every pending callback, including the nested submit request, so none
        // of them run against a destroyed activity.
        mSubscriptions.unsubscribe();
        keyboardFix.onDestroy();
        super.onDestroy();
    }

}
