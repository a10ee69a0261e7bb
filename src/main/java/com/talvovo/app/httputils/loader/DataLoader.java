/*
 * Wraps the app's HTTP API in one shared client object. A private Retrofit interface declares each
 * endpoint, its form fields and its response shape. Each public wrapper calls that interface,
 * passes the resulting Observable through the inherited observe, and maps it with DataLoad,
 * MessageLoad or GoodsInfoLoad, matching the declared shape: BaseResponse, a bare LinkedTreeMap or
 * ResponseGoodsInfo. Callers reach the wrappers through getInstance, which creates the loader and
 * its service proxy once. shareNumUp is the only method that subscribes by itself; the others hand
 * the Observable back to the caller.
 */
package com.talvovo.app.httputils.loader;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Share;
import com.talvovo.app.bean.UploadeImageBean;
import com.talvovo.app.bean.WuLiaoItem;
import com.talvovo.app.httputils.RetrofitServiceManager;
import com.talvovo.app.httputils.httpbean.BaseResponse;
import com.talvovo.app.httputils.httpbean.ResponseGoodsInfo;
import com.talvovo.app.httputils.httpload.DataLoad;
import com.talvovo.app.httputils.httpload.GoodsInfoLoad;
import com.talvovo.app.httputils.httpload.MessageLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;
import rx.functions.Actions;
import rx.functions.Func1;

/**
 * Holds no per-user state: the token and other identifiers are passed into each method and
 * forwarded as form fields, so the single shared instance can serve every caller. observe is not
 * declared here and is inherited through ObjectLoader.
 */
public class DataLoader extends ObjectLoader{

    /**
     * Each path begins with '/', which makes Retrofit resolve it against the host root of its base
     * URL and drop any path segment the base URL carries. That is why the /api/v2 and /api/v3
     * prefixes are written out in full here.
     */
    private static final String URL_LOGIN = "/api/v2/login";             //登录
    private static final String URL_SMS = "/api/v2/vcode";              //获取短信验证码
    private static final String URL_REGISTER = "/api/v2/register";          //注册
    private static final String URL_GET_USER_MSG = "/api/v2/getUserMsg";        //刷新用户信息
    private static final String URL_GET_BULLETINLIST = "/api/v2/open/broadcastList"; //获取轮播公告信息
    private static final String URL_UPLOAD_HEADIMG = "/api/v2/file/upload";     // 图片上传
    private static final String URL_UPDATA = "/api/v2/open/version";       //检查更新
    private static final String URL_GET_LUNBO_OPEN_IMG = "/api/v2/open/images"; //获取首页轮播
    private static final String URL_GET_NEWS_OPEN = "/api/v2/open/news"; //获取资讯
    private static final String URL_GET_BANK_LIST = "/api/v2/open/bankList"; //获取所有积分信息
    private static final String URL_GET_BANK_INFO = "/api/v3/conversion"; //获取兑换信息
    private static final String URL_GET_BAODAN_XIANGQING = "/api/v2/BaodanXiangqingtwo"; //报单信息获取
    /**
     * Both addBaodanByImage and addBaodanByRemark post to this path with the same fields except
     * the last one, which is sent as baodanContent by the first and as remark by the second.
     */
    private static final String URL_ADD_BAODAN = "/api/v3/baodanAdd"; //图片报单
    /**
     * getPriceList reads this path with a GET and parses it straight into a LinkedTreeMap of Share
     * lists, not wrapped in BaseResponse.
     */
    private static final String URL_SHARE = "/api/v3/share"; //天梯价格
    /**
     * This is the target of queryCouponInfo, whose service method posts token and id here rather
     * than to URL_QUERY_COUPON_INFO.
     */
    private static final String URL_TO_RECEIVE_LIST = "/api/v3/toReceiveList"; //获取红包信息
    private static final String URL_USER_UPGRADE = "/api/v3/userUpGrade"; //用户升级
    private static final String URl_HUO_DONG_BAO_MING = "/api/v2/huodongBao"; //活动报名
    private static final String URL_HUO_DONG_LIST = "/api/v2/huodongList"; //活动列表
    private static final String URL_HUO_DONG_ZHOU_QI_LIST = "/api/v2/huodongTypeList"; //活动周期列表
    private static final String URL_HUO_DONG_TRADE = "/api/v2/huodongTrade";  //活动详情
    private static final String URL_LING_QU_HONG_BAO = "/api/v2/updateRewardType";  //领取红包
    private static final String URL_GET_NEWS_CLASS_AND_LIST = "/api/v2/open/newsClassSeach";  //获取新闻类型及列表
    private static final String URL_EXIT_LOGIN = "/api/v2/IntegralexitLogin";  //退出登录
    private static final String URL_GET_DAILI_PRICE = "/api/v2/getDailiPrice";  //得到代理价格和信息
    private static final String URL_EDIT_PASSWORD = "/api/v2/editPassword";  //修改密码
    private static final String URL_TEAM = "/api/v3/myteam";  //获得团队信息
    private static final String URL_TEAM_DETAIL = "/api/v3/mylower";  //获取团队详情
    private static final String URL_PAY_RECORD = "/api/v2/pay_record";  //申请打款记录
    private static final String URL_PAY_RECORD_LIST = "/api/v2/pay_recordList";  //申请打款记录列表
    private static final String URL_MY_BILL_LIST = "/api/v2/myBillList";  //个人账单
    private static final String URL_GET_BAODAN_LIST = "/api/v2/getBaodanState";  //获取我的报单列表
    private static final String URL_AUTHENTICATION = "/api/v2/authentication";  //老的阿里实名认证
    private static final String URL_AUTHENTICATION_RETURN = "/api/v2/authenticationReturn";  //新的阿里实名认证
    private static final String URL_SMS_LOGIN = "/api/v2/phonelogin";   //短信登录
    private static final String URL_SHARE_NUM_UP = "/api/v2/open/shareNumUp";   //分享成功
    private static final String URL_NEW_HUO_DONG = "/api/v2/huodongT";  //获取新活动图片
    /**
     * This path is not a Retrofit endpoint. Only getDuiHuanLiuChengUrl uses it, appending it to a
     * fixed host to build a web page address with query parameters.
     */
    private static final String URL_GET_DUIHUAN_LIUCHENG = "/api/banks.html";  //获取兑换流程网络访问地址
    private static final String URL_SIGN_IN = "/api/v2/getDayMoney";   //签到
    private static final String URL_GET_DATA_SIGN_IN = "/api/v2/queryDayMoney";   //查询当天签到信息
    private static final String URL_QUERY_GOODS_INFO = "/api/v3/queryGoodsInfo"; //获取物料信息
    private static final String URL_HOMEPAGE_POPUPS = "/api/v3/homePopups"; //首页弹窗提示
    private static final String URL_UPDATE_HEADIMG = "/api/v2/UpdateUserheaderImg"; //更新头像
    /**
     * This is the target of queryCoupon, the service method behind queryCouponList.
     */
    private static final String URL_QUERY_COUPON_INFO = "/api/v3/queryCouponInfo"; //查询优惠券列表
    private static final String URL_BUY_COUPON = "/api/v3/buyCoupon"; //购买优惠券

