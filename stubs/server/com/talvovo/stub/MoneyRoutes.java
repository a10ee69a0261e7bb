// Stand-in for the app's server, which can't be had here: money routes (withdrawals, bills, the 7-day share
// sign-in, activities and their red packets, coupons) and the Alipay orders for the upgrade and for coupons.
package com.talvovo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.talvovo.stub.ContentRoutes.PAGE_SIZE;
import static com.talvovo.stub.ContentRoutes.newestFirst;
import static com.talvovo.stub.StubServer.flat;
import static com.talvovo.stub.StubServer.obj;
import static com.talvovo.stub.StubServer.ok;
import static com.talvovo.stub.StubServer.page;
import static com.talvovo.stub.StubServer.refuse;
import static com.talvovo.stub.Store.array;
import static com.talvovo.stub.Store.num;
import static com.talvovo.stub.Store.str;

class MoneyRoutes {
    static void register(StubServer server) {
        server.route("/api/v2/pay_record", r -> {
            JsonObject u = r.user();
            double amount;
            try {
                amount = Double.parseDouble(r.get("underway"));
            } catch (NumberFormatException | NullPointerException e) {
                amount = 0;
            }
            if (amount <= 0) {
                throw refuse("请输入正确的提现金额");
            }
            if (!"1".equals(str(u, "isCertification"))) {
                throw refuse("请先完成实名认证");
            }
            if (amount > num(u, "wallet")) {
                throw refuse("余额不足，请重新输入提现金额");
            }
            u.addProperty("wallet", Store.round(num(u, "wallet") - amount));
            r.store.insert("pays", obj("user_id", u.get("id"), "user_name", u.get("name"), "user_phone", u.get("phone"),
                    "alipay_name", u.get("realName"), "pay_type", "支付宝提现", "pay_record", amount, "user_wallet", amount,
                    "pay_underway", amount, "is_pay", 0, "add_time", Store.now()));
            return flat("提现申请已提交，请等待审核");
        });

        server.route("/api/v2/pay_recordList", r -> {
            List<JsonObject> pays = r.store.where("pays", "user_id", r.user().get("id"));
            if (pays.isEmpty()) {
                throw new StubServer.Refused(500, "暂无提现记录");
            }
            return ok("", obj("pays", array(page(newestFirst(pays), r.get("page"), PAGE_SIZE))));
        });

        // Bills by category ("0" = all): 1 points exchange, 2 daily share, 3 team share, 4 activity red
        // packet, 5 newcomer cash coupon, 6 referral reward.
        server.route("/api/v2/myBillList", r -> {
            List<JsonObject> bills = new ArrayList<>();
            for (JsonObject bill : r.store.where("bills", "user_id", r.user().get("id"))) {
                if ("0".equals(r.get("sourceId")) || str(bill, "sourceId").equals(r.get("sourceId"))) {
                    bills.add(bill);
                }
            }
            return ok("", obj("myBillList", array(page(newestFirst(bills), r.get("page"), PAGE_SIZE))));
        });

        server.route("/api/v2/queryDayMoney", r -> {
            JsonObject u = r.user();
            List<JsonObject> wenan = newestFirst(r.store.where("news", "news_classId",
                    r.store.db.getAsJsonObject("newsClasses").get("wenan")));
            JsonObject news = wenan.isEmpty() ? null : wenan.get(0).deepCopy();
            if (news != null) { // the sign-in screen loads litpic as a plain path, not as the list's ["path"] text
                news.addProperty("litpic", str(news, "litpic").replaceAll("[\\[\\]\"]", "").split(",")[0]);
            }
            String date = str(u, "signDate");
            return ok("", obj("money", r.store.db.get("signIn"), "news", news, "getDay", days(streak(u)),
                    "getDate", date == null || date.isEmpty() ? null : date, "shareTotal", str(u, "shareTotal")));
        });

        // One sign-in a day, day n of the 7-day streak (back to day 1 after day 7 or a missed day); the amount
        // is the server's, doubled on a day with isDouble "1".
        server.route("/api/v2/getDayMoney", r -> {
            JsonObject u = r.user();
            if (Store.today().equals(str(u, "signDate"))) {
                throw refuse("今日已分享");
            }
            int day = streak(u) + 1;
            if (!String.valueOf(day).equals(r.get("thatVeryDay"))) {
                throw refuse("签到天数有误，请刷新后重试");
            }
            double amount = signAmount(r.store, day);
            r.store.credit(u, amount, "2", "每日分享");
            u.addProperty("signDays", day);
            u.addProperty("signDate", Store.today());
            u.addProperty("shareTotal", Store.round(num(u, "shareTotal") + amount)); // total share income (元)
            return ok("分享成功", obj("getDay", days(day), "getDate", Store.today(), "shareTotal", str(u, "shareTotal")));
        });

        server.route("/api/v2/huodongList", r -> {
            JsonObject u = r.user();
            JsonArray list = new JsonArray();
            for (JsonObject a : page(r.store.where("activities", "is_display", 1), r.get("page"), PAGE_SIZE)) {
                JsonObject o = a.deepCopy();
                o.remove("periods");
                o.addProperty("is_receive", joined(r.store, u, a) ? 1 : 0);
                list.add(o);
            }
            return ok("", obj("huodongList", list));
        });

        server.route("/api/v2/huodongT", r -> {
            r.user();
            for (JsonObject a : r.store.where("activities", "is_display", 1)) {
                if (str(a, "end_time").compareTo(Store.now()) > 0) {
                    return obj("code", 200, "msg", "", "img", a.get("img"));
                }
            }
            throw refuse("暂无活动");
        });

        server.route("/api/v2/huodongBao", r -> {
            JsonObject u = r.user();
            JsonObject a = activity(r.store, r.get("huodong_id"));
            if (str(a, "end_time").compareTo(Store.now()) < 0) {
                throw refuse("活动已结束");
            }
            if (joined(r.store, u, a)) {
                throw refuse("您已参加该活动");
            }
            r.store.insert("joins", obj("user_id", u.get("id"), "huodong_id", a.get("id"), "add_time", Store.now()));
            return flat("报名成功");
        });

        // Periods of an activity with the user's invitations in each: all, valid (with a reward), unclaimed.
        server.route("/api/v2/huodongTypeList", r -> {
            JsonObject u = r.user();
            JsonObject a = activity(r.store, r.get("huodong_id"));
            JsonArray periods = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("periods")) {
                JsonObject p = e.getAsJsonObject();
                int valid = 0, unclaimed = 0;
                List<JsonObject> rewards = rewards(r.store, u, a, str(p, "applyTime"), str(p, "endTime"));
                for (JsonObject x : rewards) {
                    valid += x.get("t_amount").getAsInt() > 0 ? 1 : 0;
                    unclaimed += x.get("t_amount").getAsInt() > 0 && x.get("reward_type").getAsInt() == 0 ? 1 : 0;
                }
                periods.add(obj("applyTime", p.get("applyTime"), "endTime", p.get("endTime"), "limitDays", a.get("limit_days"),
                        "max_players", a.get("max_players"), "userTotal", rewards.size(), "totalNum", valid, "unReceivedNum", unclaimed));
            }
            return ok("", obj("listR", periods));
        });

