/*
 * Part of the server stand-in: plays the vendor's passport server (SdkData.SERVER_LOGIN_URL), the
 * account side of the SDK. One path per LoginNet call: registration (fast, with a password, by SMS
 * code), login by password or auth token, SMS codes (each one printed on a log line as the SMS
 * gateway would send it), password recovery tickets, password change, security questions, phone
 * binding, profile, nickname, avatar upload, customer service, the real-name check (an "await",
 * then the polled result) and the age check. It also serves the user protocol pages.
 */
package com.sdkvendor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvenex.sdk.loginpart.LoginNet;

import java.util.List;

final class PassportService {
    static final String[] QUESTIONS = {
            "您母亲的姓名是？",
            "您父亲的姓名是？",
            "您的出生地是？",
            "您小学班主任的名字是？",
            "您最喜欢的一本书是？"
    };
    /** How long a real-name check is "in progress" before the poll gives its result, in ms. */
    static final long REAL_CHECK_MS = 500;
    /** How long a password-recovery ticket stays valid, in ms. */
    static final long TICKET_MS = 10 * 60 * 1000;

    private final Store store;
    private final StandInServer server;

    PassportService(Store store, StandInServer server) {
        this.store = store;
        this.server = server;
    }

    Reply handle(Request request) throws Reply.Failure {
        String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        if ("realprotocol".equals(path) || "license".equals(path)) {
            return Reply.html("<html><head><meta charset=\"UTF-8\"><title>" + path + "</title></head><body><h1>"
                    + ("license".equals(path) ? "开源许可" : "用户协议") + "</h1></body></html>");
        }
        Checks.checkSigned(request.params);
        switch (path) {
            case LoginNet.PATH_FAST_REG:
                return fastReg();
            case LoginNet.PATH_USER_LOGIN:
                return userLogin(request.param("username"), request.param("password"));
            case LoginNet.PATH_USER_REG:
                return userReg(request.param("username"), request.param("password"));
            case LoginNet.PATH_USER_AUTH:
                return userAuth(request.param("auth_token"));
            case LoginNet.PATH_SMS_VERIFY:
                return smsVerify(request.param("type"), request.param("mobile"));
            case LoginNet.PATH_SMS_LOGIN:
                return smsLogin(request.param("mobile"), request.param("verify_code"));
            case LoginNet.PATH_FORGET_TICKET:
                return forgetTicket(request.param("mobile"), request.param("verify_code"));
            case LoginNet.PATH_FORGET_RESET:
                return forgetReset(request.param("username"), request.param("password"), request.param("ticket"));
            case LoginNet.PATH_MODIFY_PASSWORD:
                return modifyPassword(request.param("access_token"), request.param("old_password"),
                        request.param("new_password"));
            case LoginNet.PATH_QUESTION_LIST:
                return questionList();
            case LoginNet.PATH_SAFE_QUESTION:
                return safeQuestion(request.param("access_token"), request.param("question"), request.param("answer"));
            case LoginNet.PATH_BOUND_MOBILE:
                return boundMobile(request.param("access_token"), request.param("mobile"), request.param("verify_code"));
            case LoginNet.PATH_CUSTOMER_INFO:
                return customerInfo();
            case LoginNet.PATH_USER_CENTER:
                return userCenter(request.param("access_token"));
            case LoginNet.PATH_MODIFY_NICK:
                return modifyNick(request.param("access_token"), request.param("new_nick_name"));
            case LoginNet.PATH_UPLOAD_AVATAR:
                return uploadAvatar(request.param("auth_token"), request.files.get(LoginNet.AVATAR_FIELD));
            case LoginNet.PATH_REAL_NAME:
                return realName(request.param("uid"), request.param("name"), request.param("cert_no"),
                        request.param("pan"), request.param("pan_type"));
            case LoginNet.PATH_POLL_REAL:
                return pollReal(request.param("uid"));
            case LoginNet.PATH_REAL_NONAGE:
                return realNonage(request.param("uid"), request.param("cert_no"), request.param("name"));
            default:
                return Reply.notFound(request.host + request.path);
        }
    }

    private Reply fastReg() {
        String username;
        do {
            username = "g" + store.letters(2) + store.digits(6);
        } while (store.byName(username) != null);
        String password = store.letters(4) + store.digits(4);
        Store.Account account = store.createAccount(username, password, Store.USERTYPE_FAST);
        store.login(account);
        JsonObject data = loginData(account);
        data.addProperty("password", password);
        return Reply.ok(data);
    }

