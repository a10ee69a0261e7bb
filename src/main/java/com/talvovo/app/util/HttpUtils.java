/*
 * Turns the app's server API into callback-style methods on one shared instance. Most request
 * methods build a GET URL from BASE_URL, an endpoint path and key=value pairs, run httpGet on a
 * new Thread, and deliver the outcome on the Activity's UI thread. httpGet and httpPost both end
 * in readStream, which yields a Response holding the HTTP status and body, or code -1 and an
 * exception message. parse maps the body to Message: a code of 200 calls OnRespnse.success, 1000
 * in many methods calls Constants.getInstance().exit(true), and other codes toast msg and call
 * failed. Image upload posts multipart data through writeStream, and Glide helpers load images
 * from BASE_URL.
 */
package com.talvovo.app.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.EmptySignature;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Message;
import com.talvovo.app.bean.News;
import com.talvovo.app.bean.Product;
import com.talvovo.app.bean.Share;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Used for both the connect and the read timeout in httpGet and httpPost. Both setters take
     * milliseconds, so each phase may wait up to 5 seconds before the request ends as a Response
     * with code -1.
     */
    private static final int CONNECT_TIME_OUT = 5000;

    /**
     * The single shared instance, created by the first getInstance call. The constructor is
     * private, so callers cannot build another one.
     */
    private static HttpUtils mHttpUtils;

    /**
     * Prefix joined to the endpoint paths below, to NEWS_URL and to the server-relative image
     * paths, so the host is set in this one place.
     */
    private static final String BASE_URL = "https://api.app.example";

    /**
     * Static, unlike the other paths, but joined to BASE_URL the same way in getLunboImg.
     */
    private static final String URL_GET_LUNBO_IMG = "/api/v2/images";

    /**
     * Endpoint paths. A request method concatenates BASE_URL, one of these, a question mark and a
     * query string built from the key names further down.
     */
    private final String URL_SMS = "/api/v2/vcode";
    private final String URL_REGISTER = "/api/v2/register";
    private final String URL_LOGIN = "/api/v2/login";
    private final String URL_SMS_LOGIN = "/api/v2/phonelogin";
    private final String URL_EDIT_PASSWORD = "/api/v2/editPassword";
    private final String URL_EXIT_LOGIN = "/api/v2/IntegralexitLogin";
    private final String URL_GET_USER_MSG = "/api/v2/getUserMsg";
    private final String URL_UPDATE_HEADIMG = "/api/v2/UpdateUserheaderImg";
    private final String URL_UPLOAD_HEADIMG = "/api/v2/file/upload";
    private final String URL_ADD_BAODAN = "/api/v2/baodanAdd";
    private final String URL_GET_BAODAN_LIST = "/api/v2/getBaodanState";
    private final String URL_GET_NEWS = "/api/v2/news";
    private final String URL_GET_NEW_CLASS = "/api/v2/newsClass";
    private final String URL_GET_NEWS_CLASS_AND_LIST = "/api/v2/open/newsClassSeach";
    private final String URL_GET_BULLETINLIST = "/api/v2/getBulletinList";
    private final String URL_GET_BANK_LIST = "/api/v2/open/bankList";
    private final String URL_GET_NEWS_CONTENT = "/api/v2/newsContent";
    private final String URL_GET_DUIHUAN_LIUCHENG = "/api/banks.html";
    private final String URL_GET_BAODAN_XIANGQING = "/api/v2/BaodanXiangqingtwo";
    private final String URL_GET_BANK_INFO = "/api/v2/conversion";
    private final String URL_USERALIUPDATE = "/api/v2/userAliUpdate";
    private final String URL_SHARE = "/api/v2/share";

    private final String URL_USER_UPGRADE = "/api/v2/userUpGrade";

    private final String URL_GETYONGHUSHENGJI = "api/v2/getYonghuShengji";

    private final String URL_PROFIT = "/api/v2/my_profit";
    private final String URL_PAY_PROFIT = "/api/v2/pay_profit";
    private final String URL_PAY_RECORD_LIST = "/api/v2/pay_recordList";
    private final String URL_TEAM = "/api/v2/myteam";
    private final String URL_TEAM_DETAIL = "/api/v2/mylower";
    private final String URL_PAYOUT = "/api/v2/payout";
    private final String URL_GET_DAILI_PRICE = "/api/v2/getDailiPrice";

    /**
     * Query parameter names. Values are appended after them as key=value pairs joined with &. Only
     * some methods pass a value through Uri.encode first, and the rest append it as given.
     */
    private final String USERNAME = "username";
    private static final String TELPHONE = "telphone";
    private final String PASSWORD = "password";
    private final String VCODE = "vcode";
    private final String K = "k";
    private final String NEW_PASSWORD = "newpassword";
    private static final String TYPE = "type";
    private final String TOKEN = "token";
    private final String HEAD_IMG = "header_img";
    private final String NAME = "name";
    private final String BANK_ID = "bankId";
    private final String GOODS_ID = "goodsId";
    private final String STATE = "state";
    private final String PAGE_SIZE = "pageSize";
    private final String CLASS_NAME = "class_name";
    private final String NEWS_ID = "id";
    private final String FANGSHIID = "fangshiId";
    private final String ALINUM = "alinum";
    private final String ALINAME = "aliname";
    private static final String INVITER_CODE = "inviter_code";

    private final String TOTAL_AMOUNT = "total_amount";

    private final String BAODAN_CONTENT = "baodanContent";
    private final String GOODS_NUM = "goodsNum";
    private final String REMARK = "remark";

    private final String NEWS_CLASS_ID = "news_classId";

    private final String PAGE = "page";

    /**
     * Pieces of the multipart body written by writeStream. Each part opens with twoHyphens +
     * boundary + end, and the body closes with twoHyphens + boundary + twoHyphens + end. The same
     * boundary text goes into the Content-Type header in httpPost, so the two uses must stay
     * identical.
     */
    String end = "\r\n";
    String twoHyphens = "--";
    String boundary = "---------------------------823928434";

    public static final int STATE_DAISHENHE = 0; //0待审核，1已审核，2已拒绝
    public static final int STATE_YISHENHE = 1; //0待审核，1已审核，2已拒绝
    public static final int STATE_YIJVJUE = 2; //0待审核，1已审核，2已拒绝

    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_PHONELOGIN = "phonelogin";
    public static final String TYPE_EDITPASSWORD = "editpassword";

    public static final String GET_LUNBOIMG_CLASS_NAME = "首页幻灯";

    /**
     * Full news page address up to the id= key. A caller appends a news id to complete it, and no
     * request is made here.
     */
    public static final String NEWS_URL = BASE_URL+"/api/newsShowOpen.html?id=";

    private HttpUtils() {
    }

    /**
     * Lazily creates the shared instance. The second null check inside the class lock stops two
     * threads that both passed the first check from each building an instance.
     */
    public static HttpUtils getInstance() {
        if (mHttpUtils == null) {
            synchronized (HttpUtils.class) {
                if (mHttpUtils == null) {
                    mHttpUtils = new HttpUtils();
                }
            }
        }
        return mHttpUtils;
    }

    /**
     * Requests an SMS code for a phone number and a type value; both are appended unencoded. The
     * body is parsed on the worker thread and only the result crosses to the UI thread. Unlike
     * most methods here there is no code-1000 branch, so any non-200 reply toasts the server's msg
     * (when one was parsed) and calls failed.
     */
    public void getsms(final Activity context, final OnRespnse onRespnse, String phone, final String type) {
        final String getSmsUrl = BASE_URL + URL_SMS + "?" + TELPHONE + "=" + phone + "&" + TYPE + "=" + type;
        // A fresh Thread per request, because HttpURLConnection blocks and Android rejects network
        // calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response httpGet = httpGet(getSmsUrl);
                final Message message = parse(httpGet);
                // runOnUiThread posts the outcome back, so the callbacks and ToastUtils run on the
                // main thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked only after the network call, so a null callback still sends the
                        // request; only the result is dropped.
                        if (onRespnse == null) return;
                        // A null message means the body did not parse as JSON, for example the
                        // exception text from a local failure. That case skips the toast but still
                        // calls failed.
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Registers an account. username, password and inviterCode go through Uri.encode, which keeps
     * null as null, and TextUtils.isEmpty treats null as empty. The four if blocks cover every mix
     * of empty and non-empty username and inviterCode, so exactly one sets the URL, and only
     * non-empty values are sent. Example: username "amy" with inviterCode "" matches the first
     * block, giving ?username=amy&telphone=…&vcode=…&password=…&k=… with no inviter_code key.
     */
    public void register(final Activity context, final OnRespnse onRespnse, String username, String telephone, String sms, String password, String inviterCode, String k) {
        username = Uri.encode(username);
        password = Uri.encode(password);
        inviterCode = Uri.encode(inviterCode);
        // Placeholder only; one of the four exhaustive branches below always overwrites it.
        String getRegistUrl = "";

        if (TextUtils.isEmpty(inviterCode) && !TextUtils.isEmpty(username)) {
            getRegistUrl = BASE_URL + URL_REGISTER + "?" + USERNAME + "=" + username + "&" + TELPHONE + "=" + telephone + "&" + VCODE + "=" + sms + "&" + PASSWORD + "=" + password + "&" + K + "=" + k;
        }

        // Inviter code without a username: the username key is left out and inviter_code goes in
        // before k.
        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(inviterCode)) {
            getRegistUrl = BASE_URL + URL_REGISTER + "?" + TELPHONE + "=" + telephone + "&" + VCODE + "=" + sms + "&" + PASSWORD + "=" + password + "&" + INVITER_CODE + "=" + inviterCode + "&" + K + "=" + k;
        }

        // Both supplied: the only branch that sends username and inviter_code together.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(inviterCode)) {
            getRegistUrl = BASE_URL + URL_REGISTER + "?" + USERNAME + "=" + username + "&" + TELPHONE + "=" + telephone + "&" + VCODE + "=" + sms + "&" + PASSWORD + "=" + password + "&" + INVITER_CODE + "=" + inviterCode + "&" + K + "=" + k;
        }

        // Neither supplied: the minimal query with just telphone, vcode, password and k.
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(inviterCode)) {
            getRegistUrl = BASE_URL + URL_REGISTER + "?" + TELPHONE + "=" + telephone + "&" + VCODE + "=" + sms + "&" + PASSWORD + "=" + password + "&" + K + "=" + k;
        }
        // Final copy so the anonymous Runnable can capture it, since getRegistUrl is reassigned
        // above.
        final String finalGetRegistUrl = getRegistUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(finalGetRegistUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In this method the body is parsed on the UI thread after the response
                        // crosses over. The callbacks that result are the same as when parsing
                        // happens on the worker thread.
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 账号登录
     * @param context
     * @param onRespnse
     * @param phone
     * @param password
     */
    public void login(final Activity context, final OnRespnse onRespnse, String phone, String password) {
        // Password login: only the password is Uri.encoded, and the phone is appended as given. As
        // in getsms, there is no code-1000 branch, so every non-200 code reaches the toast and
        // failed.
        password = Uri.encode(password);
        final String getLoginUrl = BASE_URL + URL_LOGIN + "?" + TELPHONE + "=" + phone + "&" + PASSWORD + "=" + password;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response httpGet = httpGet(getLoginUrl);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 验证码登录
     * @param context
     * @param onRespnse
     * @param phone
     * @param sms
     * @param k
     */
    public void smsLogin(final Activity context, final OnRespnse onRespnse, String phone, String sms, String k) {
        // Login by phone and verification code; phone, sms and k are all appended unencoded. The
        // outcome is handled like login, with any non-200 code, 1000 included, going to the toast
        // and failed.
        final String getRegistUrl = BASE_URL + URL_SMS_LOGIN + "?" + TELPHONE + "=" + phone + "&" + VCODE + "=" + sms  + "&" + K + "=" + k;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response httpGet = httpGet(getRegistUrl);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询报单信息
     * @param context
     * @param onRespnse
     * @param token
     * @param bankId
     * @param fangShiId
     */
    public void getBaodanInfo(final Activity context, final OnRespnse onRespnse, String token, String bankId, String fangShiId) {
        // Token query by bankId and fangShiId, all appended unencoded. From here on most methods
        // add a middle branch: code 1000 calls Constants.getInstance().exit(true) and then neither
        // success nor failed, so a caller waiting for a callback gets none in that case.
        final String getBaoDanInfoUrl = BASE_URL + URL_GET_BAODAN_XIANGQING + "?" + TOKEN + "=" + token + "&" + BANK_ID + "=" + bankId  + "&" + FANGSHIID + "=" + fangShiId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getBaoDanInfoUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询报单列表
     * @param context
     * @param onRespnse
     * @param token
     * @param baodanState
     */
    public void getBaodanList(final Activity context, final OnRespnse onRespnse, String token, String baodanState) {
        // baodanState is sent unencoded under the state key. For example, token T and state "1"
        // yield …/api/v2/getBaodanState?token=T&state=1.
        final String getBaoDanListUrl = BASE_URL + URL_GET_BAODAN_LIST + "?" + TOKEN + "=" + token + "&" + STATE + "=" + baodanState;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getBaoDanListUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Only builds and returns the address carrying token, bankId and fangShiId. No request is
     * sent, and the values are concatenated as given.
     */
    public String getDuiHuanLiuChengUrl(String token, String bankId, String fangShiId){
        String getBankInfoUrl = BASE_URL + URL_GET_DUIHUAN_LIUCHENG + "?" + TOKEN + "=" + token + "&" + BANK_ID + "=" + bankId  + "&" + FANGSHIID + "=" + fangShiId;
        return getBankInfoUrl;
    }

    /**
     * 查询银行信息
     * @param context
     * @param onRespnse
     * @param token
     * @param bankId
     */
    public void getBankInfo(final Activity context, final OnRespnse onRespnse, String token, String bankId) {
        // Reads the reply twice on the worker thread. parse fills the Message; then the raw body
        // is re-read with org.json, and its data.baodanList is turned into a List<Product> by
        // fastjson and attached through setProductList. If that second pass throws JSONException,
        // the error is printed and the Message keeps only what parse produced.
        final String getBankInfoUrl = BASE_URL + URL_GET_BANK_INFO + "?" + TOKEN + "=" + token + "&" + BANK_ID + "=" + bankId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getBankInfoUrl);
                Message message = parse(httpGet);
                // The second pass runs only when the body text is non-empty; a local failure with
                // a null exception message skips it.
                if (!TextUtils.isEmpty(httpGet.message)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(httpGet.message);
                        // data is turned back into text and re-parsed so that baodanList can be
                        // handed to fastjson as a JSON array string.
                        JSONObject dataJsonObject = new JSONObject(jsonObject.get("data").toString());
                        List<Product> productList = JSON.parseArray(dataJsonObject.get("baodanList").toString(), Product.class);
                        message.getData().setProductList(productList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * 查询新闻
     * @param context
     * @param onRespnse
     * @param token
     * @param pageSize
     */
    public void getNews(final Activity context, final OnRespnse onRespnse, String token, String pageSize) {
        // Token plus page size, sent as pageSize; parsing happens on the worker thread before the
        // shared 200 / 1000 / other branching.
        final String getNewsUrl = BASE_URL + URL_GET_NEWS + "?" + TOKEN + "=" + token + "&" + PAGE_SIZE + "=" + pageSize;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getNewsUrl);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询新闻详情
     * @param context
     * @param onRespnse
     * @param token
     * @param id
     */
    public void getNewsContent(final Activity context, final OnRespnse onRespnse, String token, String id) {
        // Fetches one item by id, sent under the id key; the Message is parsed on the UI thread.
        final String getBulletinListUrl = BASE_URL + URL_GET_NEWS_CONTENT + "?" + TOKEN + "=" + token + "&" + NEWS_ID + "=" + id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getBulletinListUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询轮播图
     * @param context
     * @param onRespnse
     * @param token
     * @param className
     */
    public void getLunboImg(final Activity context, final OnRespnse onRespnse, String token, String className) {
        // Token plus className under the class_name key, appended unencoded, then the shared 200 /
        // 1000 / other branching.
        final String getlunboUrl = BASE_URL + URL_GET_LUNBO_IMG + "?" + TOKEN + "=" + token + "&" +  CLASS_NAME + "=" + className;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getlunboUrl);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询银行列表
     * @param context
     * @param onRespnse
     * @param token
     * @param pageSize
     */
    public void getBankList(final Activity context, final OnRespnse onRespnse, String token, String pageSize) {
        // Builds its query from pageSize alone on the open bankList path, then applies the usual
        // branching.
        final String getBulletinListUrl = BASE_URL + URL_GET_BANK_LIST + "?" + PAGE_SIZE + "=" + pageSize;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getBulletinListUrl);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询用户信息
     * @param context
     * @param onRespnse
     * @param token
     */
    public void getUserMsg(final Activity context, final OnRespnse onRespnse, String token) {
        // Token-only query. parse runs on the UI thread, and the callbacks follow the 200 / 1000 /
        // other pattern.
        final String getUserMsgUrl = BASE_URL + URL_GET_USER_MSG + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getUserMsgUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);

                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询新闻分类
     * @param context
     * @param onRespnse
     * @param token
     */
    public void getNewClass(final Activity context, final OnRespnse onRespnse, String token) {
        // Token-only query whose failure branch differs slightly. The toast appears only when msg
        // is non-empty, so a reply with a blank msg reaches failed without any message on screen.
        final String getNewClassUrl = BASE_URL + URL_GET_NEW_CLASS + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getNewClassUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);

                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null&&!TextUtils.isEmpty(message.getMsg())) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }



    /**
     * 查询新闻分类及列表
     * @param context
     * @param onRespnse
     * @param newsClassId
     * @param page 对应分类的哪一页
     */
    public void getNewsClassAndList(final Activity context, final OnRespnse onRespnse, String newsClassId, String page) {
        // Sends news_classId and page with no token. On the UI thread it also reads
        // data.newsClassList from the raw body into a List<News> and stores it through
        // setPopularNewsList before the callbacks run.
        final String getNewClassUrl = BASE_URL + URL_GET_NEWS_CLASS_AND_LIST + "?" + NEWS_CLASS_ID + "=" + newsClassId + "&" + PAGE + "=" + page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getNewClassUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);


                        // A missing data or newsClassList key makes org.json throw JSONException.
                        // The catch below prints it, and the Message stays as parse built it.
                        if (httpGet.message != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(httpGet.message);
                                if (jsonObject.get("data")!=null) {
                                    JSONObject dataJsonObject = new JSONObject(jsonObject.get("data").toString());
                                    if (dataJsonObject.get("newsClassList")!=null) {
                                        List<News> newsList = JSON.parseArray(dataJsonObject.get("newsClassList").toString(), News.class);
                                        message.getData().setPopularNewsList(newsList);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * 支付宝信息
     * @param context
     * @param onRespnse
     * @param token
     */
    public void UserAliUpdate(final Activity context, final OnRespnse onRespnse, String token, String aliname, String alinum) {
        // Only aliname is Uri.encoded; alinum and token are appended as given. When nothing
        // parsed, a local failure (code -1) shows a fixed check-the-network toast, while a
        // non-JSON server reply shows nothing before failed.
        aliname = Uri.encode(aliname);
        final String UserAliUpdateUrl = BASE_URL + URL_USERALIUPDATE + "?" + TOKEN + "=" + token + "&" + ALINAME + "=" + aliname + "&" + ALINUM + "=" + alinum;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(UserAliUpdateUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);

                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message!=null){
                                ToastUtils.showShort(context, message.getMsg());
                            }else if (httpGet.code==-1) {
                                ToastUtils.showShort(context, "请检查网络重试");
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 加载图片
     * @param context
     * @param imgUrl 图片链接
     * @param imageView
     */
    public void loadImg(Context context, String imgUrl, ImageView imageView){
        // Loads BASE_URL + imgUrl, so imgUrl must be a server-relative path. EmptySignature adds
        // nothing to the cache key, so caching depends on the URL alone. DiskCacheStrategy.ALL
        // stores both the fetched data and the decoded result.
        RequestOptions requestOptions = new RequestOptions().signature(EmptySignature.obtain()).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(BASE_URL +imgUrl).apply(requestOptions).into(imageView);
    }

    /**
     * 加载本地图片
     * @param context
     * @param imgUrl 图片链接
     * @param imageView
     */
    public void loadLocalImg(Context context, String imgUrl, ImageView imageView){
        // Same Glide options as loadImg, but the path or URL reaches Glide unchanged, with no
        // BASE_URL prefix.
        RequestOptions requestOptions = new RequestOptions().signature(EmptySignature.obtain()).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(imgUrl).apply(requestOptions).into(imageView);
    }

    /**
     * 加载头像
     * @param context
     * @param imgUrl 图片链接
     * @param imageView
     */
    public void loadToxiang(Context context, String imgUrl, ImageView imageView){
        // Server-relative like loadImg, but only the decoded resource is disk-cached (RESOURCE),
        // and R.drawable.touxiang shows until the image arrives.
        RequestOptions requestOptions = new RequestOptions().signature(EmptySignature.obtain()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.touxiang);
        Glide.with(context).load(BASE_URL +imgUrl).apply(requestOptions).into(imageView);
    }


    /**
     * 用户升级
     * @param context
     * @param onRespnse
     * @param token
     */
    public void userUpGrade(final Activity context, final OnRespnse onRespnse, String token, String totalAmount) {
        // Sends the token and totalAmount, the amount appended as text. For example, token T and
        // "99.00" give …/api/v2/userUpGrade?token=T&total_amount=99.00.
        final String UserAliUpdateUrl = BASE_URL + URL_USER_UPGRADE + "?" + TOKEN + "=" + token + "&" + TOTAL_AMOUNT + "=" + totalAmount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(UserAliUpdateUrl);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 收益返现总额
     * @param context
     * @param onRespnse
     * @param token
     */
    public void getProfit(final Activity context, final OnRespnse onRespnse, String token) {
        // Token-only query parsed on the UI thread, with the standard three-way outcome.
        final String getProfitUrl = BASE_URL + URL_PROFIT + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getProfitUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);

                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 累计打款和待打款数
     * @param context
     * @param onRespnse
     * @param token
     */
    public void payProfit(final Activity context, final OnRespnse onRespnse, String token) {
        // Token-only query to the pay_profit path, parsed on the UI thread.
        final String getPayProfitUrl = BASE_URL + URL_PAY_PROFIT + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getPayProfitUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);

                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Token-only query to the pay record list path. Unlike payProfit, it parses on the worker
     * thread; the callbacks are the same.
     */
    public void payRecordList(final Activity context, final OnRespnse onRespnse, String token) {
        final String getPayProfitUrl = BASE_URL + URL_PAY_RECORD_LIST + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getPayProfitUrl);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询団队
     * @param context
     * @param onRespnse
     * @param token
     */
    public void getTeam(final Activity context, final OnRespnse onRespnse, String token) {
        // Token-only query to the myteam path, with the standard branching.
        final String getTeamUrl = BASE_URL + URL_TEAM + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getTeamUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);

                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * 获取团队详情
     * @param context
     * @param onRespnse
     * @param token
     */
    public void getTeamDetail(final Activity context, final OnRespnse onRespnse, String token) {
        // Token-only query to the mylower path. It differs from getTeam only in the endpoint.
        final String getTeamDetail = BASE_URL + URL_TEAM_DETAIL + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getTeamDetail);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);

                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 自助提现
     * @param context
     * @param onRespnse
     * @param token
     */
    public void payOut(final Activity context, final OnRespnse onRespnse, String token) {
        // Sends only the token to the payout path and parses on the worker thread before the
        // standard branching.
        final String getProfitUrl = BASE_URL + URL_PAYOUT + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getProfitUrl);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Token-only query to the getDailiPrice path, parsed on the worker thread.
     */
    public void getDailiPrice(final Activity context, final OnRespnse onRespnse, String token) {
        final String getDailiPrice = BASE_URL + URL_GET_DAILI_PRICE + "?" + TOKEN + "=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getDailiPrice);
                final Message message = parse(httpGet);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 获得图片连接动态
     * @param imgUrl
     * @return
     */
    public String getImageUrl(String imgUrl) {
        // Plain concatenation with no separator check. "/upload/a.jpg" becomes BASE_URL +
        // "/upload/a.jpg", while "upload/a.jpg" joins directly onto the host text.
        return BASE_URL + imgUrl;
    }

    /**
     * 添加报单
     * @param context
     * @param onRespnse
     * @param token
     * @param bankId
     * @param goodsId
     * @param goodsNum
     * @param baodanContent
     * @param remark
     */
    public void addBaodan(final Activity context, final OnRespnse onRespnse, String token, String bankId, String goodsId, String goodsNum, String baodanContent, String remark) {
        // baodanContent and remark are Uri.encoded; token, bankId, goodsId and goodsNum are not.
        // Up to three later if blocks rebuild the URL, each replacing the previous one, so the
        // both-set check must stay last. Example: content "x" and remark "" keep the second URL,
        // ending &baodanContent=x. Content "" and remark "y" end with &remark=y. Both set reach
        // the last block, which carries both keys.
        baodanContent = Uri.encode(baodanContent);
        remark = Uri.encode(remark);
        String getExitUrl = BASE_URL + URL_ADD_BAODAN + "?" + TOKEN + "=" + token + "&" + BANK_ID + "=" + bankId + "&" + GOODS_ID + "=" + goodsId+ "&" + GOODS_NUM + "=" + goodsNum;

        if (!TextUtils.isEmpty(baodanContent)) {
            getExitUrl = BASE_URL + URL_ADD_BAODAN + "?" + TOKEN + "=" + token + "&" + BANK_ID + "=" + bankId + "&" + GOODS_ID + "=" + goodsId+ "&" + GOODS_NUM + "=" + goodsNum +  "&" + BAODAN_CONTENT + "=" + baodanContent;
        }

        if (!TextUtils.isEmpty(remark)) {
            getExitUrl = BASE_URL + URL_ADD_BAODAN + "?" + TOKEN + "=" + token + "&" + BANK_ID + "=" + bankId + "&" + GOODS_ID + "=" + goodsId+ "&" + GOODS_NUM + "=" + goodsNum +  "&" + REMARK + "=" + remark;
        }


        if (!TextUtils.isEmpty(remark)&&!TextUtils.isEmpty(baodanContent)) {
            getExitUrl = BASE_URL + URL_ADD_BAODAN + "?" + TOKEN + "=" + token + "&" + BANK_ID + "=" + bankId + "&" + GOODS_ID + "=" + goodsId+ "&" + GOODS_NUM + "=" + goodsNum + "&" + BAODAN_CONTENT + "=" + baodanContent + "&" + REMARK + "=" + remark;
        }


        // Final copy for the Runnable, since getExitUrl is reassigned above.
        final String finalGetExitUrl = getExitUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(finalGetExitUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 查询公告列表
     * @param context
     * @param onRespnse
     * @param token
     * @param className
     */
    public void getGetBulletinlist(final Activity context, final OnRespnse onRespnse, String token, String className) {
        // Token plus className under class_name, parsed on the UI thread, with the standard
        // branching.
        final String getBulletinListUrl = BASE_URL + URL_GET_BULLETINLIST + "?" + TOKEN + "=" + token + "&" + CLASS_NAME + "=" + className;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(getBulletinListUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 修改头像
     * @param context
     * @param onRespnse
     * @param token
     * @param headimg
     * @param username
     */
    public void updateHeadimg(final Activity context, final OnRespnse onRespnse, String token,String headimg,String username){
        // Picks the query keys by null checks, not by emptiness. A null headimg or username drops
        // that key, while an empty string is still sent as key=. Uri.encode keeps a null username
        // null, so the checks below still see it. Example: headimg "/a.png" and username null give
        // ?token=T&header_img=/a.png.
        username = Uri.encode(username);
        String getupdateHeadUrl = BASE_URL+URL_UPDATE_HEADIMG+"?"+TOKEN+"="+token+"&"+HEAD_IMG+"="+headimg+"&"+NAME+"="+username;

        if (headimg==null){
            getupdateHeadUrl = BASE_URL+URL_UPDATE_HEADIMG+"?"+TOKEN+"="+token+"&"+NAME+"="+username;
        }
        if (username==null){
            getupdateHeadUrl = BASE_URL+URL_UPDATE_HEADIMG+"?"+TOKEN+"="+token+"&"+HEAD_IMG+"="+headimg;
        }



        // Placed after the single-null checks so that, with both null, it overrides them and
        // leaves only the token.
        if (headimg==null&&username==null){
            getupdateHeadUrl = BASE_URL+URL_UPDATE_HEADIMG+"?"+TOKEN+"="+token;
        }

        final String finalGetupdateHeadUrl = getupdateHeadUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(finalGetupdateHeadUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 上传文件
     * @param context
     * @param onResponse
     * @param imgsPath
     */
    public void uploadeImgFile(final Activity context, final OnRespnse onResponse, final List<String> imgsPath) {
        // Posts the files listed in imgsPath as one multipart request through httpPost. The reply
        // is read with fastjson directly instead of parse: its code goes into a new Message, and
        // its data value, taken as a string, goes into Data.setImgUrls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpPost = httpPost(BASE_URL + URL_UPLOAD_HEADIMG, imgsPath);

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.alibaba.fastjson.JSONObject jsonObject = null;
                        try {
                            // A body that fastjson cannot parse throws a RuntimeException. It is
                            // caught here, so jsonObject stays null.
                            jsonObject = JSON.parseObject(httpPost.message);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // A missing or unparsable body, including the text of a local failure,
                        // ends here with failed and no toast.
                        if (jsonObject==null){
                            if (onResponse != null) onResponse.failed();
                            return;
                        }
                        Message message = new Message();
                        message.setCode(jsonObject.getInteger("code"));
                        Data data = new Data();
                        // getString keeps whatever data holds as text, so the caller receives the
                        // raw value rather than a parsed list.
                        data.setImgUrls(jsonObject.getString("data"));

                        message.setData(data);
                        if (onResponse == null) return;
                        if (message.getCode() == 200) {
                            onResponse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            ToastUtils.showShort(context, message.getMsg());
                            onResponse.failed();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 登出
     * @param context
     * @param onRespnse
     * @param token
     */
    public void exitLogin(final Activity context, final OnRespnse onRespnse, String token){
        // Token-only logout. When nothing parsed and the request failed locally (code -1), it
        // calls Constants.getInstance().exit(false) before failed, in contrast to the exit(true)
        // used for code 1000.
        String getExitUrl = BASE_URL+URL_EXIT_LOGIN+"?"+TOKEN+"="+token;
        final String finalGetExitUrl = getExitUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(finalGetExitUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }else if (httpGet.code==-1){
                                Constants.getInstance().exit(false);
                            }
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 修改密码
     * @param context
     * @param onRespnse
     */
    public void editPassword(final Activity context, final OnRespnse onRespnse, String username, String newpassword, String vcode, String k){
        // Only newpassword is Uri.encoded. The username argument is sent under the telphone key,
        // and vcode and k are appended as given.
        newpassword = Uri.encode(newpassword);
        String getEditpwUrl = BASE_URL+URL_EDIT_PASSWORD+"?"+TELPHONE+"="+username+"&"+NEW_PASSWORD+"="+newpassword+"&"+VCODE+"="+vcode+"&"+K+"="+k;
        final String finalGetEditpwUrl = getEditpwUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response httpGet = httpGet(finalGetEditpwUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = parse(httpGet);
                        if (onRespnse == null) return;
                        if (message != null && message.getCode() == 200) {
                            onRespnse.success(message);
                        } else if (message!=null&&message.getCode()==1000){
                            Constants.getInstance().exit(true);
                        }else {
                            if (message != null) {
                                ToastUtils.showShort(context, message.getMsg());
                            }
                            onRespnse.failed();

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 分享
     * @param context
     * @param onRespnse
     */
    public void share(final Activity context, final OnRespnse onRespnse){
        // Calls the share path with no parameters and reads the body itself instead of using
        // parse.
        String getEditpwUrl = BASE_URL+URL_SHARE;
        final String finalGetEditpwUrl = getEditpwUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = httpGet(finalGetEditpwUrl);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Message is always created, but its Data is set only when the body
                        // yields share data. A successful call can therefore deliver a Message
                        // with no Data.
                        Message message = new Message();
                        Data data = new Data();
                        // The body must be non-empty and contain the text code before its
                        // top-level share array is parsed into a List<Share>.
                        if (!TextUtils.isEmpty(response.message) && response.message.contains("code")) {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.message);
                            data.setShare(JSON.parseArray(jsonObject.get("share").toString(), Share.class));
                            message.setData(data);
                        }
                        if (onRespnse == null) return;
                        // Success depends on the HTTP status, not on a JSON code. For example, a
                        // 500 reply whose body contains code still goes to failed.
                        if (response != null && response.code == 200) {
                            onRespnse.success(message);
                        } else {
                            // On failure, the raw body or the exception text is shown as the
                            // toast.
                            ToastUtils.showShort(context, response.message);
                            onRespnse.failed();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Callback pair for the request methods. Each call of those methods invokes at most one of the
     * two, and only on the UI thread through Activity.runOnUiThread.
     */
    public interface OnRespnse{
        public void success(Message msg);
        public void failed();
    }

    /**
     * Opens a connection left at the default GET method and lets readStream send the request and
     * collect the body. An Exception from URL parsing, connecting or reading becomes a Response
     * with code -1 and the exception message as its text, so callers get a Response instead of a
     * thrown error.
     */
    private Response httpGet(String httpurl){
        HttpURLConnection connection = null;

        try {
            URL url = new URL(httpurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIME_OUT);
            connection.setReadTimeout(CONNECT_TIME_OUT);
            // setDoInput(true) is already HttpURLConnection's default; it marks that the reply
            // will be read.
            connection.setDoInput(true); // Allow Inputs
            // Applies to API levels 14 to 18, above HONEYCOMB_MR2 and below KITKAT. On those
            // levels the request asks for the connection to be closed instead of kept open for
            // reuse.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                connection.setRequestProperty("Connection", "close");
            }
            // readStream runs inside the try, so any Exception it does not catch itself also ends
            // here as code -1.
            return readStream(connection);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Response response = new Response();
            response.message = e.getMessage();
            response.code = -1;
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            Response response = new Response();
            response.message = e.getMessage();
            response.code = -1;
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            Response response = new Response();
            response.message = e.getMessage();
            response.code = -1;
            return response;
        } finally {
            // Runs after readStream has returned, so the body is already stored in the Response
            // when the connection is dropped.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * getResponseCode sends the request if it has not gone out yet. A 200 status reads the normal
     * input stream and any other status reads the error stream. The body is decoded as UTF-8, one
     * char at a time, into a StringBuilder. If reading throws IOException, the builder is cleared
     * and the error stream is tried; if that also fails, the result is code -1 with the exception
     * message.
     */
    private Response readStream(HttpURLConnection connection) {
        Response response = new Response();
            BufferedReader mReader = null;
        StringBuilder mStringBuilder = new StringBuilder();
        InputStream dataIn = null;
        try {
            // Blocks until the status line arrives, bounded by the read timeout set by the caller.
            if (connection.getResponseCode() == 200) {
                dataIn = connection.getInputStream();
            } else {
                dataIn = connection.getErrorStream();
            }
            // The charset is fixed to UTF-8 whatever the server declares in its headers.
            mReader = new BufferedReader(new InputStreamReader(dataIn, "UTF-8"));

            int cur;
            // read returns one char per call, or -1 at end of stream; the int is cast back to char
            // before appending.
            while ((cur = mReader.read()) != -1) {
                mStringBuilder.append((char) cur);
            }

            // The code is set only after the whole body is read, so a failure partway through
            // leaves it for the catch blocks to fill.
            response.code = connection.getResponseCode();
            response.message = mStringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response.code = -1;
            response.message = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mReader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
                // Cleared so that text read from the first stream before the failure does not end
                // up ahead of the error body.
                mStringBuilder.setLength(0);
                int cur;
                while ((cur = mReader.read()) != -1) {
                    mStringBuilder.append((char) cur);
                }
                response.code = connection.getResponseCode();
                response.message = mStringBuilder.toString();
            } catch (IOException e1) {
                response.message = e1.getMessage();
                response.code = -1;
                e1.printStackTrace();
            } catch (Exception e1) {
                response.message = e1.getMessage();
                response.code = -1;
                e1.printStackTrace();
            }



        } finally {
            // Closing the reader also closes the stream beneath it; the caller still disconnects
            // the connection afterwards.
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Writes a multipart body for imgPaths. Each file gets a boundary line, a Content-Disposition
     * header with the field name file1 and the file's base name, a type line, a blank line, the
     * raw bytes and a CRLF; one closing boundary follows the last file. Returns null when writing
     * succeeds, so httpPost goes on to read the reply. On IOException it returns a Response read
     * from the error stream, or code -1 if that read fails too.
     */
    private Response writeStream(HttpURLConnection connection, List<String> imgPaths) {
        //文件
        DataOutputStream dos = null;
        try {
            for (String imagePath : imgPaths){   //多张图片
                dos = new DataOutputStream(connection.getOutputStream());
                // 写入分段头
                dos.writeBytes(twoHyphens + boundary + end);
                // Every part uses the same field name, file1, so several images arrive as repeated
                // parts under one name, each with the filename from getImageName.
                dos.writeBytes("Content-Disposition: form-data; name=\"file1\"; filename=\"" + getImageName(imagePath) + "\"" + end);
                dos.writeBytes("Content_Typt: image/jpeg" + end);
                // The blank line ends the part headers; the file bytes follow directly.
                dos.writeBytes(end);
                // 读取文件
                FileInputStream fin = new FileInputStream(imagePath);
                // Files are copied in 1024-byte chunks. A 2500-byte image takes reads of 1024,
                // 1024 and 452 bytes before read returns -1.
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length;
                while ((length = fin.read(buffer)) != -1) {
                    dos.write(buffer, 0, length);
                }
                fin.close();

                // CRLF after the bytes, so the next delimiter starts on its own line.
                dos.writeBytes(end);
            }
            // The trailing twoHyphens mark this as the closing delimiter that ends the whole body.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

            dos.flush();

        } catch (IOException e) {
            e.printStackTrace();

            Response response = null;

            try {
                response = new Response();

                // When writing fails, the server may already have answered, so its error body is
                // read and returned as the reply.
                BufferedReader mReader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
                StringBuilder mStringBuilder = new StringBuilder();
                int cur;
                while ((cur = mReader.read()) != -1) {
                    mStringBuilder.append((char) cur);
                }
                // The status comes from the server, so this Response carries a real HTTP code
                // rather than -1.
                response.code = connection.getResponseCode();
                response.message = mStringBuilder.toString();
            } catch (IOException ex) {
                response = new Response();
                response.message = ex.getMessage();
                response.code = -1;
                ex.printStackTrace();
            } catch (Exception ex) {
                response = new Response();
                response.message = ex.getMessage();
                response.code = -1;
                ex.printStackTrace();
            }

            return response;

        } finally {
            // Closing dos ends the streamed body before httpPost hands the connection to
            // readStream.
            if (dos != null){
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // null tells the caller to read the server's reply
        return null;
    }

    /** The reply as a Message; null when it is no JSON, e.g. the error text of a failed connection. */
    private static Message parse(Response response) {
        try {
            // fastjson maps the body's fields onto Message by name. Its parse errors are
            // RuntimeExceptions, which the catch turns into the null result.
            return JSON.parseObject(response.message, Message.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns the text after the last '/'. "/sdcard/DCIM/a.jpg" gives "a.jpg", and a path with no
     * slash comes back whole; this is the filename sent in the part header.
     */
    private String getImageName(String imagePath) {
        String[] strs = imagePath.split("/");
        return strs[strs.length - 1];
    }

    /**
     * Sets up a multipart POST whose Content-Type carries the boundary that writeStream writes,
     * sends the body, and then reads the reply with readStream unless writeStream already returned
     * a Response. Exceptions become code -1 Responses as in httpGet, and the connection is
     * disconnected in finally.
     */
    private Response httpPost(String httpurl, List<String> imgPaths) {

        HttpURLConnection connection = null;
        try {
            URL url = new URL(httpurl);
            connection = (HttpURLConnection) url.openConnection();
            // POST is set explicitly, whereas httpGet relies on the default GET.
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIME_OUT);
            connection.setReadTimeout(CONNECT_TIME_OUT);
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            // setDoOutput(true) enables getOutputStream, which writeStream needs for the request
            // body.
            connection.setDoOutput(true);

            // A chunk length of 0 selects HttpURLConnection's default chunk size. The body is
            // streamed as it is written instead of being buffered to work out a Content-Length.
            connection.setChunkedStreamingMode(0);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                connection.setRequestProperty("Connection", "close");
            }

            Response response = writeStream(connection, imgPaths);//发送数据
            // null from writeStream means the body went out and the reply has not been read yet.
            return response == null ? readStream(connection) : response;//发出请求并获取返回数据

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Response response = new Response();
            response.message = e.getMessage();
            response.code = -1;
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            Response response = new Response();
            response.message = e.getMessage();
            response.code = -1;
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            Response response = new Response();
            response.message = e.getMessage();
            response.code = -1;
            return response;
        }finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Result of one exchange. code is the HTTP status, or -1 when the request failed before a
     * status could be read. message is the body text or, on failure, the exception message, which
     * can be null.
     */
    public class Response {
        public String message;
        public Integer code;
    }




}