        server.route("/api/v2/huodongTrade", r -> {
            List<JsonObject> rewards = rewards(r.store, r.user(), activity(r.store, r.get("huodong_id")), r.get("startTime"), r.get("endTime"));
            JsonArray list = array(page(newestFirst(rewards), r.get("page"), PAGE_SIZE));
            return ok("", obj("hongBaoList", list, "recordList", list));
        });

        // Claims a red packet (reward id) or the newcomer cash coupon (coupon id): credits the stored amount.
        server.route("/api/v2/updateRewardType", r -> {
            JsonObject u = r.user();
            JsonObject reward = r.store.find("rewards", "id", r.get("id"));
            if (reward != null && reward.get("user_id").getAsLong() == u.get("id").getAsLong()) {
                if (reward.get("reward_type").getAsInt() != 0 || reward.get("t_amount").getAsInt() <= 0) {
                    throw refuse("该红包已领取或不可领取");
                }
                reward.addProperty("reward_type", 1);
                r.store.credit(u, reward.get("t_amount").getAsInt(), "4", "活动红包");
                return ok("领取成功", null);
            }
            JsonObject coupon = r.store.find("coupons", "id", r.get("id"));
            if (coupon == null || coupon.get("coupon_type").getAsInt() != 0) {
                throw refuse("红包不存在");
            }
            if (couponRecord(r.store, u, r.get("id")) != null) {
                throw refuse("您已领取过该红包");
            }
            r.store.insert("couponRecords", obj("user_id", u.get("id"), "coupon_id", coupon.get("id"),
                    "t_amount", coupon.get("price"), "add_time", Store.now()));
            r.store.credit(u, num(coupon, "price"), "5", str(coupon, "coupon_name"));
            return ok("领取成功", null);
        });

        // Coupons grouped by title, is_buy = claimed or bought by this user.
        server.route("/api/v3/queryCouponInfo", r -> {
            JsonObject u = r.user();
            JsonObject groups = new JsonObject();
            for (JsonObject c : r.store.rows("coupons")) {
                JsonObject o = c.deepCopy();
                String group = o.remove("group").getAsString();
                o.addProperty("is_buy", couponRecord(r.store, u, str(c, "id")) == null ? 0 : 1);
                if (!groups.has(group)) {
                    groups.add(group, new JsonArray());
                }
                groups.getAsJsonArray(group).add(o);
            }
            return ok("", groups);
        });

        server.route("/api/v3/toReceiveList", r -> {
            JsonObject record = couponRecord(r.store, r.user(), r.get("id"));
            if (record == null) {
                throw refuse("未找到该优惠券的购买记录");
            }
            JsonObject info = r.store.find("coupons", "id", r.get("id")).deepCopy();
            info.remove("group");
            info.addProperty("is_buy", 1);
            info.add("t_amount", record.get("t_amount"));
            return ok("", obj("recordInfo", info));
        });

