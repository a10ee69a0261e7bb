/*
 * Runs a verification flow for the signed-in user. onCreate shows one of two layouts: the finished
 * view if the passed User has isCertification "1" and a non-empty name and ID, otherwise an input
 * form. The form sends the name, ID and phone through userAliUpdate and then opens an alipays
 * link. When the activity later resumes with a zspd-scheme intent, onResume reads the saved name,
 * ID and certify id, calls authenticationReturn, and switches to the finished view. The realName,
 * idCard and date fields are shared by onCreate, the click handler, onResume and initUIYiShiMing,
 * which displays them.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.User;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.SharePrefrenceUtils;
import com.talvovo.app.util.TimeUtils;
import com.talvovo.app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;

public class ShiMingActivity extends BaseActivity {
	/**
	 * Gives the anonymous listeners and callbacks below this activity as a Context for toasts and
	 * preferences.
	 */
	private Activity mContext = this;
	private String realName;
	private String idCard;
	/**
	 * Holds the certification time, which initUIYiShiMing parses with the pattern "yyyy-MM-dd
	 * HH:mm:ss".
	 */
	private String date;
	private String phone;
	/**
	 * These three fields are assigned only in the form branch of onCreate, so they stay null while
	 * the finished view is shown; tv_shiming gets no listener in that case.
	 */
	private EditText etInputName;
	private EditText etInputCount;
	private EditText etInputPhoneNum;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The back icon closes the screen. tv_shiming checks name, then ID, then phone, and
			// stops at the first empty field.
			switch (view.getId()) {
				case R.id.img_content_back:
					finishCurrentActivity();
					break;
				case R.id.tv_shiming:
					Editable nameText = etInputName.getText();
					if (TextUtils.isEmpty(nameText)) {
						ToastUtils.showShort(mContext, "请输入真实姓名");
						return;
					}
					realName = nameText.toString();
					Editable idCardText = etInputCount.getText();
					if (TextUtils.isEmpty(idCardText)) {
						ToastUtils.showShort(mContext, "请输入身份证号");
						return;
					}
					idCard = idCardText.toString();
					Editable phoneText = etInputPhoneNum.getText();
					// An empty phone ends the click here with no toast, unlike the two checks
					// above.
					if (TextUtils.isEmpty(phoneText)) {
						return;
					}
					phone = phoneText.toString();
					// The loading dialog opened here is closed either in the success callback or
					// by mErrorAction.
					DialogUtils.getInstance().showCentermDialogLoading(mContext, false);
					DataLoader.getInstance().userAliUpdate(Constants.getInstance().getToken(), realName, idCard, phone).subscribe(new Action1<Data>() {
						@Override
						public void call(Data data) {
							// Alipay opens only when both the URL and the certify id are present;
							// without them the loading dialog closes with the failure text.
							// These three values are saved before leaving because onResume reads
							// them back after the app is reopened, when the fields may no longer
							// hold them.
							if (data != null && !TextUtils.isEmpty(data.getUrl()) && !TextUtils.isEmpty(data.getCertifyId())) {
								SharePrefrenceUtils.put(mContext, Constants.SP_CERTIFY_ID, data.getCertifyId());
								SharePrefrenceUtils.put(mContext, "ali_name", realName);
								SharePrefrenceUtils.put(mContext, "ali_num", idCard);
								// Uri.encode percent-encodes the returned URL, so its own '?', '&'
								// and '=' stay inside the url parameter and do not split the
								// alipays link.
								String url = "alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode(data.getUrl());
								final Uri zfbPayUri = Uri.parse(url);
								final Intent intent = new Intent(Intent.ACTION_VIEW, zfbPayUri);
								startActivity(intent);
								DialogUtils.getInstance().dismiss();
								// The screen closes after starting Alipay, so the flow can only
								// continue in onResume through an intent whose data has the zspd
								// scheme.
								finish();
							} else {
								DialogUtils.getInstance().dismiss();
								ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
							}
						}
					}, mErrorAction);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shi_ming);
		// A missing "user" extra leaves the three fields null, and the form is shown.
		User user = (User) getIntent().getSerializableExtra("user");
		if (user != null) {
			this.realName = user.getRealName();
			this.idCard = user.getIdCard();
			this.date = user.getCertificationTime();
		}
		// A user with isCertification "1" but an empty idCard still gets the form.
		if (user != null && "1".equals(user.getIsCertification()) && !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
			initUIYiShiMing();
		} else {
			findViewById(R.id.rl_yi_shi_ming).setVisibility(View.GONE);
			findViewById(R.id.ll_wei_shi_ming).setVisibility(View.VISIBLE);
			etInputName = (EditText) findViewById(R.id.et_input_name);
			etInputCount = (EditText) findViewById(R.id.et_input_count);
			etInputPhoneNum = (EditText) findViewById(R.id.et_input_phone_num);
			TextView tvShiming = (TextView) findViewById(R.id.tv_shiming);
			TextView mainTitle = (TextView) findViewById(R.id.main_title);
			ImageView imgContentBack = (ImageView) findViewById(R.id.img_content_back);
			mainTitle.setText(getString(R.string.wode_shiming));
			imgContentBack.setOnClickListener(mOnClickListener);
			tvShiming.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * 加载已实名的UI
	 */
	private void initUIYiShiMing() {
		findViewById(R.id.rl_yi_shi_ming).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_wei_shi_ming).setVisibility(View.GONE);
		TextView mainTitle = (TextView) findViewById(R.id.main_title);
		ImageView imgContentBack = (ImageView) findViewById(R.id.img_content_back);
		mainTitle.setText(getString(R.string.wode_shiming));
		imgContentBack.setOnClickListener(mOnClickListener);
		TextView tvAuthenticatedName = (TextView) findViewById(R.id.tv_authenticated_name);
		TextView tvAuthenticatedNum = (TextView) findViewById(R.id.tv_authenticated_num);
		TextView tvAuthenticatedState = (TextView) findViewById(R.id.tv_authenticated_state);
		TextView tvAuthenticatedDate = (TextView) findViewById(R.id.tv_authenticated_date);
		TextView tvAuthenticatedMethod = (TextView) findViewById(R.id.tv_authenticated_method);
		tvAuthenticatedName.setText(realName);
		tvAuthenticatedNum.setText(idCard);
		tvAuthenticatedState.setText(getString(R.string.yi_shi_ming));
		if (!TextUtils.isEmpty(date)) {
			// Reformats a time such as "yyyy-MM-dd HH:mm:ss" into "yyyy/MM/dd".
			tvAuthenticatedDate.setText(TimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"));
		} else {
			// If no certification time is known, today's date is shown in the device's default
			// locale.
			tvAuthenticatedDate.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The scheme is checked for null before the comparison. Any intent without data skips the
		// whole return step.
		if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getScheme() != null
				&& "zspd".equals(getIntent().getData().getScheme())) {
			realName = SharePrefrenceUtils.get(mContext, "ali_name");
			idCard = SharePrefrenceUtils.get(mContext, "ali_num");
			// Sends the name, ID and certify id saved before the Alipay hand-off, not what the
			// form fields hold now.
			DataLoader.getInstance().authenticationReturn(Constants.getInstance().getToken(), realName, idCard,
					SharePrefrenceUtils.get(this, Constants.SP_CERTIFY_ID)).
					subscribe(new Action1<Data>() {
						@Override
						public void call(Data data) {
							Data maindata = Constants.getInstance().getData();
							// The global user is updated with the server's values only when both
							// the response and the global user exist. Otherwise the fields keep
							// the values read from preferences.
							if (data != null && maindata != null && maindata.getUser() != null) {
								realName = data.getRealName();
								maindata.getUser().setRealName(realName);
								idCard = data.getIdCard();
								maindata.getUser().setIdCard(idCard);
								date = data.getCertificationTime();
								maindata.getUser().setCertificationTime(date);
							}
							// The finished view is shown even when data is null.
							initUIYiShiMing();
							DialogUtils.getInstance().dismiss();
							// Saved values are cleared only on success. After an error they remain
							// for another attempt. So is the zspd link, so that a later resume does
							// not ask again.
							SharePrefrenceUtils.remove(ShiMingActivity.this, "ali_name");
							SharePrefrenceUtils.remove(ShiMingActivity.this, "ali_num");
							SharePrefrenceUtils.remove(ShiMingActivity.this, Constants.SP_CERTIFY_ID);
							getIntent().setData(null);
						}
					}, mErrorAction);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This handler is shared by both requests. It always dismisses the dialog first. A Fault with
	 * a non-empty msg shows that msg. A Fault with an empty msg falls through to the ApiException
	 * check and then to the generic failure text.
	 */
	private Action1<Throwable> mErrorAction = new Action1<Throwable>() {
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

}