    //验证码获取接口使用类型
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_PHONELOGIN = "phonelogin";
    public static final String TYPE_EDITPASSWORD = "editpassword";

    //获取图片时所用的类名
    public static final String GET_LUNBOIMG_CLASS_NAME = "首页幻灯";
    public static final String GET_SHARE_MU_BAN = "分享模板";

    //请求参数key
    private static final String TYPE = "type";
    /**
     * Retrofit annotation arguments must be compile-time constants, so any key used inside
     * DataService annotations has to stay a static final String. Only the later service methods
     * refer to these constants, while the earlier ones spell the same names as literals. Editing a
     * value here therefore changes the wire name only where the constant is referenced.
     */
    private static final String CLASS_NAME = "class_name";
    private static final String PAGE = "page";
    private static final String PAGE_SIZE = "pageSize";
    private static final String ID_CARD = "idCard";
    private static final String HEAD_IMG = "header_img";
    private static final String NAME = "name";
    private static final String VCODE = "vcode";
    private static final String K = "k";
    private static final String PHONE = "phone";
    private static final String BANK_ID = "bankId";
    private static final String GOODS_ID = "goodsId";
    private static final String GOODS_NUM = "goodsNum";
    private static final String INTEGRALS_TOTAL = "integralsTotal";
    private static final String REMARK = "remark";
    private static final String FANGSHIID = "fangshiId";
    private static final String BAODAN_CONTENT = "baodanContent";
    private static final String TOTAL_AMOUNT = "total_amount";
    private static final String HUODONG_ID = "huodong_id";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String T_AMOUNT = "t_amount";
    private static final String SOURCE_ID = "sourceId";
    private static final String REAL_NAME = "realName";
    private static final String CERTIFY_ID = "CertifyId";
    private static final String STATE = "state";
    private static final String UNDER_WAY = "underway";
    private static final String PASSWORD = "password";
    private static final String NEW_PASSWORD = "newpassword";
    private static final String TELPHONE = "telphone";
    private static final String ID = "id";
    private static final String GET_DATE = "getDate";
    private static final String THAT_VERY_DAY = "thatVeryDay";
    private static final String AMOUNT = "amount";
    private static final String NEWS_CLASS_ID = "news_classId";
    private static final String IS_CHECK = "isCheck";
    private static final String COUPON_ID = "couponId";
    private static final String COUPON_TYPE = "couponType";
    private static final String COUPON_NAME = "couponName";
    private static final String PRICE = "price";