    private Reply userLogin(String username, String password) throws Reply.Failure {
        Store.Account account = store.byName(username);
        if (account == null) {
            throw new Reply.Failure(Checks.ACCOUNT_UNKNOWN, "帐号不存在");
        }
        if (!account.password.equals(password)) {
            throw new Reply.Failure(Checks.PASSWORD_WRONG, "密码错误");
        }
        store.login(account);
        return Reply.ok(loginData(account));
    }

    private Reply userReg(String username, String password) throws Reply.Failure {
        if (!Checks.isUsername(username)) {
            throw new Reply.Failure(Checks.ACCOUNT_FORMAT, "帐号须为6到20位字母、数字或下划线,以字母开头");
        }
        if (store.byName(username) != null) {
            throw new Reply.Failure(Checks.ACCOUNT_TAKEN, "该帐号已被注册");
        }
        checkPassword(password);
        Store.Account account = store.createAccount(username, password, Store.USERTYPE_NORMAL);
        store.login(account);
        return Reply.ok(loginData(account));
    }

    private Reply userAuth(String authToken) throws Reply.Failure {
        Store.Account account = store.byAuthToken(authToken);
        if (account == null) {
            throw new Reply.Failure(Checks.BAD_TOKEN, "登录已失效,请重新登录");
        }
        store.login(account);
        return Reply.ok(loginData(account));
    }

    private Reply smsVerify(String type, String mobile) throws Reply.Failure {
        checkMobile(mobile);
        String kind = smsKind(type);
        List<Store.Account> bound = store.byMobile(mobile);
        if (Store.SMS_FORGET.equals(kind) && bound.isEmpty()) {
            throw new Reply.Failure(Checks.MOBILE_UNBOUND, "该手机号未绑定任何帐号");
        }
        if (Store.SMS_BOUND.equals(kind) && !bound.isEmpty()) {
            throw new Reply.Failure(Checks.MOBILE_BOUND, "该手机号已绑定其他帐号");
        }
        String code = store.digits(6);
        store.smsCodes.put(mobile + "|" + kind, code);
        store.smsLog.add(new String[]{mobile, type, code});
        server.log("[sms] to " + mobile + " (" + type + "): " + code);
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        return Reply.ok(data);
    }

    private Reply smsLogin(String mobile, String code) throws Reply.Failure {
        checkMobile(mobile);
        useCode(mobile, Store.SMS_REGISTER, code);
        Store.Account account = null;
        for (Store.Account candidate : store.byMobile(mobile)) {
            if (account == null || Store.USERTYPE_SMS.equals(candidate.usertype)) {
                account = candidate;
            }
        }
        if (account == null) {
            String username = "m" + mobile;
            while (store.byName(username) != null) {
                username = "m" + mobile + store.digits(2);
            }
            account = store.createAccount(username, store.hex(8), Store.USERTYPE_SMS);
            account.mobile = mobile;
        }
        store.login(account);
        return Reply.ok(loginData(account));
    }

