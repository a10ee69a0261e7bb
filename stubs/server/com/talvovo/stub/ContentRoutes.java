// Stand-in for the app's server, which can't be had here: home page content, news, banks with their exchange
// methods and goods, reports (报单), the price table, the material shop and agency prices.
package com.talvovo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.talvovo.stub.StubServer.flat;
import static com.talvovo.stub.StubServer.obj;
import static com.talvovo.stub.StubServer.ok;
import static com.talvovo.stub.StubServer.page;
import static com.talvovo.stub.StubServer.refuse;
import static com.talvovo.stub.Store.array;
import static com.talvovo.stub.Store.num;
import static com.talvovo.stub.Store.str;

class ContentRoutes {
    static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.route("/api/v2/open/broadcastList", r -> ok("", obj("profits", r.store.db.get("profits"))));

        server.route("/api/v2/open/version", r -> ok("", r.store.db.get("version")));

        server.route("/api/v2/open/images", r -> {
            JsonArray images = new JsonArray();
            for (JsonObject image : r.store.where("images", "class_name", r.get("class_name"))) {
                images.add(linked(r, image));
            }
            JsonObject data = obj("imageList", images);
            if ("首页幻灯".equals(r.get("class_name"))) {
                data.add("officialAccount", linked(r, r.store.db.getAsJsonObject("officialAccount")));
            }
            return ok("", data);
        });

        server.route("/api/v2/open/bankList", r -> {
            String size = r.get("pageSize");
            return ok("", obj("bankList", banks(r.store, "bank", size == null ? PAGE_SIZE : Integer.parseInt(size)),
                    "phonejifenList", banks(r.store, "phone", 100), "lianmingkaList", banks(r.store, "lianmingka", 100)));
        });

        server.route("/api/v2/open/news", r -> {
            String size = r.get("pageSize");
            return ok("", obj("newsList", array(page(newestFirst(r.store.rows("news")), r.get("page"),
                    size == null ? PAGE_SIZE : Integer.parseInt(size)))));
        });

        server.route("/api/v2/open/newsClassSeach", r -> ok("", obj("newsClassList",
                array(page(newestFirst(r.store.where("news", "news_classId", r.get("news_classId"))), r.get("page"), PAGE_SIZE)))));

        server.route("/api/v2/open/shareNumUp", r -> {
            JsonObject news = r.store.find("news", "id", r.get("id"));
            if (news == null) {
                throw refuse("资讯不存在");
            }
            news.addProperty("share_num", news.get("share_num").getAsInt() + 1);
            return obj("code", 200, "msg", "分享成功");
        });

        // Home popup (flat map): the notice once a day (isCheck "1" = already seen today), the sign-in one while
        // today's reward is still open.
        server.route("/api/v3/homePopups", r -> {
            JsonObject u = r.user();
            for (JsonObject p : r.store.rows("popups")) {
                String type = str(p, "type");
                String amount = "1".equals(type) ? MoneyRoutes.nextSignAmount(r.store, u) : str(p, "amount");
                if ("0".equals(type) && "1".equals(r.get("isCheck")) || "1".equals(type) && amount.isEmpty()) {
                    continue;
                }
                return obj("code", 200, "msg", "", "type", type, "img", str(p, "img"), "url", str(linked(r, p), "url"), "amount", amount);
            }
            return obj("code", 404, "msg", "暂无弹窗");
        });

        server.route("/api/v3/conversion", r -> {
            r.user();
            JsonObject bank = bank(r.store, r.get("bankId"));
            JsonArray methods = new JsonArray();
            for (JsonElement e : bank.getAsJsonArray("baodanList")) {
                JsonObject m = e.getAsJsonObject();
                methods.add(obj("id", m.get("id"), "baodanfangshi", m.get("baodanfangshi"), "putong", m.get("putong"),
                        "huangjin", m.get("huangjin"), "zuanshi", m.get("zuanshi"), "reviewCycle", m.get("reviewCycle")));
            }
            return ok("", obj("checkphone", bank.get("checkphone"), "baodanList", methods, "sms", bank.get("sms"), "phone", bank.get("phone")));
        });