    //提交服务器账户类型
    public static final String OS_ANDROID = "Android";
    /**
     * userAliUpdate uses this as a form field name and always pairs it with the value OS_ANDROID.
     */
    private static final String OS = "os";

    //报单状态属性
    public static final String STATE_DAISHENHE = "0";
    public static final String STATE_YISHENHE = "1";
    public static final String STATE_YIJVJUE = "2";

    /**
     * This is the field name for the login token. The later service methods use this constant,
     * while the earlier ones write the same token literal, so both produce the same form field.
     */
    private static final  String TOKEN = "token";
    /**
     * volatile is required for the double-checked locking in getInstance. Without it, another
     * thread could see a non-null reference before the constructor and the mDataService
     * initializer have finished.
     */
    private static volatile DataLoader mDataLoader;
    /**
     * The proxy is created once, when the singleton is constructed, and every request method
     * shares it. Each call on it only builds a new Observable for that one request.
     */
    private DataService mDataService = RetrofitServiceManager.getInstance().createService(DataService.class);

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each constructing a loader.
     */
    public static DataLoader getInstance(){
        if (mDataLoader == null){
            synchronized (DataLoader.class){
                if (mDataLoader == null){
                    mDataLoader = new DataLoader();
                }
            }
        }
        return mDataLoader;
    }

    //登录
    public Observable<Data> login(String telphone, String password){
        // Most wrappers follow this pattern: the service method describes the POST, observe wraps
        // the Observable, and DataLoad<Data> maps each emitted BaseResponse<Data>. The type
        // argument given to DataLoad fixes the element type of the returned Observable. Retrofit
        // omits any form field whose argument is null instead of sending it empty.
        return observe(mDataService.login(telphone,password)).map(new DataLoad<Data>());
    }

    //获取短信验证码
    public Observable<Data> getsms(String telphone, String type){
        return observe(mDataService.getsms(telphone,type)).map(new DataLoad<Data>());
    }

    //注册
    public Observable<Data> regist(String telphone, String password, String vcode,String k){
        return observe(mDataService.regist(telphone,password,vcode,k)).map(new DataLoad<Data>());
    }

    //刷新用户信息
    public Observable<Data> getUserMsg(String token){
        return observe(mDataService.getUserMsg(token)).map(new DataLoad<Data>());
    }

    //获取轮播公告信息
    public Observable<Data> getGetBulletinlist(){
        // This request and the version check below are GETs with no parameters, not even a token.
        return observe(mDataService.getGetBulletinlist()).map(new DataLoad<Data>());
    }

    //检查更新
    public Observable<Data> getNewVersion(){
        return observe(mDataService.getNewVersion()).map(new DataLoad<Data>());
    }


    //获取首页轮播图片
    public Observable<Data> getLunboImg(String className){
        // className is sent as the class_name field. GET_LUNBOIMG_CLASS_NAME and GET_SHARE_MU_BAN
        // hold values for it.
        return observe(mDataService.getLunboImg(className)).map(new DataLoad<Data>());
    }

    //获取所有积分银行
    public Observable<Data> getBankList(String pageSize){
        // Only pageSize is sent, with no page field, unlike getOpenNews.
        return observe(mDataService.getBankList(pageSize)).map(new DataLoad<Data>());
    }

    //获取资讯
    public Observable<Data> getOpenNews(String page,String pageSize){
        return observe(mDataService.getOpenNews(page,pageSize)).map(new DataLoad<Data>());
    }

    //获取新图片
    public Observable getNewHuoDong(String token){
        // This returns a raw Observable whose items are Strings typed as Object. The
        // BaseResponse<Data> skips DataLoad entirely, and the anonymous Func1 keeps only its img
        // field.
        return observe(mDataService.getNewHuoDong(token)).map(new Func1<BaseResponse, String>() {
            @Override
            public String call(BaseResponse baseResponse) {
                // The Data payload and any status fields are dropped unchecked. The emitted value
                // is whatever img holds, which is null if the response never set it.
                return baseResponse.img;
            }
        });
    }