    private Reply forgetTicket(String mobile, String code) throws Reply.Failure {
        checkMobile(mobile);
        List<Store.Account> bound = store.byMobile(mobile);
        if (bound.isEmpty()) {
            throw new Reply.Failure(Checks.MOBILE_UNBOUND, "该手机号未绑定任何帐号");
        }
        useCode(mobile, Store.SMS_FORGET, code);
        String ticket = "tk" + store.hex(12);
        store.tickets.put(ticket, new Store.Ticket(mobile, System.currentTimeMillis() + TICKET_MS));
        JsonArray names = new JsonArray();
        for (Store.Account account : bound) {
            names.add(account.username);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ticket", ticket);
        data.add("username", names);
        return Reply.ok(data);
    }

    private Reply forgetReset(String username, String password, String ticketId) throws Reply.Failure {
        Store.Ticket ticket = store.tickets.get(ticketId);
        if (ticket == null || ticket.expires < System.currentTimeMillis()) {
            throw new Reply.Failure(Checks.BAD_TICKET, "验证已过期,请重新获取验证码");
        }
        Store.Account account = store.byName(username);
        if (account == null || !ticket.mobile.equals(account.mobile)) {
            throw new Reply.Failure(Checks.ACCOUNT_UNKNOWN, "该帐号未绑定此手机号");
        }
        checkPassword(password);
        account.password = password;
        store.dropTokens(account);
        store.tickets.remove(ticketId);
        JsonObject data = new JsonObject();
        data.addProperty("username", account.username);
        return Reply.ok(data);
    }

    private Reply modifyPassword(String accessToken, String oldPassword, String newPassword) throws Reply.Failure {
        Store.Account account = session(accessToken);
        if (!account.password.equals(oldPassword)) {
            throw new Reply.Failure(Checks.PASSWORD_WRONG, "旧密码错误");
        }
        checkPassword(newPassword);
        account.password = newPassword;
        store.dropTokens(account);
        JsonObject data = new JsonObject();
        data.addProperty("username", account.username);
        return Reply.ok(data);
    }

    private Reply questionList() {
        JsonArray list = new JsonArray();
        for (String question : QUESTIONS) {
            list.add(question);
        }
        JsonObject data = new JsonObject();
        data.add("question_list", list);
        return Reply.ok(data);
    }

    private Reply safeQuestion(String accessToken, String question, String answer) throws Reply.Failure {
        Store.Account account = session(accessToken);
        String chosen = question.trim();
        boolean known = false;
        for (String q : QUESTIONS) {
            known |= q.equals(chosen);
        }
        if (!known) {
            throw new Reply.Failure(Checks.BAD_PARAM, "请选择密保问题");
        }
        if (answer.trim().isEmpty()) {
            throw new Reply.Failure(Checks.BAD_PARAM, "答案不能为空");
        }
        account.question = chosen;
        account.answer = answer.trim();
        JsonObject data = new JsonObject();
        data.addProperty("question", chosen);
        return Reply.ok(data);
    }

    private Reply boundMobile(String accessToken, String mobile, String code) throws Reply.Failure {
        Store.Account account = session(accessToken);
        checkMobile(mobile);
        for (Store.Account other : store.byMobile(mobile)) {
            if (other != account) {
                throw new Reply.Failure(Checks.MOBILE_BOUND, "该手机号已绑定其他帐号");
            }
        }
        useCode(mobile, Store.SMS_BOUND, code);
        account.mobile = mobile;
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        return Reply.ok(data);
    }

    private Reply customerInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("customer_service", store.customerQQ);
        data.addProperty("customer_email", store.customerEmail);
        return Reply.ok(data);
    }

    private Reply userCenter(String accessToken) throws Reply.Failure {
        Store.Account account = session(accessToken);
        JsonObject data = new JsonObject();
        data.addProperty("uid", account.uid);
        data.addProperty("username", account.username);
        data.addProperty("nick_name", account.nickName);
        data.addProperty("usertype", account.usertype);
        data.addProperty("balance", account.balance);
        data.addProperty("image_url", account.imageUrl == null ? "" : account.imageUrl);
        data.addProperty("bound_mobile", account.mobile != null);
        data.addProperty("b_mobile", account.mobile == null ? ""
                : account.mobile.substring(0, 3) + "****" + account.mobile.substring(7));
        data.addProperty("safe_question", account.question != null);
        data.addProperty("user_real", account.userReal);
        return Reply.ok(data);
    }

    private Reply modifyNick(String accessToken, String newNick) throws Reply.Failure {
        Store.Account account = session(accessToken);
        String nick = newNick.trim();
        if (nick.isEmpty() || nick.length() > 16) {
            throw new Reply.Failure(Checks.BAD_PARAM, "昵称须为1到16个字符");
        }
        JsonObject data = new JsonObject();
        data.addProperty("old_nick_name", account.nickName);
        data.addProperty("new_nick_name", nick);
        account.nickName = nick;
        return Reply.ok(data);
    }

    private Reply uploadAvatar(String authToken, byte[] image) throws Reply.Failure {
        Store.Account account = store.byAuthToken(authToken);
        if (account == null) {
            throw new Reply.Failure(Checks.BAD_TOKEN, "登录已失效,请重新登录");
        }
        String ext = imageExtension(image);
        if (ext == null) {
            throw new Reply.Failure(Checks.BAD_PARAM, "请上传PNG或JPEG图片");
        }
        String name = account.uid + "_" + (store.avatars.size() + 1) + ext;
        store.avatars.put(name, image);
        account.imageUrl = FilesService.avatarUrl(name);
        JsonObject data = new JsonObject();
        data.addProperty("image_url", account.imageUrl);
        return Reply.ok(data);
    }

    private Reply realName(String uid, String name, String certNo, String pan, String panType) throws Reply.Failure {
        Store.Account account = user(uid);
        if (name.trim().isEmpty()) {
            throw new Reply.Failure(Checks.BAD_IDENTITY, "请输入真实姓名");
        }
        if (!Checks.isIdNumber(certNo)) {
            throw new Reply.Failure(Checks.BAD_IDENTITY, "身份证号码不正确");
        }
        if (pan.isEmpty() || !("DEBIT".equals(panType) || "CREDIT".equals(panType))) {
            throw new Reply.Failure(Checks.BAD_IDENTITY, "请输入银行卡号");
        }
        store.realRequests.put(account.uid,
                new Store.RealRequest(name.trim(), certNo, Checks.isCardNumber(pan), System.currentTimeMillis()));
        JsonObject data = new JsonObject();
        data.addProperty("type", "await");
        return Reply.ok(data);
    }