        server.route("/api/v2/BaodanXiangqingtwo", r -> {
            r.user();
            for (JsonElement e : bank(r.store, r.get("bankId")).getAsJsonArray("baodanList")) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "id").equals(r.get("fangshiId"))) {
                    return ok("", obj("goods", m.get("goods"), "addState", m.get("addState"), "okimg", m.get("okimg")));
                }
            }
            throw refuse("兑换方式不存在");
        });

        // A new report, pending review: points = quantity × the good's points (or the amount typed), its money
        // at the good's rate per 10000 points for the user's grade.
        server.route("/api/v3/baodanAdd", r -> {
            JsonObject u = r.user();
            JsonObject bank = bank(r.store, r.get("bankId"));
            JsonObject method = null, good = null;
            for (JsonElement e : bank.getAsJsonArray("baodanList")) {
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods")) {
                    if (str(g.getAsJsonObject(), "id").equals(r.get("goodsId"))) {
                        method = e.getAsJsonObject();
                        good = g.getAsJsonObject();
                    }
                }
            }
            if (good == null) {
                throw refuse("兑换产品不存在");
            }
            String content = r.get("baodanContent"), remark = r.get("remark");
            if ((content == null || content.isEmpty()) && (remark == null || remark.isEmpty())) {
                throw refuse("请上传截图或输入短信内容");
            }
            int num;
            long points;
            try {
                num = r.get("goodsNum") == null ? 0 : Integer.parseInt(r.get("goodsNum"));
                points = num > 0 ? num * good.get("integral").getAsLong() : Long.parseLong(r.get("integralsTotal"));
            } catch (NumberFormatException e) {
                throw refuse("请输入兑换数量");
            }
            if (points <= 0) {
                throw refuse("请输入兑换数量");
            }
            JsonObject rates = JsonParser.parseString(str(good, "money")).getAsJsonObject();
            int grade = u.get("grade").getAsInt();
            double rate = num(rates, grade == 0 ? "huiyuan" : grade == 1 ? "gold" : "dim");
            r.store.insert("reports", obj("user_id", u.get("id"), "user_phone", u.get("phone"), "user_name", u.get("name"),
                    "bank_id", bank.get("id"), "bank_name", bank.get("bank_name"), "baodanfangshi", method.get("baodanfangshi"),
                    "product_id", good.get("id"), "product_name", good.get("produce_name"), "num", num,
                    "integralTotal", String.valueOf(points), "conversionMoney", Store.round(points / 10000.0 * rate),
                    "add_money_total", 0, "reviewCycle", method.get("reviewCycle"), "audit_state", 0, "audit_content", "",
                    "add_time", Store.now(), "baodanContent", content == null ? "" : content, "remark", remark == null ? "" : remark));
            return flat("报单提交成功，请等待审核");
        });

        server.route("/api/v2/getBaodanState", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject report : r.store.where("reports", "user_id", r.user().get("id"))) {
                if (str(report, "audit_state").equals(r.get("state"))) {
                    list.add(report);
                }
            }
            return ok("", obj("baodanList", array(page(newestFirst(list), r.get("page"), PAGE_SIZE))));
        });

        // Price table (a bare map of lists, exactly {"share":[...]}, no code or msg), one row per good with its rates by grade.
        server.route("/api/v3/share", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject bank : r.store.rows("banks")) {
                for (JsonElement m : bank.getAsJsonArray("baodanList")) {
                    for (JsonElement e : m.getAsJsonObject().getAsJsonArray("goods")) {
                        JsonObject g = e.getAsJsonObject(), rates = JsonParser.parseString(str(g, "money")).getAsJsonObject();
                        rows.add(obj("product_id", g.get("id"), "bank_name", bank.get("bank_name"), "produce_name", g.get("produce_name"),
                                "huiyuan", rates.get("huiyuan"), "gold", rates.get("gold"), "dim", rates.get("dim")));
                    }
                }
            }
            return obj("share", rows);
        });

        server.route("/api/v3/queryGoodsInfo", r -> {
            JsonArray goods = new JsonArray();
            for (JsonObject g : r.store.rows("shopGoods")) {
                goods.add(linked(r, g));
            }
            return obj("code", 200, "msg", "", "goodsInfoList", goods);
        });

        server.route("/api/v2/getDailiPrice", r -> {
            r.user();
            return ok("", obj("priceList", r.store.db.get("agencyPrices")));
        });
    }

    /** A copy of the row whose link (url), a page of this server, is made absolute for the app's web view. */
    private static JsonObject linked(StubServer.Req r, JsonObject row) {
        JsonObject o = row.deepCopy();
        String url = str(o, "url");
        if (url != null && url.startsWith("/")) {
            o.addProperty("url", r.base + url);
        }
        return o;
    }

    private static JsonObject bank(Store store, String id) {
        JsonObject bank = store.find("banks", "id", id);
        if (bank == null) {
            throw refuse("银行不存在");
        }
        return bank;
    }

    /** Banks of one kind (bank / phone / lianmingka) as the Bank bean reads them. */
    private static JsonArray banks(Store store, String kind, int size) {
        JsonArray a = new JsonArray();
        for (JsonObject b : page(store.where("banks", "kind", kind), "1", size)) {
            a.add(obj("id", b.get("id"), "bank_name", b.get("bank_name"), "logoV2", b.get("logoV2")));
        }
        return a;
    }

    /** By add_time, then id, newest first. */
    static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparing((JsonObject o) -> str(o, "add_time")).thenComparingLong(o -> o.get("id").getAsLong()).reversed());
        return sorted;
    }
}