    //获取首页弹窗提示
    public Observable<LinkedTreeMap<String, String>> getHomePopups(String token, String isCheck){
        // The service method parses the whole response body into a LinkedTreeMap of String keys
        // and values with no BaseResponse wrapper, and MessageLoad maps that map to the same type.
        // isCheck is sent unchanged as the isCheck field.
        return observe(mDataService.getHomePopups(token,isCheck)).map(new MessageLoad<LinkedTreeMap<String, String>>());
    }

    //短信登录
    public Observable<Data> smsLogin(String telphone, String vcode, String k){
        // Like regist, this sends telphone, vcode and k, but without a password.
        return observe(mDataService.smsLogin(telphone,vcode,k)).map(new DataLoad<Data>());
    }

    //分享成功通知
    public void shareNumUp(String id){
        // The call subscribes right here with empty onNext and onError actions, so the result is
        // discarded and failures are swallowed. Passing an onError also keeps RxJava 1 from
        // throwing OnErrorNotImplementedException when the request fails. The Subscription is not
        // kept, so the request cannot be cancelled, and callers get no signal either way.
        observe(mDataService.shareNumUp(id)).subscribe(Actions.empty(), Actions.empty());
    }

    /**
     * 获取兑换信息
     */

    public Observable<Data> getBankInfo(String token, String bankId){
        return observe(mDataService.getBankInfo(token,bankId)).map(new DataLoad<Data>());
    }

    //获取该报单信息
    public Observable<Data> getBaodanInfo(String token, String bankId, String fangshiId){
        // bankId and fangshiId are the same pair that getDuiHuanLiuChengUrl puts in its query
        // string, where the second one is taken from its type argument.
        return observe(mDataService.getBaodanInfo(token,bankId,fangshiId)).map(new DataLoad<Data>());
    }

    /**
     * 上传图片报单图片
     */
    public Observable<ArrayList<UploadeImageBean>> uploadeImgFile(List<String> filePaths){

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM sets the body's content type to multipart/form-data; without it, OkHttp's builder
        // defaults to multipart/mixed.
        builder.setType(MultipartBody.FORM);
        // Each path in the list becomes one part, in list order, so the server receives the files
        // in the order the caller listed them.
        for (int i = 0; i<filePaths.size(); i++){
            // Files are not read here. A RequestBody made from a File streams its content only
            // when the request body is written, so a missing or unreadable path shows up as a
            // request failure rather than in this method.
            File file = new File(filePaths.get(i));
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // All parts share the form name file, so they arrive as repeated file fields.
            // file.getName() keeps only the last path segment, so for example /sdcard/a/b.jpg is
            // sent as b.jpg.
            builder.addFormDataPart("file", file.getName(), requestFile);
        }
        // With an empty filePaths list no part is added, and MultipartBody.Builder.build() throws
        // IllegalStateException here, before any Observable exists. A null list already fails in
        // the loop with a NullPointerException. The BaseResponse is mapped to a list of
        // UploadeImageBean.
        return observe(mDataService.uploadeImgFile(builder.build())).map(new DataLoad<ArrayList<UploadeImageBean>>());
    }

    //图片报单
    public Observable<LinkedTreeMap<String, String>> addBaodanByImage(String token,
                                 String bankId,
                                 String goodsId,
                                 String goodsNum,
                                 String integralsTotal,
                                 String baodanContent){
        // Image and text reports share one endpoint and one way of handling the response, with
        // baodanContent sent as a single string form field.
        return observe(mDataService.addBaodanByImage(token,bankId,goodsId,goodsNum,
                integralsTotal,baodanContent)).map(new MessageLoad<LinkedTreeMap<String, String>>());
    }

    //描述报单
    public Observable<LinkedTreeMap<String, String>> addBaodanByRemark(String token,
                                String bankId,
                                String goodsId,
                                String goodsNum,
                                String integralsTotal,
                                String remark){
        // This differs from addBaodanByImage only in sending the text as the remark field instead
        // of baodanContent.
        return observe(mDataService.addBaodanByRemark(token,bankId,goodsId,goodsNum,
                integralsTotal,remark)).map(new MessageLoad<LinkedTreeMap<String, String>>());
    }

   //获取天梯价格
    public Observable<LinkedTreeMap<String, List<Share>>> getPriceList(){
        // The request is a GET with no parameters and no token, and MessageLoad receives the
        // parsed map directly.
        return observe(mDataService.getPriceList()).map(new MessageLoad<LinkedTreeMap<String, List<Share>>>());
    }

    //用户升级
    public Observable<Data> userUpGrade(String token, String total_amount){
        // total_amount travels as text, and the caller's string is forwarded without formatting or
        // validation.
        return observe(mDataService.userUpGrade(token,total_amount)).map(new DataLoad<Data>());
    }