    private Reply pollReal(String uid) throws Reply.Failure {
        Store.Account account = user(uid);
        Store.RealRequest real = store.realRequests.get(account.uid);
        if (real == null) {
            throw new Reply.Failure(Checks.NO_REAL_REQUEST, "没有进行中的实名认证");
        }
        JsonObject data = new JsonObject();
        if (System.currentTimeMillis() - real.submitted < REAL_CHECK_MS) {
            data.addProperty("type", "PROCESSING");
            data.addProperty("desc", "认证中");
            return Reply.ok(data);
        }
        data.addProperty("type", "SUCCESS");
        if (real.matched) {
            account.userReal = true;
            account.realNonage = Checks.ageOf(real.certNo) < 18;
            data.addProperty("transStatus", "EXISTENCE");
            data.addProperty("desc", "认证成功");
        } else {
            data.addProperty("transStatus", "NONEXISTENCE");
            data.addProperty("desc", "姓名、身份证号与银行卡信息不一致");
        }
        return Reply.ok(data);
    }

    private Reply realNonage(String uid, String certNo, String name) throws Reply.Failure {
        Store.Account account = user(uid);
        if (name.trim().isEmpty()) {
            throw new Reply.Failure(Checks.BAD_IDENTITY, "请输入真实姓名");
        }
        if (!Checks.isIdNumber(certNo)) {
            throw new Reply.Failure(Checks.BAD_IDENTITY, "身份证号码不正确");
        }
        account.userReal = true;
        account.realNonage = Checks.ageOf(certNo) < 18;
        JsonObject data = new JsonObject();
        data.addProperty("returned", true);
        data.addProperty("real_nonage", account.realNonage);
        return Reply.ok(data);
    }

    /**
     * The login data every login reply carries.
     */
    private JsonObject loginData(Store.Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", account.uid);
        data.addProperty("username", account.username);
        data.addProperty("nick_name", account.nickName);
        data.addProperty("usertype", account.usertype);
        data.addProperty("login_time", account.loginTime);
        data.addProperty("access_token", account.accessToken);
        data.addProperty("auth_token", account.authToken);
        data.addProperty("user_real", account.userReal);
        data.addProperty("real_nonage", account.realNonage);
        data.addProperty("real_switch", store.realSwitch);
        return data;
    }

    private Store.Account session(String accessToken) throws Reply.Failure {
        Store.Account account = store.byAccessToken(accessToken);
        if (account == null) {
            throw new Reply.Failure(Checks.BAD_TOKEN, "登录已失效,请重新登录");
        }
        return account;
    }

    private Store.Account user(String uid) throws Reply.Failure {
        Store.Account account = store.byUid(uid);
        if (account == null) {
            throw new Reply.Failure(Checks.BAD_TOKEN, "用户不存在");
        }
        return account;
    }

    private void useCode(String mobile, String kind, String code) throws Reply.Failure {
        String key = mobile + "|" + kind;
        String expected = store.smsCodes.get(key);
        if (expected == null || !expected.equals(code.trim())) {
            throw new Reply.Failure(Checks.CODE_WRONG, "验证码错误");
        }
        store.smsCodes.remove(key);
    }

    private static void checkMobile(String mobile) throws Reply.Failure {
        if (!Checks.isMobile(mobile)) {
            throw new Reply.Failure(Checks.MOBILE_FORMAT, "手机号码格式不正确");
        }
    }

    private static void checkPassword(String password) throws Reply.Failure {
        if (!Checks.isPassword(password)) {
            throw new Reply.Failure(Checks.PASSWORD_FORMAT, "密码须为6到32位");
        }
    }

    /**
     * The SDK names the SMS kinds by its own enum; the stand-in sorts any name into register (also
     * used for the SMS login), forget or bound.
     */
    static String smsKind(String type) {
        String t = type == null ? "" : type.toLowerCase(java.util.Locale.ROOT);
        if (t.contains("forget") || t.contains("find") || t.contains("reset")) {
            return Store.SMS_FORGET;
        }
        if (t.contains("bound") || t.contains("bind")) {
            return Store.SMS_BOUND;
        }
        return Store.SMS_REGISTER;
    }

    private static String imageExtension(byte[] image) {
        if (image == null || image.length < 4) {
            return null;
        }
        if ((image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G') {
            return ".png";
        }
        if ((image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8) {
            return ".jpg";
        }
        return null;
    }
}