        // Payments: a pending order and its order string for the Alipay SDK. Only a confirmed payment would
        // upgrade the user or sell the coupon, and nothing here confirms one.
        server.route("/api/v3/userUpGrade", r -> {
            JsonObject u = r.user();
            if (u.get("grade").getAsInt() == 2 || u.get("daili").getAsInt() == 1) {
                throw refuse("您已是钻石会员");
            }
            return ok("", obj("data", order(r.store, u, "upgrade", r.store.db.get("upgradePrice").getAsDouble(), "钻石会员", null)));
        });

        server.route("/api/v3/buyCoupon", r -> {
            JsonObject u = r.user();
            JsonObject coupon = r.store.find("coupons", "id", r.get("couponId"));
            if (coupon == null || coupon.get("coupon_type").getAsInt() == 0) {
                throw refuse("优惠券不存在");
            }
            if (couponRecord(r.store, u, r.get("couponId")) != null) {
                throw refuse("您已购买该优惠券");
            }
            return ok("", obj("data", order(r.store, u, "coupon", num(coupon, "price"), str(coupon, "coupon_name"), coupon.get("id"))));
        });
    }

    /** Days done in the current streak: kept while the last sign-in is today, or yesterday before day 7. */
    static int streak(JsonObject u) {
        int days = u.get("signDays").getAsInt();
        String date = str(u, "signDate");
        return Store.today().equals(date) || Store.yesterday().equals(date) && days < 7 ? days : 0;
    }

    static double signAmount(Store store, int day) {
        JsonObject item = store.db.getAsJsonArray("signIn").get(day - 1).getAsJsonObject();
        return num(item, "amount") * ("1".equals(str(item, "isDouble")) ? 2 : 1);
    }

    /** Today's sign-in amount for the user, "" when already signed in today. */
    static String nextSignAmount(Store store, JsonObject u) {
        return Store.today().equals(str(u, "signDate")) ? "" : String.format("%.2f", signAmount(store, streak(u) + 1));
    }

    /** "[1,2,…,n]": the days done, as JSON text. */
    private static String days(int n) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            s.append(i > 1 ? "," : "").append(i);
        }
        return s.append("]").toString();
    }

    private static JsonObject activity(Store store, String id) {
        JsonObject a = store.find("activities", "id", id);
        if (a == null) {
            throw refuse("活动不存在");
        }
        return a;
    }

    private static boolean joined(Store store, JsonObject u, JsonObject a) {
        for (JsonObject j : store.where("joins", "user_id", u.get("id"))) {
            if (str(j, "huodong_id").equals(str(a, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's red packets in an activity, added within [from, to] (either may be absent). */
    private static List<JsonObject> rewards(Store store, JsonObject u, JsonObject a, String from, String to) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : store.where("rewards", "user_id", u.get("id"))) {
            String time = str(x, "add_time");
            if (str(x, "huodong_id").equals(str(a, "id")) && (from == null || time.compareTo(from) >= 0)
                    && (to == null || time.compareTo(to) <= 0)) {
                list.add(x);
            }
        }
        return list;
    }

    private static JsonObject couponRecord(Store store, JsonObject u, String couponId) {
        for (JsonObject x : store.where("couponRecords", "user_id", u.get("id"))) {
            if (str(x, "coupon_id").equals(couponId)) {
                return x;
            }
        }
        return null;
    }

    /** Stores a pending order and answers its order-info string (url-encoded form, as the Alipay SDK takes). */
    private static String order(Store store, JsonObject u, String kind, double amount, String subject, JsonElement couponId) throws Exception {
        JsonObject order = store.insert("orders", obj("user_id", u.get("id"), "kind", kind, "coupon_id", couponId,
                "subject", subject, "total_amount", String.format("%.2f", amount), "state", "pending", "add_time", Store.now()));
        order.addProperty("out_trade_no", "TV" + System.currentTimeMillis() + order.get("id").getAsLong());
        String biz = obj("out_trade_no", order.get("out_trade_no"), "total_amount", order.get("total_amount"),
                "subject", subject, "product_code", "QUICK_MSECURITY_PAY").toString();
        // app_id is a fixed value here rather than the id of an app registered with Alipay, and
        // the rest of the order string is built from the stored order alone.
        String content = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(Store.now(), "UTF-8") + "&version=1.0";
        // The sign is only a bare SHA-256 digest of the content, Base64-encoded. With sign_type
        // RSA2, Alipay checks for an SHA256withRSA signature made with the merchant's private key,
        // so Alipay would reject this string, unlike an order string signed by the real server.
        byte[] sign = MessageDigest.getInstance("SHA-256").digest(content.getBytes("UTF-8"));
        return content + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(sign), "UTF-8");
    }
}