    //获取活动列表
    public Observable<Data> getHuoDongList(String token, String page){
        return observe(mDataService.getHuoDongList(token,page)).map(new DataLoad<Data>());
    }

    //活动报名
    public Observable<LinkedTreeMap<String, String>> baoMingHuoDong(String token, String huoDongId){
        // huoDongId is sent under the field name huodong_id.
        return observe(mDataService.baoMingHuoDong(token,huoDongId)).map(new MessageLoad<LinkedTreeMap<String, String>>());
    }

    //获取活动周期列表
    public Observable<Data> getHuoDongZhouQiList(String token, String huodong_id){
        // Unlike the other wrappers, DataLoad is applied to the service Observable first, so
        // observe receives the already mapped Observable<Data> instead of the BaseResponse stream.
        return observe(mDataService.getHuoDongZhouQiList(token,huodong_id).map(new DataLoad<Data>()));
    }

    //获取活动详情
    public Observable<Data> getHuoDongTrade(String token, String huodong_id, String page, String startTime, String endTime){

        // This uses the same ordering as getHuoDongZhouQiList, with DataLoad applied before
        // observe. startTime and endTime are forwarded as given, with no format check.
        return observe(mDataService.getHuoDongTrade(token, huodong_id, page,
                 startTime, endTime).map(new DataLoad<Data>()));
    }

    //领取红包
    public Observable<Data> lingQuHongBao(String token, String id, String t_amount){
        // id and t_amount are forwarded as form fields with the same names.
        return observe(mDataService.lingQuHongBao(token, id,t_amount)).map(new DataLoad<Data>());
    }


    //获取新闻类型及列表
    public Observable<Data> getNewsClassAndList(String news_classId, String page){
        return observe(mDataService.getNewsClassAndList(news_classId,page)).map(new DataLoad<Data>());
    }

    //退出登录
    public Observable<LinkedTreeMap<String, String>> exitLogin(String token){
        // Unlike login, the response has no BaseResponse wrapper: the body is read as a string map
        // and passed to MessageLoad.
        return observe(mDataService.exitLogin(token)).map(new  MessageLoad<LinkedTreeMap<String, String>>());
    }

    //获取代理价格
    public Observable<Data> getDailiPrice(String token){
        return observe(mDataService.getDailiPrice(token)).map(new DataLoad<Data>());
    }

    //修改密码
    public Observable<LinkedTreeMap<String, String>> editPassword(String telphone, String newPassword, String vcode, String k){
        // The new password is sent under the field newpassword (NEW_PASSWORD) together with
        // telphone, vcode and k, while regist sends its password as password.
        return observe(mDataService.editPassword(telphone,newPassword,vcode,k)).map(new MessageLoad<LinkedTreeMap<String, String>>());
    }

    //获取团队信息
    public Observable<Data> getTeam(String token){
        return observe(mDataService.getTeam(token)).map(new DataLoad<Data>());
    }

    //获取团队详情
    public Observable<Data> getTeamDetail(String token){
        return observe(mDataService.getTeamDetail(token)).map(new DataLoad<Data>());
    }

    //申请打款
    public Observable<LinkedTreeMap<String, String>> payRecord(String token, String underway){
        // underway is forwarded under the field name underway, and the reply is read as a bare
        // string map.
        return observe(mDataService.payRecord(token,underway)).map(new MessageLoad<LinkedTreeMap<String, String>>());
    }

    //申请打款列表
    public Observable<Data> payRecordList(String token, String page){
        return observe(mDataService.payRecordList(token,page)).map(new DataLoad<Data>());
    }

    //个人账单
    public Observable<Data> getMyBillList(String token, String sourceId, String page){
        // sourceId is sent as the sourceId field (SOURCE_ID) along with page.
        return observe(mDataService.getMyBillList(token,sourceId,page)).map(new DataLoad<Data>());
    }

    //我的报单列表
    public Observable<Data> getBaodanList(String token, String state, String page){
        return observe(mDataService.getBaodanList(token,state,page)).map(new DataLoad<Data>());
    }

    //老的阿里实名认证
    public Observable<Data> userAliUpdate(String token, String realName, String idCard, String phone){
        // The caller cannot choose the platform: OS_ANDROID is always added as the os field,
        // making five fields in all.
        return observe(mDataService.userAliUpdate(token,realName,idCard,phone,OS_ANDROID)).map(new DataLoad<Data>());
    }

    //新的阿里实名认证
    public Observable<Data> authenticationReturn(String token, String realName, String idCard, String certifyId){
        // certifyId is sent under the capitalised field name CertifyId, the same text as
        // CERTIFY_ID, although the service method writes it as a literal.
        return observe(mDataService.authenticationReturn(token,realName,idCard,certifyId)).map(new DataLoad<Data>());
    }

