/*
 * Decides, on launch, whether the user must first accept the terms shown in a dialog, or can go
 * straight on to the main screen. onCreate checks a stored consent flag. If it is not set,
 * onCreate inflates the protocol view, turns two ranges of its text into links that click through
 * CustomUrlSpan, and shows it as a dialog. Tapping agree stores the flag and calls startApp.
 * Tapping refuse only shows a toast, so the dialog stays up. startApp waits one second, restores
 * saved login data if it has a token, opens MainActivity and leaves this screen.
 */
package com.talvovo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvovo.app.activity.WebViewActivity;
import com.talvovo.app.bean.Data;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.util.SharePrefrenceUtils;
import com.talvovo.app.util.ToastUtils;
import com.talvovo.app.view.CustomUrlSpan;

public class LauncherActivity extends BaseActivity {
    private Activity mContext = this ;
    private TextView tvRefuse, tvAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.titleLucency(mContext);
        setContentView(R.layout.activity_launcher);

        // Registers an id with the shared api object in Constants; onDestroy unregisters it, so
        // the registration lasts as long as this activity.
        Constants.api.registerApp("WECHAT_APP_ID");

        // In this file the flag is set only when agree is tapped, so the dialog returns on every
        // launch until the user agrees.
        if (!SharePrefrenceUtils.getIsFirstLogin(mContext)) {
            View content = LayoutInflater.from(mContext).inflate(R.layout.protocol, null);
            tvRefuse = content.findViewById(R.id.tv_refuse);
            tvAgree = content.findViewById(R.id.tv_agree);
            TextView text = content.findViewById(R.id.tv_tixing);
            interceptHyperLink(text);
            tvRefuse.setOnClickListener(mOnClickListener);
            tvAgree.setOnClickListener(mOnClickListener);
            DialogUtils.getInstance().showCentermDialog(mContext, content, false);
        } else {
            startApp();
        }
    }

    /**
     * Adds two fixed links to the dialog text, then swaps every http or https URLSpan for a
     * CustomUrlSpan over the same range. Text that is not Spannable is left without links.
     */
    private void interceptHyperLink(TextView tvTip) {
        // The movement method is what makes link spans react to taps in a TextView.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());// 处理果html内容中的超链接
        CharSequence text = tvTip.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvTip.getText();
            String str1 = "https://api.app.example/api/privacy.html";
            String str2 = "https://api.app.example/api/agreement.html";
            // 84 to 90 and 91 to 97 are fixed character offsets into the layout's text. That text
            // must be at least 97 characters long, or setSpan throws an IndexOutOfBoundsException.
            sp.setSpan(new URLSpan(str1), 84, 90, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new URLSpan(str2), 91, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Collects every URLSpan over the whole text, including any the layout text already
            // carried, not only the two added above.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            // The builder copies the text with its spans. CustomUrlSpan then takes each link's
            // place over its exact range, so clicks go through it.
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
            for (URLSpan uri : urls) {
                String url = uri.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    spannableBuilder.removeSpan(uri);
                    CustomUrlSpan span = new CustomUrlSpan(this, url);
                    // Start and end are read from sp, not the builder, because the span has just
                    // been removed from the builder but is still attached in sp.
                    spannableBuilder.setSpan(span, sp.getSpanStart(uri), sp.getSpanEnd(uri), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            tvTip.setText(spannableBuilder);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_agree:
                    // Persisting consent means the next launch takes the startApp branch in
                    // onCreate directly.
                    SharePrefrenceUtils.putIsFirstLogin(mContext);
                    startApp();
                    break;
                case R.id.tv_refuse:
                    ToastUtils.showShort(mContext, "需要您同意后才能继续使用指上派兑提供的服务");
                    break;
                case R.id.tv_protocol:
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("web_tag", "zhu_ce_protocol");
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 启动APP调用
     */
    private void startApp() {
        // A no-argument Handler posts to the current thread's looper, here the main thread, and
        // the Runnable runs after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Data data = SharePrefrenceUtils.getData(mContext);
                // Saved data is restored only if it has a non-empty token; otherwise MainActivity
                // starts with nothing set in Constants.
                if (null != data && !TextUtils.isEmpty(data.getToken())) {
                    Constants.getInstance().setData(data);
                }
                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                intent.putExtra(Constants.START_APP_TAG, true);
                startActivity(intent);
                finishCurrentActivity();
            }
        }, 1000);//延迟1秒
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerApp call in onCreate.
        Constants.api.unregisterApp();
    }
}
