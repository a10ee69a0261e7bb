/*
 * Shows the BaoDan list, a JiFen calculator, and phone and SMS contact rows for the Bank passed in
 * the starting intent. onCreate binds the views and one shared click listener, then calls
 * initData, which requests the bank info with the stored token. The success callback fills the
 * adapter, caches the PhoneBean and SmsBean in fields, and shows or hides each contact row
 * depending on whether that part arrived. The click listener reads those cached fields, so call or
 * SMS taps made before the response arrives only show a toast. The request's Subscription is kept
 * so onDestroy can end it, and KeyboardFix gets the onPause and onDestroy calls.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.MainActivity;
import com.talvovo.app.R;
import com.talvovo.app.adapter.BankInfoAdapter;
import com.talvovo.app.bean.Bank;
import com.talvovo.app.bean.BaoDan;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.PhoneBean;
import com.talvovo.app.bean.SmsBean;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.KeyboardFix;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class BankInfoActivity extends BaseActivity {

    /**
     * Held as a field so the anonymous listeners and callbacks can pass the activity as a Context,
     * because inside them `this` is the listener.
     */
    private Activity mContext = this;

    private EditText etJiFen;
    /**
     * Assigned only when the input dialog is inflated in the tv_sms branch; the tv_cha_xun branch
     * checks it for null because that dialog may never have been shown.
     */
    private EditText etSmsInput;

    private KeyboardFix keyboardFix;
    private LinearLayout llPhone;
    private LinearLayout llSms;
    private LinearLayout llContainsCalc;
    private ListView mListViewBaoDan;
    private TextView tvCall;
    private TextView tvCheckPhone;

    private TextView tvSms;
    private TextView tvCheckSms;
    private BankInfoAdapter mBankInfoAdapter;
    private Bank mBank;

    /**
     * Starts empty so the adapter has a list before the response; the success callback replaces
     * the reference, and item clicks index into this field, so it must stay the list the adapter
     * is showing.
     */
    private List<BaoDan> mBaoDanList = new ArrayList<>();

    /**
     * Both stay null until a response carries them, and the call and SMS taps test them before
     * use.
     */
    private PhoneBean phone;
    private SmsBean sms;
    private Subscription mSubscription; // the bank info request, ended in onDestroy


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_info);

        // Wraps the root layout ll_bank_info; onPause and onDestroy below forward to it.
        keyboardFix = new KeyboardFix(findViewById(R.id.ll_bank_info));
        keyboardFix.addOnKeyboardChangeListener(new KeyboardFix.OnKeyboardChangeAdapter());


        // The id of this Bank is read both in initData and in every item click, so the activity
        // needs this extra to be present.
        mBank = (Bank) getIntent().getSerializableExtra(Constants.BANK_TAG);

        // 实例化控件
        mListViewBaoDan = (ListView) findViewById(R.id.lv_baodan);
        etJiFen = (EditText) findViewById(R.id.et_calc);

        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llSms = (LinearLayout) findViewById(R.id.ll_sms);
        tvCall = (TextView) findViewById(R.id.tv_call);
        tvCheckPhone = (TextView) findViewById(R.id.tv_checkphone);
        tvSms = (TextView) findViewById(R.id.tv_sms);
        tvCheckSms = (TextView) findViewById(R.id.tv_checksms);
        TextView tvToAgency = (TextView) findViewById(R.id.tv_to_agency);
        llContainsCalc = (LinearLayout) findViewById(R.id.ll_contains_calc);
        // Kept hidden until the request succeeds; the success callback shows it even when the
        // returned data is null.
        llContainsCalc.setVisibility(View.GONE);
        TextView tvCalc = (TextView) findViewById(R.id.tv_calc);
        TextView tvTitle = (TextView) findViewById(R.id.main_title);
        tvTitle.setText(getString(R.string.string_jifen));

        mBankInfoAdapter = new BankInfoAdapter(mContext, mBaoDanList);
        mListViewBaoDan.setAdapter(mBankInfoAdapter);

        // One listener serves every click here, dispatched by view id, including the tv_cancle and
        // tv_cha_xun buttons of the SMS input dialog.
        tvCalc.setOnClickListener(mOnClickListener);
        tvCall.setOnClickListener(mOnClickListener);
        tvSms.setOnClickListener(mOnClickListener);
        tvToAgency.setOnClickListener(mOnClickListener);
        mListViewBaoDan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens AddBaoDanActivity for the tapped entry, passing the BaoDan and the bank id
                // under the literal key "bank_id_tag".
                Intent intent = new Intent(mContext, AddBaoDanActivity.class);
                intent.putExtra(Constants.BAODAN_TAG, mBaoDanList.get(position));
                intent.putExtra("bank_id_tag", mBank.getId());
                startActivity(intent);

            }
        });
        ImageView imgBack = (ImageView) findViewById(R.id.img_content_back);
        imgBack.setOnClickListener(mOnClickListener);

        // Called last so every view the callbacks touch is already bound.
        initData();

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.tv_call:
                    // phone is null before the response or when the response had none; then only a
                    // toast is shown.
                    if (phone != null) {
                        CommonUtils.callPhone(mContext, phone.getBankPhone());
                    } else {
                        ToastUtils.showShort(mContext, "未获取到电话信息，请刷新重试");
                    }
                    break;
                case R.id.tv_sms:
                    if (sms != null) {
                        // An isCheck of 0 sends the preset SMS at once; any other value first
                        // opens a dialog where the user can type text to append.
                        if (sms.getIsCheck() == 0) {
                            CommonUtils.sms(mContext, sms.getSmsAddress(), sms.getSmsContent());
                        } else {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_input, null);
                            // The dialog buttons reuse this listener and land in the tv_cancle and
                            // tv_cha_xun cases below.
                            view.findViewById(R.id.tv_cancle).setOnClickListener(mOnClickListener);
                            view.findViewById(R.id.tv_cha_xun).setOnClickListener(mOnClickListener);
                            etSmsInput = (EditText) view.findViewById(R.id.et_sms_input);

                            DialogUtils.getInstance().showCentermDialogCustom(mContext, view, true);
                        }
                    } else {
                        ToastUtils.showShort(mContext, "未获取到电话信息，请刷新重试");
                    }
                    break;
                case R.id.tv_to_agency:
                    Intent intent1 = new Intent(mContext, MainActivity.class);
                    intent1.putExtra("TAG_PAGE", Constants.AGENCY_PAGE);
                    startActivity(intent1);
                    break;
                case R.id.tv_calc:
                    Editable calc = etJiFen.getText();
                    if (!TextUtils.isEmpty(calc)) {
                        // The typed number goes to the adapter as a long through setJiFen; an
                        // empty field leaves the adapter's value unchanged.
                        mBankInfoAdapter.setJiFen(Long.parseLong(calc.toString()));
                    }
                    break;
                case R.id.tv_cancle:
                    DialogUtils.getInstance().dismiss();
                    break;
                case R.id.tv_cha_xun:
                    // The dialog is dismissed first, then the SMS is sent with the typed text
                    // appended to the preset content, e.g. content "ABC" and input "12" sends
                    // "ABC12"; empty input sends the content alone.
                    DialogUtils.getInstance().dismiss();
                    if (etSmsInput != null) {
                        if (!TextUtils.isEmpty(etSmsInput.getText())) {
                            CommonUtils.sms(mContext, sms.getSmsAddress(), sms.getSmsContent() + etSmsInput.getText());
                        } else {
                            CommonUtils.sms(mContext, sms.getSmsAddress(), sms.getSmsContent());
                        }
                    }
                    break;
            }
        }
    };


    private void initData() {



        // The bank id is turned into a string by concatenating with "", and the returned
        // Subscription is stored so onDestroy can unsubscribe.
        mSubscription = DataLoader.getInstance().getBankInfo( Constants.getInstance().getToken(), mBank.getId() + "")
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {

                        if(llContainsCalc!= null){
                            llContainsCalc.setVisibility(View.VISIBLE);
                        }
                        if (data != null) {

                            String checkphone = data.getCheckphone();
                            // The field is pointed at the same list the adapter receives, so item
                            // clicks keep indexing into what is displayed.
                            mBaoDanList = data.getBaodanList();
                            mBankInfoAdapter.setDataList(mBaoDanList);
                            // Set from the top-level checkphone first; when a PhoneBean is
                            // present, its own checkphone overwrites this text below.
                            tvCheckPhone.setText(checkphone);
                            sms = data.getSms();
                            if (sms != null) {
                                llSms.setVisibility(View.VISIBLE);
                                // Re-attaches the same listener that onCreate set, so the tap
                                // works once the row is made visible.
                                tvSms.setOnClickListener(mOnClickListener);
                                tvCheckSms.setText(sms.getCheckSms());
                            }else{
                                llSms.setVisibility(View.GONE);
                            }
                            phone = data.getPhone();

                            if (phone != null) {
                                llPhone.setVisibility(View.VISIBLE);
                                tvCall.setOnClickListener(mOnClickListener);
                                tvCheckPhone.setText(phone.getCheckphone());
                            }else{
                                llPhone.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Messages are chosen in order: a Fault with a non-empty message shows
                        // that message and stops; otherwise an ApiException shows its display
                        // message; anything else, including a Fault with an empty message that is
                        // not an ApiException, shows the generic request-failed string.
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

    @Override
    protected void onPause() {
        keyboardFix.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing drops the callbacks, so a late response cannot update views of a destroyed
        // activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        keyboardFix.onDestroy();
        super.onDestroy();
    }
}