    //更新头像
    public Observable<LinkedTreeMap<String, String>> updateHeadimg(String token, String header_img, String name){
        // header_img and name are sent together, so updating the picture also submits whatever
        // name value is passed.
        return observe(mDataService.updateHeadimg(token,header_img,name)).map(new MessageLoad<LinkedTreeMap<String, String>>());
    }

    //查询每日签到信息
    public Observable<Data> queryDayMoney(String token){
        return observe(mDataService.queryDayMoney(token)).map(new DataLoad<Data>());
    }

    //签到
    public Observable<Data> signIn(String token, String thatVeryDay, String amount, String getDate){
        // The four values are forwarded unchanged as token, thatVeryDay, amount and getDate.
        return observe(mDataService.signIn(token,thatVeryDay,amount,getDate)).map(new DataLoad<Data>());
    }

    /**
     * 获取兑换流程网络访问页面
     */
    public  static String  getDuiHuanLiuChengUrl(String token,String bankId,String type){
        // This builds an absolute address on a fixed host instead of going through Retrofit, so it
        // does not depend on the service's base URL. The values are concatenated without encoding,
        // so callers must pass URL-safe text, and a null argument becomes the text null. The type
        // argument goes out as fangshiId; for example, token t1, bankId 5 and type 2 give a query
        // of ?token=t1&bankId=5&fangshiId=2 after the fixed host and URL_GET_DUIHUAN_LIUCHENG.
        return  "https://api.shop.example" + URL_GET_DUIHUAN_LIUCHENG + "?token=" + token +"&bankId=" + bankId +"&fangshiId=" + type;
    };

    //查询物料信息
    public Observable<List<WuLiaoItem>> queryGoodsInfo (){
        // This is the only call parsed as ResponseGoodsInfo, so it is paired with GoodsInfoLoad
        // rather than DataLoad. It is a GET without a token.
        return  observe(mDataService.queryGoodsInfo()).map(new GoodsInfoLoad<List<WuLiaoItem>>());
    }


    //查询优惠券列表
    public Observable<JsonObject> queryCouponList (String token){
        // The payload comes back as a Gson JsonObject, the DataLoad type argument, and field
        // access is left to the caller.
        return  observe(mDataService.queryCoupon(token)).map(new DataLoad<JsonObject>());
    }
    //查询收益情况
    public Observable<Data> queryCouponInfo (String token,String id){
        // Despite its name, this method's service call posts token and id to URL_TO_RECEIVE_LIST.
        return  observe(mDataService.queryCouponInfo(token,id)).map(new DataLoad<Data>());
    }

    //购买优惠券
    public Observable<Data> buyCoupon (String token,String price,String couponId,String couponType,String couponName){
        // price, couponId, couponType and couponName are each forwarded as separate string fields,
        // under the constants of the same names.
        return  observe(mDataService.buyCoupon(token,price,couponId,couponType,couponName)).map(new DataLoad<Data>());
    }


    private interface DataService{
        //登录
        @FormUrlEncoded
        @POST(URL_LOGIN)
        Observable<BaseResponse<Data>> login(@Field("telphone")String telphone, @Field("password")String password);

        //获取短信验证码
        @FormUrlEncoded
        @POST(URL_SMS)
        Observable<BaseResponse<Data>> getsms(@Field("telphone")String telphone, @Field("type")String type);

        //注册
        @FormUrlEncoded
        @POST(URL_REGISTER)
        Observable<BaseResponse<Data>> regist(@Field("telphone")String telphone, @Field("password")String password,
                                  @Field("vcode")String vcode,
                                  @Field("k")String k);

        //刷新信息
        @FormUrlEncoded
        @POST(URL_GET_USER_MSG)
        Observable<BaseResponse<Data>> getUserMsg(@Field("token")String token);

        //获取轮播公告信息
        @GET(URL_GET_BULLETINLIST)
        Observable<BaseResponse<Data>> getGetBulletinlist();

        //检查更新
        @GET(URL_UPDATA)
        Observable<BaseResponse<Data>> getNewVersion();

        //获取首页轮播图片
        @FormUrlEncoded
        @POST(URL_GET_LUNBO_OPEN_IMG)
        Observable<BaseResponse<Data>> getLunboImg(@Field("class_name")String className);

        //获取所有积分信息
        @FormUrlEncoded
        @POST(URL_GET_BANK_LIST)
        Observable<BaseResponse<Data>> getBankList(@Field("pageSize")String pagesize);

