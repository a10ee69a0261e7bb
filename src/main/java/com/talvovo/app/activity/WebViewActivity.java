/*
 * Shows a web page in a WebView, choosing the title text and share icon from a "web_tag" extra and
 * loading the URL given in the "URL" extra. loadUrl configures the WebView, hides the progress bar
 * once loading finishes and exposes a JstoAndroid object to page scripts under the name "news".
 * Sharing can start from the title icon or from a page script calling share. Either way it opens a
 * bottom sheet whose buttons run through the same click listener as the rest of the screen, and
 * sharing itself requires a logged-in user. The lifecycle methods pause, resume and finally tear
 * down the WebView.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.LoginActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.HuoDong;
import com.talvovo.app.bean.News;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.DialogUtils;
import com.talvovo.app.wxapi.WXShareUtils;

public class WebViewActivity extends BaseActivity {
    private ProgressBar progressBar;
    private Activity mContext = this;
    private WebView webView;
    /**
     * Share title; set only by the gong_zhong_hao, huo_dong_gui_ze and nei_rong_xiang_qing tags,
     * and null otherwise.
     */
    private String hintTitle;
    private String mURL = "https://api.app-host.example/api/agreement.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.titleLucency(mContext);
        setContentView(R.layout.activity_web_view);
        // The initial field value is overwritten here by the extra even when no extra was sent;
        // only the zhu_ce_protocol branch sets the URL itself.
        mURL = getIntent().getStringExtra("URL");
        String web_tag = getIntent().getStringExtra("web_tag");
        webView = (WebView) findViewById(R.id.webview_protocol);
        TextView tvTitle = (TextView) findViewById(R.id.main_title);
        ImageView imgContentBack = (ImageView) findViewById(R.id.img_content_back);
        ImageView imgRight = (ImageView) findViewById(R.id.img_title_right);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.web_title);
        LinearLayout llKeFu = (LinearLayout) findViewById(R.id.ll_web_bottom_kefu);

        // Each tag is compared with the string constant first, so an absent tag simply matches
        // nothing and falls to the privacy-policy title at the end.
        if("gong_zhong_hao".equals(web_tag)){
            tvTitle.setText(getString(R.string.xiang_qing));
            hintTitle = "微信官方公众号";
            imgRight.setVisibility(View.VISIBLE);
        } else if("huo_dong_gui_ze".equals(web_tag)){
            tvTitle.setText(getString(R.string.huo_dong_gui_ze));
            // This tag expects a HuoDong object in the intent; its remark becomes the share title.
            HuoDong mHuoDong = (HuoDong) getIntent().getSerializableExtra(Constants.HUO_DONG);
            hintTitle = mHuoDong.getRemark();
            imgRight.setVisibility(View.VISIBLE);
        } else if("you_qing_ti_shi".equals(web_tag)){
            tvTitle.setText(getString(R.string.you_qing_ti_shi));
            imgRight.setVisibility(View.GONE);
        } else if("lun_bo_tu".equals(web_tag)){
            tvTitle.setText(getString(R.string.xiang_qing));
            imgRight.setVisibility(View.GONE);
        } else if("nei_rong_xiang_qing".equals(web_tag)){
            // This tag expects a News object; its title becomes the share title even though the
            // share icon stays hidden, so it only matters for script-triggered sharing.
            News news = (News) getIntent().getSerializableExtra(Constants.NEWS);
            hintTitle = news.getTitle();
            tvTitle.setText(getString(R.string.nei_rong_xiang_qing));
            imgRight.setVisibility(View.GONE);
        } else if("zhu_ce_protocol".equals(web_tag)){
            mURL = "https://api.app-host.example/api/agreement.html";
            tvTitle.setText(getString(R.string.zhu_ce_xie_yi));
            imgRight.setVisibility(View.GONE);
        } else if("notify_content".equals(web_tag)){
            tvTitle.setText(getString(R.string.xiang_qing));
            imgRight.setVisibility(View.GONE);
        } else if("rights_introduce".equals(web_tag)){
            tvTitle.setText(getString(R.string.quan_yi_shuo_ming));
            imgRight.setVisibility(View.GONE);
        } else if("zhao_dai_li".equals(web_tag)){
            tvTitle.setText(getString(R.string.zhao_dao_li));
            imgRight.setVisibility(View.GONE);
        } else if("wu_liao_detail".equals(web_tag)){
            tvTitle.setText(getString(R.string.shang_pin_xiang_qing));
            tvTitle.setTextColor(getResources().getColor(R.color.color333333));
            imgContentBack.setImageResource(R.mipmap.back_gray);
            llTitle.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            llKeFu.setVisibility(View.VISIBLE);
            llKeFu.setOnClickListener(mOnClickListener);
        } else {
            tvTitle.setText(getString(R.string.yin_si_zheng_ce));
            imgRight.setVisibility(View.GONE);
        }
        imgRight.setOnClickListener(mOnClickListener);
        imgContentBack.setOnClickListener(mOnClickListener);
        loadUrl(webView,mURL);
    }

    private void loadUrl(WebView webView, String mURL) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        // 8388608 bytes is 8 MiB (8 × 1024 × 1024) of application cache, stored in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8388608L);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling of HTTP resources on HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Both overrides defer to the default WebViewClient, which returns false, so links load
        // inside this WebView rather than being handed to another app.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is only hidden at 100 and is never shown again, so later navigations
                // show no progress; values below 100 go into the secondary progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setSecondaryProgress(newProgress);
                    progressBar.invalidate();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Page scripts can call news.share() to open the share sheet.
        webView.addJavascriptInterface(new JstoAndroid(), "news");

        webView.setFocusable(true);
        webView.loadUrl(mURL);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_title_right:
                    // The sheet's three buttons reuse this listener, so the cases below handle the
                    // choices; on this path login is checked only when a share target is tapped.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_share_news, null);
                    view.findViewById(R.id.img_share_wx).setOnClickListener(mOnClickListener);
                    view.findViewById(R.id.img_share_pyq).setOnClickListener(mOnClickListener);
                    view.findViewById(R.id.tv_cancle_share).setOnClickListener(mOnClickListener);

                    DialogUtils.getInstance().showBottomDialog(mContext,view,true);
                    break;
                //微信好友分享
                case R.id.img_share_wx:
                    if(Constants.getInstance().getData() == null){

                        startActivity(new Intent(mContext,LoginActivity.class));
                        return;
                    }
                    // This button passes 0 as the second argument and the one below passes 1; both
                    // share the current URL with hintTitle as the title.
                    WXShareUtils.getInstance().shareWebPage(mContext,0,mURL,hintTitle,"",null);
                    DialogUtils.getInstance().dismiss();
                    break;
                //微信朋友圈分享
                case R.id.img_share_pyq:

                    //如果用户没有登录，去登录页面
                    if(Constants.getInstance().getData() == null){
                        startActivity(new Intent(mContext,LoginActivity.class));
                        return;
                    }
                    WXShareUtils.getInstance().shareWebPage(mContext,1,mURL,hintTitle,"",null);
                    DialogUtils.getInstance().dismiss();
                    break;
                //取消分享
                case R.id.tv_cancle_share:
                    DialogUtils.getInstance().dismiss();
                    break;
                case R.id.img_content_back:
                    finishCurrentActivity();
                    break;
                case R.id.ll_web_bottom_kefu:
                    startActivity(new Intent(mContext,KeFuActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onResume() {

        if(webView != null){

            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        if(webView != null){

            webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one, which is why onResume resumes them.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Clients are detached before destroy so late callbacks no longer reach this activity.
            // The field is nulled so the onResume and onPause guards skip it.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public class JstoAndroid{
        @JavascriptInterface
        public void  share(){

            //如果用户没有登录，去登录页面
            if(Constants.getInstance().getData() == null){
                startActivity(new Intent(mContext,LoginActivity.class));
                return;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_share_news, null);
            view.findViewById(R.id.img_share_wx).setOnClickListener(mOnClickListener);
            view.findViewById(R.id.img_share_pyq).setOnClickListener(mOnClickListener);
            view.findViewById(R.id.tv_cancle_share).setOnClickListener(mOnClickListener);
            DialogUtils.getInstance().showBottomDialog(mContext,view,true);
        }
    }
}
