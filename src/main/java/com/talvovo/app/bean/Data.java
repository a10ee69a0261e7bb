/*
 * Collects many unrelated result sections in one object. These include the User and token, lists
 * of News, Bank, Product, BaoDan, User, Profit and other records, counters for members and review
 * states, and single strings such as version, url and payment parameters. Two fields carry
 * fastjson JSONField annotations that bind them to JSON keys differing from their Java names, and
 * fastjson reads and writes those keys through the matching getters and setters. No method derives
 * one field from another: every getter returns what its setter stored, and any field never set
 * stays null, or 0 for primitives.
 */
package com.talvovo.app.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Data implements Serializable {

    /**
     * Fixed serialization identifier; changing it makes Java serialization reject streams written
     * with the previous value.
     */
    private static final long serialVersionUID = 5120658457851515443L;
    /**
     * Boxed Long, unlike the other numeric fields, so an unset id reads as null rather than 0.
     */
    private  Long id ;
    private  String k;
    private  String code;
    /**
     * yijujue, daishenhe and yishenhe are three separate int counters with no shared total; each
     * starts at 0 and changes only through its own setter.
     */
    private  int yijujue;
    private  int daishenhe;
    private int yishenhe;
    private  String version;
    private  User user;
    private  String token;
    private  List<News> newsList;
    private  List<Image> imageList;//首页轮播图
    private  OfficialAccount officialAccount;//关注公众号
    private  List<Bank> phonejifenList;//充话费
    private List<Bank> bankList;//借呗
    private List<Bank> lianmingkaList;//联名卡
    private  News news;//新闻详情
    private  String checkphone;//检查手机号是否重复
    /**
     * Declared as a String here, while BaoDan keeps its own bank_id as an int, so moving a value
     * between the two needs an explicit conversion.
     */
    private  String bank_id;//报单使用
    private  String checksms;
    private  List<Product> productList;
    /**
     * The default 0 and any other value outside 1, 2 and 3 are not covered by the rule above, so
     * callers decide how to treat them.
     */
    private int addState;//鉴权结果,addState为1和2都说明通过了，3说明未通过
    private List<News> newsClassList;
    private List<Share> share;
    private String yinglie;
    /**
     * xiajifenrun and conversion_money are floats, while profit and wallet below are ints, so
     * amounts read from these fields carry different precision.
     */
    private float xiajifenrun;
    private float conversion_money;//今日积分总额
    private  int profit;
    private  List<Profit> myProfit;
    private  List<Pay> pays;
    private  int wallet;//我的钱包
    /**
     * Binds this field to the JSON key profit instead of its Java name, so renaming the Java field
     * does not change the key fastjson reads and writes.
     */
    @JSONField(name = "profit")
    private String profitPayout;//我的钱包-收益转出
    private List<Good> goods;
    private String okimg;
    private String duihuanLiucheng;
    private int jianjiezuanshi;
    private int zhijieputonghuiyuan;
    private int zhijiezuanshi;
    private int shiming;
    private int jianjieputonghuiyuan;
    private int jianjiehuangjin;
    private int zhijiehuangjin;
    /**
     * mylower, goldList, dimList and ptList are four independent lists; nothing here keeps the
     * per-grade lists consistent with mylower.
     */
    private List<User> mylower;//我的直接下级
    private List<User> goldList;//我的直接下级-铂金
    private List<User> dimList;//我的直接下级-钻石
    private List<User> ptList;//我的直接下级-普通
    private List<BaoDan> baodanList;//报单记录
    private List<MediaBean> imgFlieUrlList;
    private String data;//版本升级，下载地址
    private List<DaiLiPrice> priceList;//代理费
    private String alipayParams;//服务器端生成的支付宝签名信息
    /**
     * Plain int; 0 is both the default when unset and a possible count, so this field alone does
     * not show whether a page count arrived.
     */
    private int pageCount;//提现总页数
    private List<HuoDong> huodongList;//活动期数
    private String url;//activity_image详情地址
    private PhoneBean phone;//手机信息
    private SmsBean sms;
    /**
     * Starts with a capital letter, unlike the other fields; its accessors are getCertifyId and
     * setCertifyId, which bean-style lookup reports as the property certifyId.
     */
    private String CertifyId;
    private String certificationTime;//交易时间
    private String idCard;//身份证号码
    private String realName;//真实姓名
    /**
     * Bound to the JSON key recordList, which differs from the Java property hongBaoList exposed
     * by getHongBaoList and setHongBaoList.
     */
    @JSONField(name = "recordList")
    private List<HongBao> hongBaoList;
    private List<HuoDongZhouQi> listR;
    private List<SignInBean> money;//签到金额
    private String getDay;//签到天数
    private String getDate;//最后签到可签到时间
    /**
     * shareTotal, getDay and getDate are Strings, so any numeric or date handling is left to
     * callers.
     */
    private String shareTotal;//我的分享总数
    private List<Profit> myBillList;//账单记录

    @Override
    public String toString() {
        // Prints every field as name=value inside Data{...}, quoting String fields in single
        // quotes and letting nested beans and lists print through their own toString, so the
        // output grows with every nested record. profits goes through Arrays.toString because an
        // array's own toString shows only its type and hash: an array of "1" and "2" prints as [1,
        // 2], and a null array prints as null. profits and recordInfo are appended last.
        return "Data{" +
                "id=" + id +
                ", k='" + k + '\'' +
                ", code='" + code + '\'' +
                ", yijujue=" + yijujue +
                ", daishenhe=" + daishenhe +
                ", yishenhe=" + yishenhe +
                ", version='" + version + '\'' +
                ", user=" + user +
                ", token='" + token + '\'' +
                ", newsList=" + newsList +
                ", imageList=" + imageList +
                ", officialAccount=" + officialAccount +
                ", phonejifenList=" + phonejifenList +
                ", bankList=" + bankList +
                ", lianmingkaList=" + lianmingkaList +
                ", news=" + news +
                ", checkphone='" + checkphone + '\'' +
                ", bank_id='" + bank_id + '\'' +
                ", checksms='" + checksms + '\'' +
                ", productList=" + productList +
                ", addState=" + addState +
                ", newsClassList=" + newsClassList +
                ", share=" + share +
                ", yinglie='" + yinglie + '\'' +
                ", xiajifenrun=" + xiajifenrun +
                ", conversion_money=" + conversion_money +
                ", profit=" + profit +
                ", myProfit=" + myProfit +
                ", pays=" + pays +
                ", wallet=" + wallet +
                ", profitPayout='" + profitPayout + '\'' +
                ", goods=" + goods +
                ", okimg='" + okimg + '\'' +
                ", duihuanLiucheng='" + duihuanLiucheng + '\'' +
                ", jianjiezuanshi=" + jianjiezuanshi +
                ", zhijieputonghuiyuan=" + zhijieputonghuiyuan +
                ", zhijiezuanshi=" + zhijiezuanshi +
                ", shiming=" + shiming +
                ", jianjieputonghuiyuan=" + jianjieputonghuiyuan +
                ", jianjiehuangjin=" + jianjiehuangjin +
                ", zhijiehuangjin=" + zhijiehuangjin +
                ", mylower=" + mylower +
                ", goldList=" + goldList +
                ", dimList=" + dimList +
                ", ptList=" + ptList +
                ", baodanList=" + baodanList +
                ", imgFlieUrlList=" + imgFlieUrlList +
                ", data='" + data + '\'' +
                ", priceList=" + priceList +
                ", alipayParams='" + alipayParams + '\'' +
                ", pageCount=" + pageCount +
                ", huodongList=" + huodongList +
                ", url='" + url + '\'' +
                ", phone=" + phone +
                ", sms=" + sms +
                ", CertifyId='" + CertifyId + '\'' +
                ", certificationTime='" + certificationTime + '\'' +
                ", idCard='" + idCard + '\'' +
                ", realName='" + realName + '\'' +
                ", hongBaoList=" + hongBaoList +
                ", listR=" + listR +
                ", money=" + money +
                ", getDay='" + getDay + '\'' +
                ", getDate='" + getDate + '\'' +
                ", shareTotal='" + shareTotal + '\'' +
                ", myBillList=" + myBillList +
                ", profits=" + Arrays.toString(profits) +
                ", recordInfo=" + recordInfo +
                '}';
    }

    /**
     * An array rather than a List like the other collections here, which is why toString wraps it
     * in Arrays.toString.
     */
    private String[] profits;
    /**
     * A single Coupon rather than a list; null until setRecordInfo is called.
     */
    private Coupon recordInfo;

    public Coupon getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(Coupon recordInfo) {
        this.recordInfo = recordInfo;
    }

    /**
     * Returns the stored array itself, so writing into the returned array changes this object's
     * contents.
     */
    public String[] getProfits() {
        return profits;
    }

    /**
     * Keeps the caller's array reference; later writes the caller makes to that array show up
     * here.
     */
    public void setProfits(String[] profits) {
        this.profits = profits;
    }

    public String getCertificationTime() {
        return certificationTime;
    }

    public void setCertificationTime(String certificationTime) {
        this.certificationTime = certificationTime;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public List<DaiLiPrice> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<DaiLiPrice> priceList) {
        this.priceList = priceList;
    }

    public String getAlipayParams() {
        return alipayParams;
    }

    public void setAlipayParams(String alipayParams) {
        this.alipayParams = alipayParams;
    }

    /**
     * Returns the String field named data, which is unrelated to the Data type itself.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<User> getMylower() {
        return mylower;
    }

    public void setMylower(List<User> mylower) {
        this.mylower = mylower;
    }

    public String getDuihuanLiucheng() {
        return duihuanLiucheng;
    }

    public void setDuihuanLiucheng(String duihuanLiucheng) {
        this.duihuanLiucheng = duihuanLiucheng;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getYijujue() {
        return yijujue;
    }

    public void setYijujue(int yijujue) {
        this.yijujue = yijujue;
    }

    public int getDaishenhe() {
        return daishenhe;
    }

    public void setDaishenhe(int daishenhe) {
        this.daishenhe = daishenhe;
    }

    public int getYishenhe() {
        return yishenhe;
    }

    public void setYishenhe(int yishenhe) {
        this.yishenhe = yishenhe;
    }

    /**
     * May return null; assigning the result to a primitive long unboxes it and throws
     * NullPointerException when the id was never set.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long  id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    public List<Bank> getPhonejifenList() {
        return phonejifenList;
    }

    public void setPhonejifenList(List<Bank> phonejifenList) {
        this.phonejifenList = phonejifenList;
    }

    public List<Bank> getBankList() {
        return bankList;
    }

    public void setBankList(List<Bank> bankList) {
        this.bankList = bankList;
    }

    public List<Bank> getLianmingkaList() {
        return lianmingkaList;
    }

    public void setLianmingkaList(List<Bank> lianmingkaList) {
        this.lianmingkaList = lianmingkaList;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public String getCheckphone() {
        return checkphone;
    }

    public void setCheckphone(String checkphone) {
        this.checkphone = checkphone;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getChecksms() {
        return checksms;
    }

    public void setChecksms(String checksms) {
        this.checksms = checksms;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public List<BaoDan> getBaodanList() {
        return baodanList;
    }

    public void setBaodanList(List<BaoDan> baodanList) {
        this.baodanList = baodanList;
    }

    public List<News> getNewsClassList() {
        return newsClassList;
    }

    public void setNewsClassList(List<News> newsClassList) {
        this.newsClassList = newsClassList;
    }

    public List<Share> getShare() {
        return share;
    }

    public void setShare(List<Share> share) {
        this.share = share;
    }

    public String getYinglie() {
        return yinglie;
    }

    public void setYinglie(String yinglie) {
        this.yinglie = yinglie;
    }

    public float getXiajifenrun() {
        return xiajifenrun;
    }

    public void setXiajifenrun(float xiajifenrun) {
        this.xiajifenrun = xiajifenrun;
    }

    public float getConversion_money() {
        return conversion_money;
    }

    public void setConversion_money(float conversion_money) {
        this.conversion_money = conversion_money;
    }

    public int getProfit() {
        return profit;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public List<Profit> getMyProfit() {
        return myProfit;
    }

    public void setMyProfit(List<Profit> myProfit) {
        this.myProfit = myProfit;
    }

    public List<Pay> getPays() {
        return pays;
    }

    public void setPays(List<Pay> pays) {
        this.pays = pays;
    }

    public int getWallet() {
        return wallet;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    public String getProfitPayout() {
        return profitPayout;
    }

    public void setProfitPayout(String profitPayout) {
        this.profitPayout = profitPayout;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }

    public String getOkimg() {
        return okimg;
    }

    public void setOkimg(String okimg) {
        this.okimg = okimg;
    }

    public List<MediaBean> getImgFlieUrlList() {
        return imgFlieUrlList;
    }

    public void setImgFlieUrlList(List<MediaBean> imgFlieUrlList) {
        this.imgFlieUrlList = imgFlieUrlList;
    }

    /**
     * The accessors for these counters are interleaved, so the setters for jianjiezuanshi,
     * zhijieputonghuiyuan, zhijiezuanshi and shiming follow further down.
     */
    public int getJianjiezuanshi() {
        return jianjiezuanshi;
    }

    public int getZhijieputonghuiyuan() {
        return zhijieputonghuiyuan;
    }

    public int getZhijiezuanshi() {
        return zhijiezuanshi;
    }

    public int getShiming() {
        return shiming;
    }

    public void setJianjiezuanshi(int jianjiezuanshi) {
        this.jianjiezuanshi = jianjiezuanshi;
    }

    public void setZhijieputonghuiyuan(int zhijieputonghuiyuan) {
        this.zhijieputonghuiyuan = zhijieputonghuiyuan;
    }

    public void setZhijiezuanshi(int zhijiezuanshi) {
        this.zhijiezuanshi = zhijiezuanshi;
    }

    public void setShiming(int shiming) {
        this.shiming = shiming;
    }

    public int getJianjieputonghuiyuan() {
        return jianjieputonghuiyuan;
    }

    public void setJianjieputonghuiyuan(int jianjieputonghuiyuan) {
        this.jianjieputonghuiyuan = jianjieputonghuiyuan;
    }

    public int getJianjiehuangjin() {
        return jianjiehuangjin;
    }

    public void setJianjiehuangjin(int jianjiehuangjin) {
        this.jianjiehuangjin = jianjiehuangjin;
    }

    public int getZhijiehuangjin() {
        return zhijiehuangjin;
    }

    public void setZhijiehuangjin(int zhijiehuangjin) {
        this.zhijiehuangjin = zhijiehuangjin;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<HuoDong> getHuodongList() {
        return huodongList;
    }

    public void setHuodongList(List<HuoDong> huodongList) {
        this.huodongList = huodongList;
    }

    public List<HuoDongZhouQi> getListR() {
        return listR;
    }

    public void setListR(List<HuoDongZhouQi> listR) {
        this.listR = listR;
    }

    public List<HongBao> getHongBaoList() {
        return hongBaoList;
    }

    public void setHongBaoList(List<HongBao> hongBaoList) {
        this.hongBaoList = hongBaoList;
    }

    public String getUrl() {
        return url;
    }

    public User getUser() {
        return user;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public PhoneBean getPhone() {
        return phone;
    }

    public void setPhone(PhoneBean phone) {
        this.phone = phone;
    }

    public SmsBean getSms() {
        return sms;
    }

    public void setSms(SmsBean sms) {
        this.sms = sms;
    }

    public int getAddState() {
        return addState;
    }

    public void setAddState(int addState) {
        this.addState = addState;
    }

    public String getCertifyId() {
        return CertifyId;
    }

    /**
     * Assigns without this. because the parameter certifyId differs from the field CertifyId in
     * case, so the two names do not shadow each other. If either were renamed to match the other,
     * this line would assign the parameter to itself and the field would stay unchanged.
     */
    public void setCertifyId(String certifyId) {
        CertifyId = certifyId;
    }

    public OfficialAccount getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(OfficialAccount officialAccount) {
        this.officialAccount = officialAccount;
    }

    /**
     * money is a List of SignInBean, not a numeric amount.
     */
    public List<SignInBean> getMoney() {
        return money;
    }

    public void setMoney(List<SignInBean> money) {
        this.money = money;
    }

    /**
     * The field is itself named getDay, so its getter becomes getGetDay and bean-style lookup
     * reports the property as getDay; getGetDate follows the same pattern.
     */
    public String getGetDay() {
        return getDay;
    }

    public void setGetDay(String getDay) {
        this.getDay = getDay;
    }

    public String getGetDate() {
        return getDate;
    }

    public void setGetDate(String getDate) {
        this.getDate = getDate;
    }

    public String getShareTotal() {
        return shareTotal;
    }

    public void setShareTotal(String shareTotal) {
        this.shareTotal = shareTotal;
    }

    /**
     * Holds Profit records like myProfit, but the two lists are stored and set separately.
     */
    public List<Profit> getMyBillList() {
        return myBillList;
    }

    public void setMyBillList(List<Profit> myBillList) {
        this.myBillList = myBillList;
    }

    /**
     * Returns the stored list itself, as every list getter here does, so callers that modify it
     * change this object's state.
     */
    public List<User> getGoldList() {
        return goldList;
    }

    public void setGoldList(List<User> goldList) {
        this.goldList = goldList;
    }

    public List<User> getDimList() {
        return dimList;
    }

    public void setDimList(List<User> dimList) {
        this.dimList = dimList;
    }

    public List<User> getPtList() {
        return ptList;
    }

    public void setPtList(List<User> ptList) {
        this.ptList = ptList;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