        //获取资讯
        @FormUrlEncoded
        @POST(URL_GET_NEWS_OPEN)
        Observable<BaseResponse<Data>> getOpenNews(@Field("page")String page, @Field("pageSize")String pageSize);

        //获取新图片
        @FormUrlEncoded
        @POST(URL_NEW_HUO_DONG)
        Observable<BaseResponse<Data>> getNewHuoDong(@Field("token")String token);

        //获取首页弹窗提示
        @FormUrlEncoded
        @POST(URL_HOMEPAGE_POPUPS)
        Observable<LinkedTreeMap<String, String>> getHomePopups(@Field("token")String token, @Field("isCheck")String isCheck);

        //短信登录
        @FormUrlEncoded
        @POST(URL_SMS_LOGIN)
        Observable<BaseResponse<Data>> smsLogin(@Field("telphone")String telphone, @Field("vcode")String vcode, @Field("k")String k);

        //分享成功
        @FormUrlEncoded
        @POST(URL_SHARE_NUM_UP)
        Observable<BaseResponse<Data>> shareNumUp(@Field("id")String id);

        /**
         * 获取兑换信息
         */
        @FormUrlEncoded
        @POST(URL_GET_BANK_INFO)
        Observable<BaseResponse<Data>> getBankInfo(@Field("token")String token, @Field("bankId")String bankId);

        //获取该报单信息
        @FormUrlEncoded
        @POST(URL_GET_BAODAN_XIANGQING)
        Observable<BaseResponse<Data>> getBaodanInfo(@Field("token")String token, @Field("bankId")String bankId, @Field("fangshiId")String fangshiId);

        /**
         * 上传图片报单图片
         */
        @POST(URL_UPLOAD_HEADIMG)
        Observable<BaseResponse<ArrayList<UploadeImageBean>>> uploadeImgFile(@Body MultipartBody files);

        //图片报单
        @FormUrlEncoded
        @POST(URL_ADD_BAODAN)
        Observable<LinkedTreeMap<String, String>> addBaodanByImage(@Field("token")String token,
                                 @Field("bankId")String bankId,
                                 @Field("goodsId")String goodsId,
                                 @Field("goodsNum")String goodsNum,
                                 @Field("integralsTotal")String integralsTotal,
                                 @Field("baodanContent")String baodanContent);

        //描述报单
        @FormUrlEncoded
        @POST(URL_ADD_BAODAN)
        Observable<LinkedTreeMap<String, String>> addBaodanByRemark(@Field("token")String token,
                                 @Field("bankId")String bankId,
                                 @Field("goodsId")String goodsId,
                                 @Field("goodsNum")String goodsNum,
                                 @Field("integralsTotal")String integralsTotal,
                                 @Field("remark")String remark);

        //新的阿里实名认证返回值
        @FormUrlEncoded
        @POST(URL_AUTHENTICATION_RETURN)
        Observable<BaseResponse<Data>> authenticationReturn(@Field("token")String token, @Field("realName")String realName,
                                           @Field("idCard")String idCard, @Field("CertifyId")String CertifyId);

        //天梯价格
        @GET(URL_SHARE)
        Observable<LinkedTreeMap<String, List<Share>>> getPriceList();

        //用户升级
        @FormUrlEncoded
        @POST(URL_USER_UPGRADE)
        Observable<BaseResponse<Data>> userUpGrade(@Field("token") String token, @Field("total_amount") String total_amount);

        //活动列表
        @FormUrlEncoded
        @POST(URL_HUO_DONG_LIST)
        Observable<BaseResponse<Data>> getHuoDongList(@Field("token") String token, @Field("page") String page);

        //活动报名
        @FormUrlEncoded
        @POST(URl_HUO_DONG_BAO_MING)
        Observable<LinkedTreeMap<String, String>> baoMingHuoDong(@Field("token") String token, @Field("huodong_id") String huodong_id);

        //获取活动周期列表
        @FormUrlEncoded
        @POST(URL_HUO_DONG_ZHOU_QI_LIST)
        Observable<BaseResponse<Data>> getHuoDongZhouQiList(@Field("token") String token, @Field("huodong_id") String huodong_id);

        //获取活动详情
        @FormUrlEncoded
        @POST(URL_HUO_DONG_TRADE)
        Observable<BaseResponse<Data>> getHuoDongTrade(@Field("token") String token, @Field("huodong_id") String huodong_id,
                                                      @Field("page")String page, @Field("startTime") String startTime,
                                                      @Field("endTime") String endTime);

        //领取红包
        @FormUrlEncoded
        @POST(URL_LING_QU_HONG_BAO)
        Observable<BaseResponse<Data>> lingQuHongBao(@Field("token") String token, @Field("id") String id, @Field("t_amount") String t_amount);

