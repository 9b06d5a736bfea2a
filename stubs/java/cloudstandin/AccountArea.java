// Stand-in for the smart-home cloud platform, for tests and manual runs: accounts. Version check,
// registration, password and code sign-in, token refresh, verification codes by SMS and e-mail,
// forgotten and changed passwords, the profile (name, signature, sex, city, picture), push
// client id, ending a granted authority, feedback and repair requests. Control calls: the code
// last sent to a phone or e-mail address, ending tokens, token lifetime, the version on offer, an
// account's record.
package cloudstandin;

import cloudstandin.CloudState.User;

public class AccountArea {

    /** A refused sign-in (unknown phone, wrong password); the app shows its loginfail text. */
    public static final String LOGIN_REFUSED = "验证不通过";
    public static final String PHONE_TAKEN = "该手机号已注册";
    public static final String EMAIL_TAKEN = "该邮箱已注册";
    public static final String NO_SUCH_USER = "用户不存在";
    public static final String WRONG_CODE = "验证码错误";
    public static final String WRONG_OLD_PASSWORD = "原密码错误";
    public static final String NOT_AUTHORISED_ACCOUNT = "该账号不是授权账号";
    public static final String NO_FILE = "没有上传文件";
    public static final String UPDATE_OFFERED = "有新版本";
    public static final String VERSION_CURRENT = "已是最新版本";

