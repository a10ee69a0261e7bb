// Stand-in for the app's server, which can't be had here: account routes (SMS codes, register, log in/out,
// password, profile, real-name certification, team) and the file upload.
package com.talvovo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static com.talvovo.stub.StubServer.flat;
import static com.talvovo.stub.StubServer.obj;
import static com.talvovo.stub.StubServer.ok;
import static com.talvovo.stub.StubServer.refuse;
import static com.talvovo.stub.Store.str;

class AccountRoutes {
    /** The server's own user keys, never sent. */
    private static final List<String> PRIVATE = Arrays.asList("password", "inviter_id", "signDays", "signDate", "shareTotal");

    static void register(StubServer server) {
        server.route("/api/v2/vcode", r -> {
            String phone = r.get("telphone"), type = r.get("type");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw refuse("请输入正确的手机号");
            }
            if (!Arrays.asList("register", "phonelogin", "editpassword").contains(type)) {
                throw refuse("验证码类型错误");
            }
            boolean exists = r.store.user(phone) != null;
            if ("register".equals(type) && exists) {
                throw refuse("该手机号已注册");
            }
            if (!"register".equals(type) && !exists) {
                throw refuse("该手机号未注册");
            }
            return ok("验证码已发送", obj("k", r.store.sendSms(phone, type)));
        });

        server.route("/api/v2/register", r -> {
            String phone = r.get("telphone"), password = r.get("password");
            if (r.store.user(phone) != null) {
                throw refuse("该手机号已注册");
            }
            if (!r.store.checkSms(phone, "register", r.get("k"), r.get("vcode"))) {
                throw refuse("验证码错误或已过期");
            }
            if (password == null || password.isEmpty()) {
                throw refuse("请输入密码");
            }
            JsonObject inviter = r.get("inviter_code") == null ? null : r.store.find("users", "code", r.get("inviter_code"));
            JsonObject u = r.store.insert("users", obj("phone", phone, "password", password,
                    "name", "用户" + phone.substring(7), "header_img", "", "grade", 0, "daili", 0, "total", 0, "wallet", 0,
                    "inviter_id", inviter == null ? 0 : inviter.get("id").getAsLong(), "idCard", "", "realName", "",
                    "certificationTime", "", "isCertification", "0", "signDays", 0, "signDate", "", "shareTotal", 0));
            u.addProperty("code", "TV" + u.get("id").getAsLong());
            return ok("注册成功", null);
        });

        server.route("/api/v2/login", r -> {
            JsonObject u = r.store.user(r.get("telphone"));
            if (u == null || !str(u, "password").equals(r.get("password"))) {
                throw refuse("账号或密码错误");
            }
            return loggedIn(r.store, u);
        });

        server.route("/api/v2/phonelogin", r -> {
            JsonObject u = r.store.user(r.get("telphone"));
            if (u == null) {
                throw refuse("该手机号未注册");
            }
            if (!r.store.checkSms(r.get("telphone"), "phonelogin", r.get("k"), r.get("vcode"))) {
                throw refuse("验证码错误或已过期");
            }
            return loggedIn(r.store, u);
        });

        server.route("/api/v2/editPassword", r -> {
            JsonObject u = r.store.user(r.get("telphone"));
            if (u == null) {
                throw refuse("该手机号未注册");
            }
            if (!r.store.checkSms(r.get("telphone"), "editpassword", r.get("k"), r.get("vcode"))) {
                throw refuse("验证码错误或已过期");
            }
            String password = r.get("newpassword");
            if (password == null || password.isEmpty()) {
                throw refuse("请输入新密码");
            }
            u.addProperty("password", password);
            return flat("密码修改成功");
        });

        server.route("/api/v2/getUserMsg", r -> ok("", userData(r.store, r.user())));

        server.route("/api/v2/IntegralexitLogin", r -> {
            if (r.get("token") != null) {
                r.store.tokens.remove(r.get("token"));
            }
            return flat("退出成功");
        });

        server.route("/api/v2/UpdateUserheaderImg", r -> {
            JsonObject u = r.user();
            if (r.get("header_img") != null) {
                u.addProperty("header_img", r.get("header_img"));
            }
            if (r.get("name") != null) {
                u.addProperty("name", r.get("name"));
            }
            return flat("修改成功");
        });