        //获取新闻类型及列表
        @FormUrlEncoded
        @POST(URL_GET_NEWS_CLASS_AND_LIST)
        Observable<BaseResponse<Data>> getNewsClassAndList(@Field("news_classId") String news_classId, @Field("page") String page);

        //退出登录
        @FormUrlEncoded
        @POST(URL_EXIT_LOGIN)
        Observable<LinkedTreeMap<String, String>> exitLogin(@Field("token")String token);

        //获取代理价格
        @FormUrlEncoded
        @POST(URL_GET_DAILI_PRICE)
        Observable<BaseResponse<Data>> getDailiPrice(@Field("token") String token);

        //修改密码
        @FormUrlEncoded
        @POST(URL_EDIT_PASSWORD)
        Observable<LinkedTreeMap<String, String>> editPassword(@Field(TELPHONE) String telphone,
                                                 @Field(NEW_PASSWORD) String newPassword,
                                                 @Field(VCODE)String vcode,
                                                 @Field(K)String k);

        //获取团队信息
        @FormUrlEncoded
        @POST(URL_TEAM)
        Observable<BaseResponse<Data>> getTeam(@Field(TOKEN)String token);

        //获取团队详情
        @FormUrlEncoded
        @POST(URL_TEAM_DETAIL)
        Observable<BaseResponse<Data>> getTeamDetail(@Field(TOKEN)String token);


        //申请打款
        @FormUrlEncoded
        @POST(URL_PAY_RECORD)
        Observable<LinkedTreeMap<String, String>> payRecord(@Field(TOKEN)String token, @Field(UNDER_WAY)String underway);

        //申请打款列表
        @FormUrlEncoded
        @POST(URL_PAY_RECORD_LIST)
        Observable<BaseResponse<Data>> payRecordList(@Field(TOKEN)String token, @Field("page")String page);

        //个人账单
        @FormUrlEncoded
        @POST(URL_MY_BILL_LIST)
        Observable<BaseResponse<Data>> getMyBillList(@Field(TOKEN)String token, @Field(SOURCE_ID)String sources_id, @Field(PAGE)String page);

        //我的报单列表
        @FormUrlEncoded
        @POST(URL_GET_BAODAN_LIST)
        Observable<BaseResponse<Data>> getBaodanList(@Field(TOKEN)String token, @Field(STATE)String state, @Field(PAGE)String page);

        //老的阿里实名认证
        @FormUrlEncoded
        @POST(URL_AUTHENTICATION)
        Observable<BaseResponse<Data>> userAliUpdate(@Field(TOKEN)String token, @Field(REAL_NAME)String realName,
                                                    @Field(ID_CARD)String idCard, @Field(PHONE)String phone,
                                                    @Field(OS)String os);

        //更新头像
        @FormUrlEncoded
        @POST(URL_UPDATE_HEADIMG)
        Observable<LinkedTreeMap<String, String>> updateHeadimg(@Field(TOKEN)String token, @Field(HEAD_IMG)String headerImg,
                                                                @Field(NAME)String name);

        //查询每日签到信息
        @FormUrlEncoded
        @POST(URL_GET_DATA_SIGN_IN)
        Observable<BaseResponse<Data>> queryDayMoney(@Field(TOKEN)String token);


        //签到
        @FormUrlEncoded
        @POST(URL_SIGN_IN)
        Observable<BaseResponse<Data>> signIn(@Field(TOKEN)String token,
                                              @Field(THAT_VERY_DAY)String thatVeryDay,
                                              @Field(AMOUNT)String amount,
                                              @Field(GET_DATE)String getDate);

        //获取物料信息
        @GET(URL_QUERY_GOODS_INFO)
        Observable<ResponseGoodsInfo<List<WuLiaoItem>>> queryGoodsInfo();

        //查询优惠券列表
        @FormUrlEncoded
        @POST(URL_QUERY_COUPON_INFO)
        Observable<BaseResponse<JsonObject>> queryCoupon (@Field(TOKEN)String token);

     //查询收益情况
        @FormUrlEncoded
        @POST(URL_TO_RECEIVE_LIST)
        Observable<BaseResponse<Data>> queryCouponInfo (@Field(TOKEN)String token, @Field(ID)String id);

     //购买优惠券
        @FormUrlEncoded
        @POST(URL_BUY_COUPON)
        Observable<BaseResponse<Data>> buyCoupon (@Field(TOKEN)String token,
                                                  @Field(PRICE)String price,
                                                  @Field(COUPON_ID)String couponId,
                                                  @Field(COUPON_TYPE)String couponType,
                                                  @Field(COUPON_NAME)String couponName);
    }

}