    public static void register(CloudServer server) {
        // Sent by LoginActivity.onCreate with phoneType "0", provider "1" and the app's versionName;
        // success means "current", otherwise data.url is offered for download.
        server.route("/xingUser/appVersionManager.action", r -> {
            CloudState s = r.state();
            if (s.appVersion.equals(r.field("appVersion"))) {
                return Reply.ok().message(VERSION_CURRENT);
            }
            String url = s.appUrl != null ? s.appUrl
                    : r.server().url() + "/download/smarthome-" + s.appVersion + ".apk";
            return Reply.fail(UPDATE_OFFERED).data(Item.of("url", url));
        });

        server.routeSigned("/appLogin/appUserRegister.action", "userPhone&userPwd&userEmail", r -> {
            CloudState s = r.state();
            String phone = r.field("userPhone");
            String email = r.field("userEmail");
            if (s.user(phone) != null) {
                return Reply.fail(PHONE_TAKEN);
            }
            if (email != null && !email.isEmpty() && s.userByEmail(email) != null) {
                return Reply.fail(EMAIL_TAKEN);
            }
            s.addUser(phone, r.field("userPwd"), email);
            return Reply.ok();
        });

        Handler passwordLogin = r -> {
            User user = r.state().user(r.field("userPhone"));
            if (user == null || user.password == null || !user.password.equals(r.field("userPwd"))) {
                return Reply.fail(LOGIN_REFUSED);
            }
            return signIn(r, user);
        };
        server.routeSigned("/appLogin/appUserLogin.action", "CID&phoneType&userPhone&userPwd", passwordLogin);
        server.routeSigned("/xingUser/loginforpassword.action", "CID&phoneType&userPhone&userPwd", passwordLogin);

        // Code sign-in (no caller in the app yet; signed like the password sign-in). A phone
        // number without an account gets one, without a password (setloginpassword sets it).
        server.routeSigned("/xingUser/login.action", "CID&phoneType&userPhone&verifyCode", r -> {
            CloudState s = r.state();
            String phone = r.field("userPhone");
            if (!s.useVerifyCode(phone, r.field("verifyCode"))) {
                return Reply.fail(WRONG_CODE);
            }
            User user = s.user(phone);
            if (user == null) {
                user = s.addUser(phone, null, null);
            }
            return signIn(r, user);
        });

        // A new access token for the refresh token; the refresh token stays the same, so screens
        // refreshing at the same time all succeed.
        server.routeSigned("/xingUser/refresh_accessToken.action", "refreshToken&userCode", r -> {
            CloudState s = r.state();
            String refreshToken = r.field("refreshToken");
            User user = s.userForRefreshToken(refreshToken);
            if (user == null || !user.userCode.equals(r.field("userCode"))) {
                return Reply.fail(CloudServer.REFRESH_INVALID);
            }
            return Reply.ok(Item.of("accessToken", s.newAccessToken(user), "refreshToken", refreshToken));
        });

        // Codes: made per request, kept per phone number or e-mail address, read back with
        // /control/vcode as the phone or mailbox would receive them.
        Handler smsCode = r -> {
            r.state().newVerifyCode(r.field("userPhone"));
            return Reply.ok();
        };
        server.routeSigned("/appLogin/phoneVcode.action", "userPhone", smsCode);
        server.routeSigned("/xingUser/send.action", "userPhone", smsCode);
        server.routeSigned("/appLogin/emailVcode.action", "userEmail", r -> {
            r.state().newVerifyCode(r.field("userEmail"));
            return Reply.ok();
        });

        // Forgotten password (GetPwdActivity): the code travels as "code" but is signed as
        // verifyCode, and the e-mail variant signs the address as userPhone.
        server.routeSigned("/appLogin/find_pwd.action", "userPhone&userPwd&verifyCode=code",
                r -> resetPassword(r, r.state().user(r.field("userPhone")), r.field("userPhone"), r.field("code")));
        server.routeSigned("/appLogin/find_email_pwd.action", "userPhone=userEmail&userPwd&verifyCode=code",
                r -> resetPassword(r, r.state().userByEmail(r.field("userEmail")), r.field("userEmail"), r.field("code")));
        server.routeSigned("/xingUser/resetPwd.action", "userPhone&userPwd&verifyCode",
                r -> resetPassword(r, r.state().user(r.field("userPhone")), r.field("userPhone"), r.field("verifyCode")));

        server.routeToken("/xingUser/storagepushcid.action", r -> {
            User user = r.user();
            user.cid = r.field("CID");
            user.phoneType = r.field("type");
            user.versionType = r.field("versionType");
            return Reply.ok();
        });

        server.routeToken("/xingUser/setloginpassword.action", r -> {
            r.user().password = r.field("userPwd");
            return Reply.ok();
        });

        server.routeToken("/xingUser/setPwd.action", r -> {
            User user = r.user();
            if (user.password == null || !user.password.equals(r.field("oldUserPwd"))) {
                return Reply.fail(WRONG_OLD_PASSWORD);
            }
            user.password = r.field("userPwd");
            return Reply.ok();
        });

        server.routeToken("/xingUser/getuser.action", r -> {
            User user = r.user();
            return Reply.ok(Item.of("userName", user.userName, "signature", user.signature,
                    "userSex", user.userSex, "province_city_area", user.provinceCityArea,
                    "headPic", user.headPic));
        });

        server.routeToken("/xingUser/setusername.action", r -> {
            r.user().userName = r.field("userName", "");
            return Reply.ok();
        });
        server.routeToken("/xingUser/setusersex.action", r -> {
            r.user().userSex = r.field("userSex", "");
            return Reply.ok();
        });
        server.routeToken("/xingUser/setsignature.action", r -> {
            r.user().signature = r.field("signature", "");
            return Reply.ok();
        });
        server.routeToken("/xingUser/setcity.action", r -> {
            r.user().provinceCityArea = r.field("city", "");
            return Reply.ok();
        });

        // The profile picture: multipart with parts userCode, fileuploadFileName and the picture
        // as "fileupload". It becomes the account's headPic; data is its path.
        server.routeToken("/xingUser/fileupload.action", r -> {
            Request.Part picture = r.part("fileupload");
            if (picture == null || picture.fileName == null) {
                return Reply.fail(NO_FILE);
            }
            String name = r.field("fileuploadFileName", picture.fileName);
            String path = r.state().storeFile("headpic", name, picture.contentType, picture.bytes);
            r.user().headPic = path;
            return Reply.ok(path);
        });

        // An authorised account gives back the home it was granted (SettingActivity).
        server.routeToken("/xingUser/subordinateAccountRemoveAuthorize.action", r -> {
            User user = r.user();
            if (user.owner == null) {
                return Reply.fail(NOT_AUTHORISED_ACCOUNT);
            }
            user.owner = null;
            user.accountOperationType = "1";
            return Reply.ok();
        });

        server.routeToken("/xingUser/feedback.action", r -> {
            r.user().list("feedback").add(Item.of("content", r.field("content"),
                    "time", System.currentTimeMillis()));
            return Reply.ok();
        });

        server.routeToken("/xingUser/addRepair.action", r -> {
            r.user().list("repairs").add(Item.of("userPhone", r.field("userPhone"), "msg", r.field("msg"),
                    "userAddr", r.field("userAddr"), "time", System.currentTimeMillis()));
            return Reply.ok();
        });

        // ---- control calls ----

        // The code last sent to a phone number or e-mail address: ?account=...
        server.route("/control/vcode", r -> {
            String account = r.field("account");
            String code = r.state().verifyCode(account);
            if (code == null) {
                return Reply.fail("没有验证码");
            }
            return Reply.ok(Item.of("account", account, "code", code));
        });

        // Ends access tokens (?phone=... for one account, else all); &refresh=1 ends the refresh
        // tokens too, so the app's refresh is refused and it returns to login.
        server.route("/control/expireTokens", r -> {
            User user = null;
            String phone = r.field("phone");
            if (phone != null && !phone.isEmpty()) {
                user = r.state().user(phone);
                if (user == null) {
                    return Reply.fail(NO_SUCH_USER);
                }
            }
            String refresh = r.field("refresh", "");
            r.state().expireTokens(user, refresh.equals("1") || refresh.equals("true"));
            return Reply.ok();
        });

        // Lifetime of the access tokens handed out from now on: ?seconds=N.
        server.route("/control/tokenLifetime", r -> {
            r.state().tokenLifetimeMillis = Long.parseLong(r.field("seconds")) * 1000;
            return Reply.ok();
        });

        // The app version on offer: ?version=V[&url=U]; an app with another versionName is told to
        // update (the app's own is 1.0).
        server.route("/control/appVersion", r -> {
            CloudState s = r.state();
            if (r.field("version") != null) {
                s.appVersion = r.field("version");
            }
            if (r.field("url") != null) {
                s.appUrl = r.field("url").isEmpty() ? null : r.field("url");
            }
            return Reply.ok(Item.of("version", s.appVersion, "url", s.appUrl));
        });

        // An account's record: ?phone=...
        server.route("/control/user", r -> {
            User user = r.state().user(r.field("phone"));
            if (user == null) {
                return Reply.fail(NO_SUCH_USER);
            }
            return Reply.ok(Item.of("phone", user.phone, "password", user.password, "email", user.email,
                    "userCode", user.userCode, "userName", user.userName, "signature", user.signature,
                    "userSex", user.userSex, "province_city_area", user.provinceCityArea,
                    "headPic", user.headPic, "cid", user.cid,
                    "owner", user.owner == null ? null : user.owner.phone,
                    "logoAccountType", user.logoAccountType(),
                    "accountOperationType", user.accountOperationType,
                    "feedback", user.list("feedback"), "repairs", user.list("repairs")));
        });
    }

    /**
     * Hands out a token pair (LoginEntity). isFirst is true once the account's home has a floor:
     * the app sends an account without one to the first home setup.
     */
    static Reply signIn(Request r, User user) {
        CloudState s = r.state();
        user.cid = r.field("CID");
        user.phoneType = r.field("phoneType");
        user.versionType = r.field("versionType");
        return Reply.ok(Item.of("accessToken", s.newAccessToken(user),
                "refreshToken", s.newRefreshToken(user),
                "userCode", user.userCode,
                "logoAccountType", user.logoAccountType(),
                "accountOperationType", user.accountOperationType,
                "isFirst", !s.home(user).floors.isEmpty()));
    }

    private static Reply resetPassword(Request r, User user, String account, String code) {
        if (user == null) {
            return Reply.fail(NO_SUCH_USER);
        }
        if (!r.state().useVerifyCode(account, code)) {
            return Reply.fail(WRONG_CODE);
        }
        user.password = r.field("userPwd");
        return Reply.ok();
    }
}