        // Real-name certification stand-in: a CertifyId per request, honoured once, by the same user.
        server.route("/api/v2/authentication", r -> {
            JsonObject u = r.user();
            String realName = r.get("realName"), idCard = r.get("idCard");
            if (realName == null || realName.isEmpty() || idCard == null || idCard.isEmpty()) {
                throw refuse("请输入真实姓名和身份证号");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            r.store.certifications.put(id, obj("user_id", u.get("id"), "realName", realName, "idCard", idCard));
            return ok("", obj("CertifyId", id, "url", r.base + "/certify?certifyId=" + id));
        });

        server.route("/api/v2/authenticationReturn", r -> {
            JsonObject u = r.user();
            JsonObject c = r.get("CertifyId") == null ? null : r.store.certifications.get(r.get("CertifyId"));
            if (c == null || !c.get("user_id").equals(u.get("id"))) {
                throw refuse("认证信息无效，请重新认证");
            }
            r.store.certifications.remove(r.get("CertifyId"));
            u.add("realName", c.get("realName"));
            u.add("idCard", c.get("idCard"));
            u.addProperty("certificationTime", Store.now());
            u.addProperty("isCertification", "1");
            return ok("认证成功", obj("realName", u.get("realName"), "idCard", u.get("idCard"),
                    "certificationTime", u.get("certificationTime")));
        });

        // Team: direct invitees (inviter = me) and indirect ones (inviter's inviter = me), by grade 0/1/2.
        server.route("/api/v3/myteam", r -> {
            List<JsonObject> direct = invitees(r.store, r.user().get("id"));
            List<JsonObject> indirect = new ArrayList<>();
            for (JsonObject d : direct) {
                indirect.addAll(invitees(r.store, d.get("id")));
            }
            int shiming = 0;
            for (JsonObject x : direct) {
                shiming += "1".equals(str(x, "isCertification")) ? 1 : 0;
            }
            for (JsonObject x : indirect) {
                shiming += "1".equals(str(x, "isCertification")) ? 1 : 0;
            }
            return ok("", obj("zhijieputonghuiyuan", byGrade(direct, 0).size(), "jianjieputonghuiyuan", byGrade(indirect, 0).size(),
                    "zhijiehuangjin", byGrade(direct, 1).size(), "jianjiehuangjin", byGrade(indirect, 1).size(),
                    "zhijiezuanshi", byGrade(direct, 2).size(), "jianjiezuanshi", byGrade(indirect, 2).size(), "shiming", shiming));
        });

        // Members by grade, direct and indirect alike, as the team screen counts them.
        server.route("/api/v3/mylower", r -> {
            List<JsonObject> team = invitees(r.store, r.user().get("id"));
            for (JsonObject d : invitees(r.store, r.user().get("id"))) {
                team.addAll(invitees(r.store, d.get("id")));
            }
            return ok("", obj("ptList", users(r.store, byGrade(team, 0)), "goldList", users(r.store, byGrade(team, 1)),
                    "dimList", users(r.store, byGrade(team, 2))));
        });

        server.route("/api/v2/file/upload", r -> {
            if (r.files.isEmpty()) {
                throw refuse("请选择要上传的文件");
            }
            JsonArray urls = new JsonArray();
            for (StubServer.Part part : r.files) {
                String path = "/files/up/" + (r.store.files.size() + 1) + "-" + part.filename.replaceAll("[^\\w.-]", "_");
                r.store.files.put(path, part.bytes);
                urls.add(obj("url", r.base + path));
            }
            return ok("上传成功", urls);
        });
    }

    private static JsonObject loggedIn(Store store, JsonObject u) {
        JsonObject data = userData(store, u);
        data.addProperty("token", store.newToken(u));
        return ok("登录成功", data);
    }

    /** user plus the counts of the user's reports by audit state. */
    static JsonObject userData(Store store, JsonObject u) {
        int[] counts = new int[3];
        for (JsonObject report : store.where("reports", "user_id", u.get("id"))) {
            counts[report.get("audit_state").getAsInt()]++;
        }
        return obj("user", user(store, u), "daishenhe", counts[0], "yishenhe", counts[1], "yijujue", counts[2]);
    }

    /** A user as the app's User bean reads it: without the server's own keys, inviter = the referrer's phone. */
    static JsonObject user(Store store, JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String key : PRIVATE) {
            o.remove(key);
        }
        JsonObject inviter = store.find("users", "id", u.get("inviter_id"));
        o.addProperty("inviter", inviter == null ? "" : str(inviter, "phone"));
        return o;
    }

    private static JsonArray users(Store store, List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject u : list) {
            a.add(user(store, u));
        }
        return a;
    }

    private static List<JsonObject> invitees(Store store, Object userId) {
        return store.where("users", "inviter_id", userId);
    }

    private static List<JsonObject> byGrade(List<JsonObject> users, int grade) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users) {
            if (u.get("grade").getAsInt() == grade) {
                list.add(u);
            }
        }
        return list;
    }
}
