/*
 * Wraps the smart-home server's HTTP API for the Android app. The constructor builds one Retrofit
 * 1 proxy of the nested RequestInterface, and each public method passes its arguments, in the same
 * order, to the interface method of the same name; doUpLoad is the one exception and goes to
 * upLoad. The interface annotations set the wire format: every call is a POST to a relative
 * .action path, @Header values become request headers, @Field values become a URL-encoded form
 * body, and the two image calls send a multipart body instead. Callers supply nonce, timestamp and
 * sign themselves, plus access_token and userCode for calls made after login; nothing here
 * computes or checks them. Every call returns at once, and the reply, converted to the Callback's
 * type, or the error arrives later through that callback.
 */
package com.zendavo.smarthome.api;

import android.content.Context;

import com.zendavo.smarthome.entity.ApkUpdateEntity;
import com.zendavo.smarthome.entity.AuthorityEntity;
import com.zendavo.smarthome.entity.AuthorityListEntity;
import com.zendavo.smarthome.entity.ControlBoxEntity;
import com.zendavo.smarthome.entity.Device2Entity;
import com.zendavo.smarthome.entity.DeviceEntity;
import com.zendavo.smarthome.entity.EZTokenEntity;
import com.zendavo.smarthome.entity.FeedBackEntity;
import com.zendavo.smarthome.entity.FingerprintMembersEntity;
import com.zendavo.smarthome.entity.GainmodelEntity;
import com.zendavo.smarthome.entity.GainuserOrderListEntity;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.HostNetEntity;
import com.zendavo.smarthome.entity.ImageEntity;
import com.zendavo.smarthome.entity.InfoEntity;
import com.zendavo.smarthome.entity.InfraredEntity;
import com.zendavo.smarthome.entity.LoginEntity;
import com.zendavo.smarthome.entity.LongTermPassEntity;
import com.zendavo.smarthome.entity.ModelInfoEntity;
import com.zendavo.smarthome.entity.ModelTimeEntity;
import com.zendavo.smarthome.entity.OrderInfoEntity;
import com.zendavo.smarthome.entity.OrderListEntity;
import com.zendavo.smarthome.entity.PanelEntity;
import com.zendavo.smarthome.entity.ParamsEntity;
import com.zendavo.smarthome.entity.ParamsEntity1;
import com.zendavo.smarthome.entity.Pm25Entity;
import com.zendavo.smarthome.entity.PushEntity;
import com.zendavo.smarthome.entity.PushRecordEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.entity.SecurityTotalSwitchEntity;
import com.zendavo.smarthome.entity.SmsEntity;
import com.zendavo.smarthome.entity.StateEntity;
import com.zendavo.smarthome.entity.SuggestionEntity;
import com.zendavo.smarthome.entity.TimerEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.entity.VersionEntity;
import com.zendavo.smarthome.entity.ZigbeeColorEntity;
import com.zendavo.smarthome.network.RetrofitUtils;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * Holds no per-call state: the only working member is the proxy, built once. A single instance can
 * therefore issue any number of requests, and two calls made back to back do not affect each other
 * here.
 */
public class BcApi {

    /**
     * Retrofit-generated implementation of RequestInterface. It is assigned once in the
     * constructor and used by every method, so every request gets whatever adapter settings
     * RetrofitUtils.createApi applied.
     */
    private RequestInterface request;
    /**
     * Android Context supplied by the caller and passed to RetrofitUtils.createApi when the proxy
     * is built.
     */
    private Context context;

    /**
     * Every method depends on request, so the proxy is created here rather than on first use. No
     * method can run against a null proxy once construction has finished.
     */
    public BcApi(Context mContext) {
        context = mContext;
        // Uses the context field assigned on the line above, so these two lines must stay in this
        // order. Swapping them would pass null to createApi.
        request = RetrofitUtils.createApi(context, RequestInterface.class);
    }

    /**
     * Password login on /appLogin/appUserLogin.action. It sends only the nonce, timestamp and sign
     * headers, because no token exists yet. Phone, password, push CID, phone type and version type
     * go as form fields, and the reply is a LoginEntity, the same type that login and
     * loginforpassword return.
     */
    public void appUserLogin(String nonce, String timestamp, String sign, String userPhone, String userPwd, String CID, String phoneType, String versionType, Callback<LoginEntity> callback) {

        // Returns before the server answers. Success or failure reaches callback later, so code
        // that runs right after this call cannot rely on the login result.
        request.appUserLogin(nonce, timestamp, sign, userPhone, userPwd, CID, phoneType, versionType, callback);

    }

    /**
     * Registers an account on /appLogin/appUserRegister.action, with only nonce, timestamp and
     * sign as headers. userPhone, userPwd and userEmail are form fields, and the answer is the
     * generic UpdatInfoEntity that most write calls in this class share.
     */
    public void appUserRegister(String nonce, String timestamp, String sign, String userPhone, String userPwd, String userEmail, Callback<UpdatInfoEntity> callback) {

        request.appUserRegister(nonce, timestamp, sign, userPhone, userPwd, userEmail, callback);

    }

    /**
     * Asks /appLogin/phoneVcode.action for a code sent to userPhone, without token headers. The
     * SmsEntity reply is the same type that emailVcode, send and authorizeSendMsg use.
     */
    public void phoneVcode(String nonce, String timestamp, String sign, String userPhone, String versionType, Callback<SmsEntity> callback) {

        request.phoneVcode(nonce, timestamp, sign, userPhone, versionType, callback);

    }

    /**
     * Password change on /appLogin/find_pwd.action: the new password goes in userPwd and the
     * verification value in code. The code is sent exactly as given; this class does not tie it to
     * any earlier phoneVcode call or check that one was made.
     */
    public void find_pwd(String nonce, String timestamp, String sign, String userPhone, String userPwd, String code, Callback<UpdatInfoEntity> callback) {

        request.find_pwd(nonce, timestamp, sign, userPhone, userPwd, code, callback);

    }

    /**
     * Email counterpart of phoneVcode. It posts userEmail and versionType to
     * /appLogin/emailVcode.action without token headers and returns an SmsEntity.
     */
    public void emailVcode(String nonce, String timestamp, String sign, String userEmail, String versionType, Callback<SmsEntity> callback) {

        request.emailVcode(nonce, timestamp, sign, userEmail, versionType, callback);

    }

    /**
     * Email counterpart of find_pwd on /appLogin/find_email_pwd.action. It sends userEmail, the
     * new userPwd and code as form fields, sends no token headers, and returns an UpdatInfoEntity.
     */
    public void find_email_pwd(String nonce, String timestamp, String sign, String userEmail, String userPwd, String code, Callback<UpdatInfoEntity> callback) {

        request.find_email_pwd(nonce, timestamp, sign, userEmail, userPwd, code, callback);

    }

    /**
     * Sends no headers at all; authorizeSendMsg is the only other call like it. phoneType,
     * provider and appVersion are posted to /xingUser/appVersionManager.action, and the update
     * answer comes back as an ApkUpdateEntity.
     */
    public void appVersionManager(String phoneType, String provider, String appVersion, Callback<ApkUpdateEntity> callback) {
        request.appVersionManager(phoneType, provider, appVersion, callback);
    }

    /**
     * Stores the push CID on /xingUser/storagepushcid.action. Unlike the login calls, it sends all
     * five headers: access_token, nonce, timestamp, userCode and sign. versionType, CID, type and
     * userPhone follow in the form body in that order.
     */
    public void storagepushcid(String access_token, String nonce, String timestamp, String userCode, String sign, String versionType, String CID, String type, String userPhone, Callback<UpdatInfoEntity> callback) {
        request.storagepushcid(access_token, nonce, timestamp, userCode, sign, versionType, CID, type, userPhone, callback);
    }

    /**
     * Same request shape as phoneVcode (userPhone, versionType, no token headers), but aimed at
     * /xingUser/send.action. The two are separate endpoints even though both return SmsEntity.
     */
    public void send(String nonce, String timestamp, String sign, String userPhone, String versionType, Callback<SmsEntity> callback) {
        request.send(nonce, timestamp, sign, userPhone, versionType, callback);
    }

    /**
     * Code-based login on /xingUser/login.action. The code travels in the verifyCode field, where
     * loginforpassword sends userPwd; the CID, phoneType and versionType fields and the
     * LoginEntity reply are the same.
     */
    public void login(String nonce, String timestamp, String sign, String userPhone, String verifyCode, String CID, String phoneType, String versionType, Callback<LoginEntity> callback) {
        request.login(nonce, timestamp, sign, userPhone, verifyCode, CID, phoneType, versionType, callback);
    }


    /**
     * Takes the same eight values as appUserLogin, field for field, but posts them to
     * /xingUser/loginforpassword.action instead of the /appLogin path. Both return LoginEntity, so
     * one callback type can serve either flow.
     */
    public void loginforpassword(String nonce, String timestamp, String sign, String userPhone, String userPwd, String CID, String phoneType, String versionType, Callback<LoginEntity> callback) {

        request.loginforpassword(nonce, timestamp, sign, userPhone, userPwd, CID, phoneType, versionType, callback);

    }

    /**
     * Sets a login password for a signed-in user on /xingUser/setloginpassword.action with all
     * five headers. Unlike setPwd, it sends no old password, only userPwd and userPhone.
     */
    public void setloginpassword(String access_token, String nonce, String timestamp, String userCode, String sign, String userPwd, String userPhone, Callback<UpdatInfoEntity> callback) {

        request.setloginpassword(access_token, nonce, timestamp, userCode, sign, userPwd, userPhone, callback);

    }

    /**
     * Token renewal on /xingUser/refresh_accessToken.action; the method name drops the
     * _accessToken part of the path. No access_token header is sent, and userCode travels as a
     * form field next to refreshToken instead of as a header. The new tokens come back in a
     * RefreshEntity.
     */
    public void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, Callback<RefreshEntity> callback) {
        request.refresh(nonce, timestamp, sign, refreshToken, userCode, callback);
    }


    /**
     * Posts floorInfo and roomInfo together to /xingUser/updatinfo.action. Both are opaque strings
     * here, so any structure inside them is built by the caller.
     */
    public void updatinfo(String access_token, String nonce, String timestamp, String userCode, String sign, String floorInfo, String roomInfo, Callback<UpdatInfoEntity> callback) {
        request.updatinfo(access_token, nonce, timestamp, userCode, sign, floorInfo, roomInfo, callback);
    }

    /**
     * Deletes a floor by floorCode through /xingUser/deletefloor.action with the usual five
     * headers and an UpdatInfoEntity reply.
     */
    public void deletefloor(String access_token, String nonce, String timestamp, String userCode, String sign, String floorCode, Callback<UpdatInfoEntity> callback) {
        request.deletefloor(access_token, nonce, timestamp, userCode, sign, floorCode, callback);
    }

    /**
     * Same shape as deletefloor, sending roomCode to /xingUser/deleteroom.action.
     */
    public void deleteroom(String access_token, String nonce, String timestamp, String userCode, String sign, String roomCode, Callback<UpdatInfoEntity> callback) {
        request.deleteroom(access_token, nonce, timestamp, userCode, sign, roomCode, callback);
    }


    /**
     * Binds a host from a scanned code. The server path is
     * /xingUser/verify_with_sweep_host.action, not one matching the method name, and deviceCode
     * and nickName are the only form fields.
     */
    public void sweephost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String nickName, Callback<UpdatInfoEntity> callback) {
        request.sweephost(access_token, nonce, timestamp, userCode, sign, deviceCode, nickName, callback);
    }

    /**
     * The code argument is posted under the form name userCode, so the request carries userCode
     * twice: once in the header from the userCode argument and once in the body from code, and the
     * two may hold different values. The reply is a Device2Entity, not the DeviceEntity of
     * classifyqueryequipment.
     */
    public void unclassifyqueryequipment(String access_token, String nonce, String timestamp, String userCode, String sign, String code, Callback<Device2Entity> callback) {
        request.unclassifyqueryequipment(access_token, nonce, timestamp, userCode, sign, code, callback);
    }

    /**
     * Same request shape as unclassifyqueryequipment, with code sent as form field userCode, but
     * aimed at /xingUser/classifyqueryequipment.action and parsed as DeviceEntity.
     */
    public void classifyqueryequipment(String access_token, String nonce, String timestamp, String userCode, String sign, String code, Callback<DeviceEntity> callback) {
        request.classifyqueryequipment(access_token, nonce, timestamp, userCode, sign, code, callback);
    }

    /**
     * Sends code as the code field to /xingUser/getversion.action and returns a VersionEntity. It
     * is separate from appVersionManager, which needs no headers and returns ApkUpdateEntity.
     */
    public void getversion(String access_token, String nonce, String timestamp, String userCode, String sign, String code, Callback<VersionEntity> callback) {
        request.getversion(access_token, nonce, timestamp, userCode, sign, code, callback);
    }

    // 获取订单列表
    public void getOrderList(String access_token, String nonce, String timestamp, String userCode, String sign,String code, Callback<OrderListEntity> callback) {
        // The server path is /xingUser/gaingoodslist.action, not one matching the method name.
        // code is the only form field, and the result is an OrderListEntity, the same type
        // queryshoppingcart returns.
        request.getOrderList(access_token, nonce, timestamp, userCode, sign,code,callback);

    }

    // 订单详情
    public void getOrderInfo(String access_token, String nonce, String timestamp, String userCode, String sign,String id, Callback<OrderInfoEntity> callback) {
        // Posts id to /xingUser/gaingoodsdetailedInfo.action and returns an OrderInfoEntity.
        // gainuserorderInfo is a different detail call with its own path and reply type.
        request.getOrderInfo(access_token, nonce, timestamp, userCode, sign,id, callback);

    }

    // 添加维修
    public void addRepair(String access_token, String nonce, String timestamp, String userCode, String sign,String userPhone,String msg ,String userAddr, Callback<SuggestionEntity> callback) {
        // Sends userPhone, msg and userAddr as form fields, in that order, to
        // /xingUser/addRepair.action. No other call in this class returns SuggestionEntity.
        request.addRepair(access_token, nonce, timestamp, userCode, sign,userPhone,msg,userAddr, callback);

    }

    //意见反馈
    public void doQuestion(String access_token, String nonce, String timestamp, String userCode, String sign,String content, Callback<FeedBackEntity> callback) {
        // The server path is /xingUser/feedback.action, not one matching the method name. content
        // is the single form field, and the reply is a FeedBackEntity.
        request.doQuestion(access_token, nonce, timestamp, userCode, sign, content, callback);
    }

    //  查看购物车列表
    public void queryshoppingcart(String access_token, String nonce, String timestamp, String userCode, String sign,String userCode1, String userPhone, Callback<OrderListEntity> callback) {
        // userCode1 is posted as form field code, not userCode, while the userCode argument goes
        // into the header, so the two may differ. The reply type is OrderListEntity, shared with
        // getOrderList.
        request.queryshoppingcart(access_token, nonce, timestamp, userCode, sign,userCode1, userPhone, callback);

    }

    // 查看分类订单列表
    public void gainuserorder(String access_token, String nonce, String timestamp, String userCode, String sign,String code, String userPhone, Callback<GainuserOrderListEntity> callback) {
        // code goes out as form field code together with userPhone (the interface calls this
        // parameter userIds). The reply is a GainuserOrderListEntity, the same type
        // gainuserorderInfo returns.
        request.gainuserorder(access_token, nonce, timestamp, userCode, sign,code,userPhone,callback);

    }

    // 查看订单详情
    public void gainuserorderInfo(String access_token, String nonce, String timestamp, String userCode, String sign,String orderId,String userPhone, Callback<GainuserOrderListEntity> callback) {
        // Posts orderId and userPhone to /xingUser/gainuserorderInfo.action. The reply reuses
        // GainuserOrderListEntity rather than OrderInfoEntity.
        request.gainuserorderInfo(access_token, nonce, timestamp, userCode, sign,orderId, userPhone, callback);

    }

    // 获取房间详情
    public void getroom(String access_token, String nonce, String timestamp, String userCode, String sign,String code, Callback<RoomEntity> callback) {
        // code is posted as form field code to /xingUser/getroom.action (the interface calls this
        // parameter roomInfo), and the room comes back as a RoomEntity.
        request.getroom(access_token, nonce, timestamp, userCode, sign,code, callback);

    }

    public void queryroomdevicestate(String access_token, String nonce, String timestamp, String userCode, String sign, String roomCode, Callback<StateEntity> callback) {

        // Reads device state for one room by roomCode from /xingUser/queryroomdevicestate.action.
        // queryDbDeviceState and physicalReadZigbeeDevice take the same roomCode and return the
        // same StateEntity, but from /device/v1.0 paths.
        request.queryroomdevicestate(access_token, nonce, timestamp, userCode, sign, roomCode, callback);

    }

    public void commad(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, String command, Callback<UpdatInfoEntity> callback) {

        // Sends the command string to the device at deviceAddress through /xingUser/commad.action.
        // The string is passed through untouched, so its format is set entirely by callers.
        request.commad(access_token, nonce, timestamp, userCode, sign, deviceAddress, command, callback);

    }

    public void gaininfraredbuttonses(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<InfraredEntity> callback) {

        // Lists the infrared buttons of the device at deviceAddress from
        // /xingUser/gaininfraredbuttonses.action as an InfraredEntity.
        request.gaininfraredbuttonses(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }

    public void addinfraredbuttonses(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, String valuess, String name, Callback<UpdatInfoEntity> callback) {

        // On the wire, valuess becomes field infraredButtonsValuess and name becomes
        // infraredButtonsName. deviceAddress selects the device that gets the new button.
        request.addinfraredbuttonses(access_token, nonce, timestamp, userCode, sign, deviceAddress, valuess, name, callback);

    }

    public void deleteinfraredbuttonses(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, String valuess, Callback<UpdatInfoEntity> callback) {

        // Removes a button by its value: valuess goes out as infraredButtonsValuess, the same key
        // addinfraredbuttonses uses, and no name is sent.
        request.deleteinfraredbuttonses(access_token, nonce, timestamp, userCode, sign, deviceAddress, valuess, callback);

    }


    public void studyandcommand(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, String isStudy, String infraredButtonsValuess, Callback<UpdatInfoEntity> callback) {

        // One endpoint serves learning and sending, per the interface comment. isStudy is passed
        // as a string flag next to infraredButtonsValuess, and this class does not check its value
        // before posting to /xingUser/studyandcommand.action.
        request.studyandcommand(access_token, nonce, timestamp, userCode, sign, deviceAddress, isStudy, infraredButtonsValuess, callback);

    }


    //删除未注册设备
    public void deleteunclassifieddevice(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<UpdatInfoEntity> callback) {

        // Deletes a device that is not yet registered, by deviceAddress, on
        // /xingUser/deleteunclassifieddevice.action. deletedevice sends the same single field to a
        // different path.
        request.deleteunclassifieddevice(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }




    /**
     * First of three overloads that all post to /xingUser/setDeviceInfo.action. They take only
     * Strings, so Java chooses among them by argument count alone. This ten-String form sends
     * roomCode, deviceAddress, deviceCode, nickName (from nikeName) and ico (from icon). Arguments
     * passed in the wrong order still compile and silently fill the wrong fields.
     */
    public void setDeviceInfo(String access_token, String nonce, String timestamp, String userCode, String sign, String roomCode, String deviceAddress, String deviceCode, String nikeName, String icon, Callback<UpdatInfoEntity> callback) {

        request.setDeviceInfo(access_token, nonce, timestamp, userCode, sign, roomCode, deviceAddress, deviceCode, nikeName, icon, callback);

    }


    /**
     * Eleven-String overload that adds deviceType and moves deviceCode after icon, giving
     * roomCode, deviceAddress, nikeName, icon, deviceCode, deviceType. For example, the third
     * value is deviceCode in the ten-String form but nickName here, so code moved between
     * overloads must be reordered by hand.
     */
    public void setDeviceInfo(String access_token, String nonce, String timestamp, String userCode, String sign, String roomCode, String deviceAddress, String nikeName, String icon, String deviceCode, String deviceType, Callback<UpdatInfoEntity> callback) {

        request.setDeviceInfo(access_token, nonce, timestamp, userCode, sign, roomCode, deviceAddress, nikeName, icon, deviceCode, deviceType, callback);

    }


    /**
     * Twelve-String overload with yet another order: deviceCode, validationCode, deviceAddress,
     * deviceType, nickName, roomCode, ico. It is the only setDeviceInfo variant that sends
     * validationCode.
     */
    public void setDeviceInfo(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String validationCode, String deviceAddress, String deviceType, String nickName, String roomCode, String ico, Callback<UpdatInfoEntity> callback) {

        request.setDeviceInfo(access_token, nonce, timestamp, userCode, sign, deviceCode, validationCode, deviceAddress, deviceType, nickName, roomCode, ico, callback);

    }


    public void deletedevice(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<UpdatInfoEntity> callback) {

        // Removes a registered device by deviceAddress through /xingUser/deletedevice.action.
        request.deletedevice(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }

    public void getallhost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, Callback<HostEntity> callback) {

        // Fetches the host list from /xingUser/getallhost.action as a HostEntity, with deviceCode
        // as the only form field.
        request.getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, callback);

    }

    public void unbundlinghost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, Callback<UpdatInfoEntity> callback) {

        // Unbinds the host named by deviceCode via /xingUser/unbundlinghost.action.
        request.unbundlinghost(access_token, nonce, timestamp, userCode, sign, deviceCode, callback);

    }

    public void setusername(String access_token, String nonce, String timestamp, String userCode, String sign, String userName, String userPhone, Callback<UpdatInfoEntity> callback) {

        // setusername, setusersex, setsignature and setcity share one shape: five headers, one
        // value field plus userPhone, and an UpdatInfoEntity reply. Here the value field is
        // userName.
        request.setusername(access_token, nonce, timestamp, userCode, sign, userName, userPhone, callback);

    }

    public void setusersex(String access_token, String nonce, String timestamp, String userCode, String sign, String userSex, String userPhone, Callback<UpdatInfoEntity> callback) {

        // Profile setter for userSex. The value is sent as a string, and this class places no
        // limit on which values are accepted.
        request.setusersex(access_token, nonce, timestamp, userCode, sign, userSex, userPhone, callback);

    }

    public void setsignature(String access_token, String nonce, String timestamp, String userCode, String sign, String signature, String userPhone, Callback<UpdatInfoEntity> callback) {

        // Profile setter that posts the signature field together with userPhone to
        // /xingUser/setsignature.action.
        request.setsignature(access_token, nonce, timestamp, userCode, sign, signature, userPhone, callback);

    }

    public void setcity(String access_token, String nonce, String timestamp, String userCode, String sign, String city, String userPhone, Callback<UpdatInfoEntity> callback) {

        // Profile setter that posts city together with userPhone to /xingUser/setcity.action.
        request.setcity(access_token, nonce, timestamp, userCode, sign, city, userPhone, callback);

    }

    public void doUpLoad(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, MultipartTypedOutput multipartTypedOutput, Callback<ImageEntity> callback) {

        // Bound to upLoad on /xingUser/fileupload.action without form encoding: the caller-built
        // MultipartTypedOutput is the entire body. Because a @Body request cannot also carry
        // @Field values, userPhone rides as a header here, not as a form field. The reply is an
        // ImageEntity.
        request.upLoad(access_token, nonce, timestamp, userCode, sign, userPhone, multipartTypedOutput, callback);

    }


    public void getuser(String access_token, String nonce, String timestamp, String userCode, String sign, String id, String userPhone, Callback<InfoEntity> callback) {

        // Posts userPhone to /xingUser/getuser.action and returns the user profile as an
        // InfoEntity.
        request.getuser(access_token, nonce, timestamp, userCode, sign, id, userPhone, callback);

    }


    public void gainmodel(String access_token, String nonce, String timestamp, String userCode, String sign, String id, Callback<GainmodelEntity> callback) {

        // Fetches scenes from /xingUser/gainmodel.action, converted to a GainmodelEntity.
        request.gainmodel(access_token, nonce, timestamp, userCode, sign, id, callback);

    }


    public void commandmodel(String access_token, String nonce, String timestamp, String userCode, String sign, String id, Callback<UpdatInfoEntity> callback) {

        // Applies a scene. The id argument is sent as form field modelId, the key the later scene
        // calls also use.
        request.commandmodel(access_token, nonce, timestamp, userCode, sign, id, callback);

    }


    public void addmodel(String access_token, String nonce, String timestamp, String userCode, String sign, String modelId, String modelName, String ico, Callback<UpdatInfoEntity> callback) {

        // Add and edit share one path for scenes. modelId, modelName and ico are sent as given,
        // and this class does not decide between adding and editing.
        request.addmodel(access_token, nonce, timestamp, userCode, sign, modelId, modelName, ico, callback);

    }

    public void deletemodel(String access_token, String nonce, String timestamp, String userCode, String sign, String id, Callback<UpdatInfoEntity> callback) {

        // Deletes the scene whose id is sent as form field modelId to
        // /xingUser/deletemodel.action.
        request.deletemodel(access_token, nonce, timestamp, userCode, sign, id, callback);

    }


    public void gainmodelinfo(String access_token, String nonce, String timestamp, String userCode, String sign,String id, Callback<ModelInfoEntity> callback) {

        // Reads one scene's contents: id goes out as modelId, and the reply is a ModelInfoEntity.
        request.gainmodelinfo(access_token,nonce, timestamp, userCode, sign,  id, callback);

    }

    public void addmodelinfo(String access_token, String nonce, String timestamp, String userCode, String sign, String modelInfo, String modelId, Callback<UpdatInfoEntity> callback) {

        // Saves scene contents. modelInfo is an opaque caller-built string and is placed before
        // modelId in the form body.
        request.addmodelinfo(access_token, nonce, timestamp, userCode, sign, modelInfo, modelId, callback);

    }

    public void setModelTiming(String access_token, String nonce, String timestamp, String userCode, String sign, String modelId, String modelWeek, String modelTime, Callback<UpdatInfoEntity> callback) {

        // Schedules a scene. modelWeek and modelTime go out as given, with no parsing or range
        // check here; gainModelTiming reads the stored schedule back.
        request.setModelTiming(access_token, nonce, timestamp, userCode, sign, modelId, modelWeek, modelTime, callback);

    }


    public void gainModelTiming(String access_token, String nonce, String timestamp, String userCode, String sign, String modelId, Callback<ModelTimeEntity> callback) {
        // Reads the schedule of the scene given by modelId, returned as a ModelTimeEntity.
        request.gainModelTiming(access_token, nonce, timestamp, userCode, sign, modelId, callback);
    }

    public void modifyHostNickname(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String nikeName, Callback<UpdatInfoEntity> callback) {

        // Renames a host: nikeName is sent as field nickName, and deviceCode selects the host.
        request.modifyHostNickname(access_token, nonce, timestamp, userCode, sign, deviceCode, nikeName, callback);

    }

    public void queryNetworkNumber(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceOrHost, Callback<HostNetEntity> callback) {

        // deviceOrHost is sent as a plain string flag next to deviceCode, and the reply is a
        // HostNetEntity. setNetworkNumber posts the same two keys plus networkNumber and channel.
        request.queryNetworkNumber(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceOrHost, callback);

    }


    public void config(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, Callback<UpdatInfoEntity> callback) {

        // Sends only deviceCode to /xingUser/config.action and returns the generic
        // UpdatInfoEntity.
        request.config(access_token, nonce, timestamp, userCode, sign, deviceCode, callback);

    }


    public void setNetworkNumber(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String networkNumber, String channel, String deviceOrHost, Callback<UpdatInfoEntity> callback) {

        // Writes networkNumber and channel for deviceCode, with deviceOrHost passed through in the
        // same form as in queryNetworkNumber.
        request.setNetworkNumber(access_token, nonce, timestamp, userCode, sign, deviceCode, networkNumber, channel, deviceOrHost, callback);

    }


    public void gaininfraredvalue(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, Callback<UpdatInfoEntity> callback) {

        // Posts deviceCode and deviceAddress to /xingUser/gaininfraredvalue.action. The reply uses
        // the generic UpdatInfoEntity type rather than a dedicated one.
        request.gaininfraredvalue(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, callback);

    }


    public void createButton(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String infraredButtonsInfo, String classesInfo, Callback<UpdatInfoEntity> callback) {

        // Creates custom buttons. infraredButtonsInfo and classesInfo are caller-built strings,
        // sent unchanged next to deviceCode and deviceAddress.
        request.createButton(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, infraredButtonsInfo, classesInfo, callback);

    }


    public void updatebutten(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String infraredButtonsValuess, String infraredButtonsName, Callback<UpdatInfoEntity> callback) {

        // Renames a button: infraredButtonsValuess identifies it and infraredButtonsName carries
        // the new name. The path is spelled updatebutten.action, matching the method name.
        request.updatebutten(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, infraredButtonsValuess, infraredButtonsName, callback);

    }


    public void adjustInfraredLocation(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String classesInfo, Callback<UpdatInfoEntity> callback) {

        // Reorders buttons by resending classesInfo, the same field that createButton and
        // deleteButton carry, on /xingUser/adjustInfraredLocation.action.
        request.adjustInfraredLocation(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, classesInfo, callback);

    }


    public void deleteButton(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String classesInfo, Callback<UpdatInfoEntity> callback) {

        // Expresses deletion through classesInfo rather than through a button value, which sets it
        // apart from deleteinfraredbuttonses.
        request.deleteButton(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, classesInfo, callback);

    }


    public void gainSensor(String access_token, String nonce, String timestamp, String userCode, String sign,String userCode1, String patternType, Callback<UpdatInfoEntity> callback) {

        // userCode1 is posted as form field userCode, so the userCode header and this field can
        // differ. patternType is passed through unchanged, and the reply type is UpdatInfoEntity.
        request.gainSensor(access_token, nonce, timestamp, userCode,  sign,  userCode1,  patternType, callback);

    }


    public void setTotalSecuritySwitch(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String securityType, String patternType, Callback<UpdatInfoEntity> callback) {

        // Per-sensor arming switch: securityType and patternType are sent for the sensor at
        // deviceCode and deviceAddress. securityTotalSwitch is a separate call that carries only
        // securityType.
        request.setTotalSecuritySwitch(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, securityType, patternType, callback);

    }


    public void studysensor(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, Callback<UpdatInfoEntity> callback) {

        // Starts learning mode for the sensor identified by deviceCode and deviceAddress on
        // /xingUser/studysensor.action.
        request.studysensor(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, callback);

    }


    public void setSensorSecurityTime(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String howMany, String startTime, String endTime, String security, String patternType, Callback<UpdatInfoEntity> callback) {

        // Sends howMany, startTime, endTime, security and patternType as strings. This class does
        // no time formatting or order check, so a startTime later than endTime goes to the server
        // unchanged.
        request.setSensorSecurityTime(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, howMany, startTime, endTime, security, patternType, callback);

    }


    public void addsensor(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, String deviceCode, String modelId, String deviceType, String nickName, String patternType, String pushContent, Callback<UpdatInfoEntity> callback) {

        // Sends seven form fields in this order: deviceAddress, deviceCode, modelId, deviceType,
        // nickName, patternType, pushContent. updateSensorsPram takes deviceCode before
        // deviceAddress, so argument lists cannot be copied between the two unchanged.
        request.addsensor(access_token, nonce, timestamp, userCode, sign, deviceAddress, deviceCode, modelId, deviceType, nickName, patternType, pushContent, callback);

    }


    public void deleteSensor(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String patternType, Callback<UpdatInfoEntity> callback) {

        // Removes a sensor by deviceCode and deviceAddress, with patternType sent alongside.
        request.deleteSensor(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, patternType, callback);

    }

    public void gainAloneSensors(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String patternType, Callback<UpdatInfoEntity> callback) {

        // Lists the devices attached to a gateway, using the same three fields as deleteSensor, on
        // /xingUser/gainAloneSensors.action, with an UpdatInfoEntity reply.
        request.gainAloneSensors(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, patternType, callback);

    }

    public void updateSensorsPram(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String modelId, String deviceType, String nickName, String patternType, String pushContent, Callback<UpdatInfoEntity> callback) {

        // Takes the same seven fields as addsensor, except that deviceCode comes before
        // deviceAddress; posts to /xingUser/updateSensorsPram.action.
        request.updateSensorsPram(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, modelId, deviceType, nickName, patternType, pushContent, callback);

    }


    public void quickscanhost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, Callback<UpdatInfoEntity> callback) {

        // deviceCode is posted under the form name userCode, next to the userCode header, to
        // /xingUser/quickscanhost.action.
        request.quickscanhost(access_token, nonce, timestamp, userCode, sign, deviceCode, callback);

    }


    public void gaineztoken(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, Callback<EZTokenEntity> callback) {

        // As in quickscanhost, deviceCode goes out as form field userCode. The token comes back in
        // an EZTokenEntity from /xingUser/gaineztoken.action.
        request.gaineztoken(access_token, nonce, timestamp, userCode, sign, deviceCode, callback);

    }


    public void gainAlarmRecord(String access_token, String nonce, String timestamp, String userCode, String sign, String pageNum, String pageSize, Callback<PushEntity> callback) {

        // Paged alarm history. pageNum and pageSize are strings, so a caller asking for page 2
        // with 20 entries sends "2" and "20". The reply type is PushEntity.
        request.gainAlarmRecord(access_token, nonce, timestamp, userCode, sign, pageNum, pageSize, callback);

    }


    public void gainControlEnclosure(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, Callback<ControlBoxEntity> callback) {

        // Reads control-box relay state by deviceCode and deviceAddress from
        // /xingUser/gainControlEnclosure.action and returns a ControlBoxEntity.
        request.gainControlEnclosure(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, callback);

    }


    public void control_ControlEnclosure(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String controlAction, Callback<UpdatInfoEntity> callback) {

        // Sends controlAction unchanged to the control box at deviceCode and deviceAddress; the
        // reply is the generic UpdatInfoEntity.
        request.control_ControlEnclosure(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, controlAction, callback);

    }


    public void updateControlEnclosureName(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String deviceAddress, String nickName, Callback<UpdatInfoEntity> callback) {

        // Renames a control box by sending nickName next to deviceCode and deviceAddress.
        request.updateControlEnclosureName(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, nickName, callback);

    }

    public void dropDownControlEnclosureRelayStatus(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<ControlBoxEntity> callback) {

        // The only call on the /DeviceControl/v1.0/ path, readControlEnclosureState.action. Unlike
        // gainControlEnclosure, it sends deviceAddress alone without deviceCode, yet returns the
        // same ControlBoxEntity.
        request.dropDownControlEnclosureRelayStatus(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }


    public void authorizeSendMsg(String access_token, String versionType, Callback<SmsEntity> callback) {

        // Sends no headers. The value passed as access_token is posted as form field userPhone,
        // with versionType beside it, and the SmsEntity reply matches the other code requests.
        request.authorizeSendMsg(access_token, versionType, callback);

    }


    public void startAuthorize(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, String code, String accountOperationType, Callback<AuthorityEntity> callback) {

        // code is sent as field verifyCode, together with userPhone and accountOperationType. The
        // reply type AuthorityEntity is shared with authorize.
        request.startAuthorize(access_token, nonce, timestamp, userCode, sign, userPhone, code, accountOperationType, callback);

    }


    public void authorize(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, String accountOperationType, Callback<AuthorityEntity> callback) {

        // Uses the same keys as startAuthorize minus verifyCode, on /xingUser/authorize.action,
        // and returns an AuthorityEntity.
        request.authorize(access_token, nonce, timestamp, userCode, sign, userPhone, accountOperationType, callback);

    }


    public void gainAuthorizeList(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, Callback<AuthorityListEntity> callback) {

        // Lists the accounts authorized under userPhone as an AuthorityListEntity.
        request.gainAuthorizeList(access_token, nonce, timestamp, userCode, sign, userPhone, callback);

    }


    public void primaryAccountRemoveBelowAccount(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, Callback<UpdatInfoEntity> callback) {

        // Removal started by the main account: the sub-account is given by userPhone.
        request.primaryAccountRemoveBelowAccount(access_token, nonce, timestamp, userCode, sign, userPhone, callback);

    }


    public void subordinateAccountRemoveAuthorize(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, Callback<UpdatInfoEntity> callback) {

        // Sends the same single userPhone field as primaryAccountRemoveBelowAccount, but to a
        // separate path for removal started by the sub-account.
        request.subordinateAccountRemoveAuthorize(access_token, nonce, timestamp, userCode, sign, userPhone, callback);

    }

    public void verifyLock(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, Callback<UpdatInfoEntity> callback) {

        // Door-lock calls live under /doorlock/; this one sends only lockAddress and returns an
        // UpdatInfoEntity.
        request.verifyLock(access_token, nonce, timestamp, userCode, sign, lockAddress, callback);

    }


    public void lockControl(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, String lockPwd, Callback<UpdatInfoEntity> callback) {

        // Sends lockAddress and lockPwd as form fields to /doorlock/lockControl.action.
        request.lockControl(access_token, nonce, timestamp, userCode, sign, lockAddress, lockPwd, callback);

    }


    public void remotePasswordSet(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, String lockPwd, String lockType, String adminPwd, String startTime, String endTime, String lockOfTimes, Callback<UpdatInfoEntity> callback) {

        // Timed form of the remote password call: startTime, endTime and lockOfTimes follow
        // adminPwd. It takes twelve Strings and is told apart from the nine-String overload by
        // argument count only.
        request.remotePasswordSet(access_token, nonce, timestamp, userCode, sign, lockAddress, lockPwd, lockType, adminPwd, startTime, endTime, lockOfTimes, callback);

    }


    public void remotePasswordSet(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, String lockPwd, String lockType, String adminPwd, Callback<UpdatInfoEntity> callback) {

        // Shorter overload on the same /doorlock/remotePasswordSet.action path; it leaves out the
        // time and count fields entirely.
        request.remotePasswordSet(access_token, nonce, timestamp, userCode, sign, lockAddress, lockPwd, lockType, adminPwd, callback);

    }


    public void longTermPassList(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, String lockType, Callback<LongTermPassEntity> callback) {

        // Lists long-term passwords for lockAddress together with lockType and returns a
        // LongTermPassEntity.
        request.longTermPassList(access_token, nonce, timestamp, userCode, sign, lockAddress, lockType, callback);

    }


    public void gainParams1(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, Callback<ParamsEntity1> callback) {

        // Lock details from /doorlock/gainParams.action. The 1 suffix and ParamsEntity1 keep it
        // apart from gainParams, which calls /customization/gainParams.action and returns
        // ParamsEntity.
        request.gainParams1(access_token, nonce, timestamp, userCode, sign, lockAddress, callback);

    }


    public void pushSet(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, String pushRecord, Callback<UpdatInfoEntity> callback) {

        // The argument named pushRecord is posted as form field pushSet next to lockAddress.
        request.pushSet(access_token, nonce, timestamp, userCode, sign, lockAddress, pushRecord, callback);

    }


    public void pushRecord(String access_token, String nonce, String timestamp, String userCode, String sign, String pageNum, String pageSize, Callback<PushRecordEntity> callback) {

        // Paged like gainAlarmRecord, with string pageNum and pageSize and no lockAddress; the
        // reply is a PushRecordEntity.
        request.pushRecord(access_token, nonce, timestamp, userCode, sign, pageNum, pageSize, callback);

    }


    public void gainFingerprintMembers(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, Callback<FingerprintMembersEntity> callback) {

        // Lists the fingerprints stored for lockAddress as a FingerprintMembersEntity.
        request.gainFingerprintMembers(access_token, nonce, timestamp, userCode, sign, lockAddress, callback);

    }


    public void fingerprintHeadpic(String access_token, String nonce, String timestamp, String userCode, String sign, String fingerprintMembersId, MultipartTypedOutput multipartTypedOutput, Callback<ImageEntity> callback) {

        // Multipart upload like doUpLoad. fingerprintMembersId goes in a header because the
        // MultipartTypedOutput is the whole body, and the reply is an ImageEntity.
        request.fingerprintHeadpic(access_token, nonce, timestamp, userCode, sign, fingerprintMembersId, multipartTypedOutput, callback);

    }


    public void updateFingerprintName(String access_token, String nonce, String timestamp, String userCode, String sign, String fingerprintMembersId, String membersName, Callback<UpdatInfoEntity> callback) {

        // Renames a fingerprint entry. fingerprintMembersId is a form field here, not a header as
        // in fingerprintHeadpic, with membersName beside it.
        request.updateFingerprintName(access_token, nonce, timestamp, userCode, sign, fingerprintMembersId, membersName, callback);

    }


    public void lockPwdDelete(String access_token, String nonce, String timestamp, String userCode, String sign, String lockAddress, String adminPwd, Callback<UpdatInfoEntity> callback) {

        // Sends lockAddress and adminPwd to /doorlock/lockPwdDelete.action.
        request.lockPwdDelete(access_token, nonce, timestamp, userCode, sign, lockAddress, adminPwd, callback);

    }


    public void control(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, String networkMode, String controlParam, Callback<UpdatInfoEntity> callback) {

        // First of the /customization/ calls: deviceAddress, networkMode and controlParam are
        // passed through unchanged.
        request.control(access_token, nonce, timestamp, userCode, sign, deviceAddress, networkMode, controlParam, callback);

    }


    public void panelCancelBinding(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<UpdatInfoEntity> callback) {

        // Cancels a panel binding, sending deviceAddress alone.
        request.panelCancelBinding(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }


    public void panelBinding(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, String panelAddress, String networkMode, Callback<UpdatInfoEntity> callback) {

        // Binds the panel at panelAddress to the device at deviceAddress, with networkMode sent as
        // in control.
        request.panelBinding(access_token, nonce, timestamp, userCode, sign, deviceAddress, panelAddress, networkMode, callback);

    }


    public void gainBindingPanelInfo(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<PanelEntity> callback) {

        // Reads the panel bound to deviceAddress and returns a PanelEntity.
        request.gainBindingPanelInfo(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }


    public void airTiming(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, String timingInfo, Callback<UpdatInfoEntity> callback) {

        // timingInfo is an opaque caller-built string sent for deviceAddress to
        // /customization/airTiming.action.
        request.airTiming(access_token, nonce, timestamp, userCode, sign, deviceAddress, timingInfo, callback);

    }


    public void gainTimingListInfo(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<TimerEntity> callback) {

        // Reads the timer list for deviceAddress as a TimerEntity.
        request.gainTimingListInfo(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }


    public void gainParams(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<ParamsEntity> callback) {

        // Returns ParamsEntity from /customization/gainParams.action; gainParams1 is the /doorlock
        // path of the same name.
        request.gainParams(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }


    public void securityTotalSwitch(String access_token, String nonce, String timestamp, String userCode, String sign, String securityType, Callback<UpdatInfoEntity> callback) {

        // Account-wide arming switch: securityType is the only form field, with no device address.
        request.securityTotalSwitch(access_token, nonce, timestamp, userCode, sign, securityType, callback);

    }

    public void gainSecurityTotalSwitch(String access_token, String nonce, String timestamp, String userCode, String sign, String securityType, Callback<SecurityTotalSwitchEntity> callback) {

        // Reads the arming switch state, sending securityType as the key, and returns a
        // SecurityTotalSwitchEntity.
        request.gainSecurityTotalSwitch(access_token, nonce, timestamp, userCode, sign, securityType, callback);

    }

    public void initLockLogin(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, String userPwd, Callback<UpdatInfoEntity> callback) {

        // Login to the lock service under /doorlock/. Unlike the account logins, it already
        // carries the access_token and userCode headers and posts userPhone and userPwd.
        request.initLockLogin(access_token, nonce, timestamp, userCode, sign, userPhone, userPwd, callback);

    }

    public void resetPwd(String nonce, String timestamp, String sign, String userPhone, String verifyCode, String userPwd, Callback<UpdatInfoEntity> callback) {

        // Password reset without token headers: userPhone, verifyCode and the new userPwd. setPwd
        // is the variant for signed-in users.
        request.resetPwd(nonce, timestamp, sign, userPhone, verifyCode, userPwd, callback);

    }

    public void setPwd(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, String oldUserPwd, String userPwd, Callback<UpdatInfoEntity> callback) {

        // Signed-in password change that sends oldUserPwd before the new userPwd; setloginpassword
        // sends no old password.
        request.setPwd(access_token, nonce, timestamp, userCode, sign, userPhone, oldUserPwd, userPwd, callback);

    }
    /**
     * Posts roomCode to /device/v1.0/readZigbeeDeviceState.action and returns the same StateEntity
     * as queryroomdevicestate.
     */
    public void queryDbDeviceState(String access_token, String nonce, String timestamp, String userCode, String sign, String roomCode, Callback<StateEntity> callback) {

        request.queryDbDeviceState(access_token,nonce,timestamp,userCode,sign,roomCode,callback);

    }

    /**
     * Same arguments and StateEntity reply as queryDbDeviceState, but a different path.
     */
    public void physicalReadZigbeeDevice(String access_token, String nonce, String timestamp, String userCode, String sign, String roomCode, Callback<StateEntity> callback) {

        request.physicalReadZigbeeDevice(access_token,nonce,timestamp,userCode,sign,roomCode,callback);

    }


    /**
     * Reads the PM2.5 value for deviceAddress from /pm25/gainPM25.action as a Pm25Entity.
     */
    public void gainPM25(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<Pm25Entity> callback) {

        request.gainPM25(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }

    /**
     * startDateTime and endDateTime are sent as given strings; their format is set by the caller.
     * The same Pm25Entity type parses replies from four different endpoints.
     */
    public void fetchUAirHistory(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String startDateTime, String endDateTime, Callback<Pm25Entity> callback) {

        request.fetchUAirHistory(access_token, nonce, timestamp, userCode, sign, deviceCode, startDateTime, endDateTime, callback);

    }

    public void fetchUserDevices(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceType, Callback<Pm25Entity> callback) {

        // Posts deviceType to /device/v1.0/fetchUserDevices.action and also parses the reply as
        // Pm25Entity.
        request.fetchUserDevices(access_token, nonce, timestamp, userCode, sign, deviceType, callback);

    }


    public void saveDeviceThresholds(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode, String thresholds, Callback<Pm25Entity> callback) {

        // thresholds is an opaque string saved for deviceCode; the reply type is again Pm25Entity.
        request.saveDeviceThresholds(access_token, nonce, timestamp, userCode, sign, deviceCode, thresholds, callback);

    }


    public void gainZigbeeColor(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceAddress, Callback<ZigbeeColorEntity> callback) {

        // Reads colour-light data for deviceAddress from /zigbee_color/gainZigbeeColor.action as a
        // ZigbeeColorEntity.
        request.gainZigbeeColor(access_token, nonce, timestamp, userCode, sign, deviceAddress, callback);

    }



    interface RequestInterface {

        //用户登录
        @FormUrlEncoded
        @POST("/appLogin/appUserLogin.action")
        void appUserLogin(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("userPwd") String userPwd, @Field("CID") String CID, @Field("phoneType") String phoneType, @Field("versionType") String versionType, Callback<LoginEntity> callback);

        //用户注册接口
        @FormUrlEncoded
        @POST("/appLogin/appUserRegister.action")
        void appUserRegister(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("userPwd") String userPwd, @Field("userEmail") String userEmail, Callback<UpdatInfoEntity> callback);

        //获取手机验证码
        @FormUrlEncoded
        @POST("/appLogin/phoneVcode.action")
        void phoneVcode(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("versionType") String versionType, Callback<SmsEntity> callback);

        //修改密码
        @FormUrlEncoded
        @POST("/appLogin/find_pwd.action")
        void find_pwd(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("userPwd") String userPwd, @Field("code") String code, Callback<UpdatInfoEntity> callback);

        //获取邮箱验证码
        @FormUrlEncoded
        @POST("/appLogin/emailVcode.action")
        void emailVcode(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userEmail") String userEmail, @Field("versionType") String versionType, Callback<SmsEntity> callback);

        //修改邮箱密码
        @FormUrlEncoded
        @POST("/appLogin/find_email_pwd.action")
        void find_email_pwd(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userEmail") String userEmail, @Field("userPwd") String userPwd, @Field("code") String code, Callback<UpdatInfoEntity> callback);

        //检测版本更新
        @FormUrlEncoded
        @POST("/xingUser/appVersionManager.action")
        void appVersionManager(@Field("phoneType") String phoneType, @Field("provider") String provider, @Field("appVersion") String appVersion, Callback<ApkUpdateEntity> callback);

        //CID注册接口
        @FormUrlEncoded
        @POST("/xingUser/storagepushcid.action")
        void storagepushcid(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("versionType") String versionType, @Field("CID") String CID, @Field("type") String type, @Field("userPhone") String useruphone, Callback<UpdatInfoEntity> callback);

        //获取验证码
        @FormUrlEncoded
        @POST("/xingUser/send.action")
        void send(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("versionType") String versionType, Callback<SmsEntity> callback);

        //用户登录接口
        @FormUrlEncoded
        @POST("/xingUser/login.action")
        void login(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("verifyCode") String verifyCode, @Field("CID") String CID, @Field("phoneType") String phoneType, @Field("versionType") String versionType, Callback<LoginEntity> callback);

        //用户密码登录
        @FormUrlEncoded
        @POST("/xingUser/loginforpassword.action")
        void loginforpassword(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("userPwd") String userPwd, @Field("CID") String CID, @Field("phoneType") String phoneType, @Field("versionType") String versionType, Callback<LoginEntity> callback);

        //设置登录密码
        @FormUrlEncoded
        @POST("/xingUser/setloginpassword.action")
        void setloginpassword(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userPwd") String userPwd, @Field("userPhone") String userPhone, Callback<UpdatInfoEntity> callback);

        //刷新accessToken接口
        @FormUrlEncoded
        @POST("/xingUser/refresh_accessToken.action")
        void refresh(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("refreshToken") String refreshToken, @Field("userCode") String userCode, Callback<RefreshEntity> callback);

        //更新楼层、房间信息接口
        @FormUrlEncoded
        @POST("/xingUser/updatinfo.action")
        void updatinfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("floorInfo") String floorInfo, @Field("roomInfo") String roomInfo, Callback<UpdatInfoEntity> callback);

        //删除楼层接口
        @FormUrlEncoded
        @POST("/xingUser/deletefloor.action")
        void deletefloor(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("floorCode") String floorCode, Callback<UpdatInfoEntity> callback);

        //删除房间接口
        @FormUrlEncoded
        @POST("/xingUser/deleteroom.action")
        void deleteroom(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("roomCode") String roomCode, Callback<UpdatInfoEntity> callback);

        //扫码添加主机接口
        @FormUrlEncoded
        @POST("/xingUser/verify_with_sweep_host.action")
        void sweephost(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("nickName") String nickName, Callback<UpdatInfoEntity> callback);

        //未注册设备查询接口
        @FormUrlEncoded
        @POST("/xingUser/unclassifyqueryequipment.action")
        void unclassifyqueryequipment(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userCode") String code, Callback<Device2Entity> callback);

        //已注册设备根据房间分类查询接口
        @FormUrlEncoded
        @POST("/xingUser/classifyqueryequipment.action")
        void classifyqueryequipment(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userCode") String code, Callback<DeviceEntity> callback);

        //获取版本号接口
        @FormUrlEncoded
        @POST("/xingUser/getversion.action")
        void getversion(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("code") String code, Callback<VersionEntity> callback);

        //查看订单列表
        @FormUrlEncoded
        @POST("/xingUser/gaingoodslist.action")
        void getOrderList(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("code") String code, Callback<OrderListEntity> callback);

        //查看订单详情
        @FormUrlEncoded
        @POST("/xingUser/gaingoodsdetailedInfo.action")
        void getOrderInfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("id") String id, Callback<OrderInfoEntity> callback);

        //添加维修
        @FormUrlEncoded
        @POST("/xingUser/addRepair.action")
        void addRepair(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign,@Field("userPhone") String userPhone,@Field("msg") String msg,@Field("userAddr") String userAddr, Callback<SuggestionEntity> callback);

        //意见反馈
        @FormUrlEncoded
        @POST("/xingUser/feedback.action")
        void doQuestion(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("content") String content, Callback<FeedBackEntity> callback);

        //  查看购物车列表
        @FormUrlEncoded
        @POST("/xingUser/queryshoppingcart.action")
        void queryshoppingcart(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("code") String code, @Field("userPhone") String userPhone, Callback<OrderListEntity> callback);

        // 查看分类订单列表
        @FormUrlEncoded
        @POST("/xingUser/gainuserorder.action")
        void gainuserorder(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("code") String userIds, @Field("userPhone") String userPhone, Callback<GainuserOrderListEntity> callback);

        // 查看订单详情
        @FormUrlEncoded
        @POST("/xingUser/gainuserorderInfo.action")
        void gainuserorderInfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("orderId") String orderId, @Field("userPhone") String userPhone, Callback<GainuserOrderListEntity> callback);

        // 获取房间详情
        @FormUrlEncoded
        @POST("/xingUser/getroom.action")
        void getroom(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("code") String roomInfo, Callback<RoomEntity> callback);

        //查询房间内设备状态接口
        @FormUrlEncoded
        @POST("/xingUser/queryroomdevicestate.action")
        void queryroomdevicestate(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("roomCode") String roomCode, Callback<StateEntity> callback);

        //控制房间内设备接口
        @FormUrlEncoded
        @POST("/xingUser/commad.action")
        void commad(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, @Field("command") String command, Callback<UpdatInfoEntity> callback);

        //获取红外按钮接口
        @FormUrlEncoded
        @POST("/xingUser/gaininfraredbuttonses.action")
        void gaininfraredbuttonses(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<InfraredEntity> callback);

        //添加红外按钮接口
        @FormUrlEncoded
        @POST("/xingUser/addinfraredbuttonses.action")
        void addinfraredbuttonses(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, @Field("infraredButtonsValuess") String valuess, @Field("infraredButtonsName") String name, Callback<UpdatInfoEntity> callback);


        //红外学习/按钮控制接口
        @FormUrlEncoded
        @POST("/xingUser/studyandcommand.action")
        void studyandcommand(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, @Field("isStudy") String isStudy, @Field("infraredButtonsValuess") String infraredButtonsValuess, Callback<UpdatInfoEntity> callback);


        //删除红外按钮接口
        @FormUrlEncoded
        @POST("/xingUser/deleteinfraredbuttonses.action")
        void deleteinfraredbuttonses(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, @Field("infraredButtonsValuess") String valuess, Callback<UpdatInfoEntity> callback);


        //删除未注册设备
        @FormUrlEncoded
        @POST("/xingUser/deleteunclassifieddevice.action")
        void deleteunclassifieddevice(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<UpdatInfoEntity> callback);


        //未注册设备添加/修改接口
        @FormUrlEncoded
        @POST("/xingUser/setDeviceInfo.action")
        void setDeviceInfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("validationCode") String validationCode, @Field("deviceAddress") String deviceAddress, @Field("deviceType") String deviceType, @Field("nickName") String nikeName, @Field("roomCode") String roomCode, @Field("ico") String ico, Callback<UpdatInfoEntity> callback);


        //已注册设备添加/修改接口
        @FormUrlEncoded
        @POST("/xingUser/setDeviceInfo.action")
        void setDeviceInfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("roomCode") String roomCode, @Field("deviceAddress") String deviceAddress, @Field("nickName") String nikeName, @Field("ico") String icon, @Field("deviceCode") String deviceCode, @Field("deviceType") String deviceType, Callback<UpdatInfoEntity> callback);


        //已注册设备添加/修改接口
        @FormUrlEncoded
        @POST("/xingUser/setDeviceInfo.action")
        void setDeviceInfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("roomCode") String roomCode, @Field("deviceAddress") String deviceAddress, @Field("deviceCode") String deviceCode, @Field("nickName") String nikeName, @Field("ico") String icon, Callback<UpdatInfoEntity> callback);

        //删除设备接口
        @FormUrlEncoded
        @POST("/xingUser/deletedevice.action")
        void deletedevice(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<UpdatInfoEntity> callback);

        //获取全部主机接口
        @FormUrlEncoded
        @POST("/xingUser/getallhost.action")
        void getallhost(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, Callback<HostEntity> callback);

        //解除主机绑定接口
        @FormUrlEncoded
        @POST("/xingUser/unbundlinghost.action")
        void unbundlinghost(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, Callback<UpdatInfoEntity> callback);

        //设置姓名接口
        @FormUrlEncoded
        @POST("/xingUser/setusername.action")
        void setusername(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userName") String userName, @Field("userPhone") String userPhone, Callback<UpdatInfoEntity> callback);

        //设置性别接口
        @FormUrlEncoded
        @POST("/xingUser/setusersex.action")
        void setusersex(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userSex") String userSex, @Field("userPhone") String userPhone, Callback<UpdatInfoEntity> callback);

        //设置个性签名接口
        @FormUrlEncoded
        @POST("/xingUser/setsignature.action")
        void setsignature(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("signature") String signature, @Field("userPhone") String userPhone, Callback<UpdatInfoEntity> callback);

        //设置城市接口
        @FormUrlEncoded
        @POST("/xingUser/setcity.action")
        void setcity(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("city") String city, @Field("userPhone") String userPhone, Callback<UpdatInfoEntity> callback);

        //上传文件
        @POST("/xingUser/fileupload.action")
        void upLoad(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Header("userPhone") String userPhone, @Body MultipartTypedOutput multipartTypedOutput, Callback<ImageEntity> callback);

        //获取用户名接口
        @FormUrlEncoded
        @POST("/xingUser/getuser.action")
        void getuser(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("") String id, @Field("userPhone") String userPhone, Callback<InfoEntity> callback);

        //查看场景(模式)接口
        @FormUrlEncoded
        @POST("/xingUser/gainmodel.action")
        void gainmodel(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("") String id, Callback<GainmodelEntity> callback);

        //应用场景(模式)接口
        @FormUrlEncoded
        @POST("/xingUser/commandmodel.action")
        void commandmodel(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("modelId") String modelId, Callback<UpdatInfoEntity> callback);

        //添加/修改场景(模式)接口
        @FormUrlEncoded
        @POST("/xingUser/addmodel.action")
        void addmodel(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("modelId") String modelId, @Field("modelName") String modelName, @Field("ico") String ico, Callback<UpdatInfoEntity> callback);

        //删除场景(模式)接口
        @FormUrlEncoded
        @POST("/xingUser/deletemodel.action")
        void deletemodel(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("modelId") String modelId, Callback<UpdatInfoEntity> callback);

        //获取场景(模式)详情接口
        @FormUrlEncoded
        @POST("/xingUser/gainmodelinfo.action")
        void gainmodelinfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("modelId") String modelId, Callback<ModelInfoEntity> callback);

        //添加场景(模式)详情接口
        @FormUrlEncoded
        @POST("/xingUser/addmodelinfo.action")
        void addmodelinfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("modelInfo") String modelInfo, @Field("modelId") String modelId, Callback<UpdatInfoEntity> callback);

        //设置场景(模式)定时
        @FormUrlEncoded
        @POST("/xingUser/setModelTiming.action")
        void setModelTiming(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("modelId") String modelId, @Field("modelWeek") String modelWeek, @Field("modelTime") String modelTime, Callback<UpdatInfoEntity> callback);

        //查看场景(模式)定时接口
        @FormUrlEncoded
        @POST("/xingUser/gainModelTiming.action")
        void gainModelTiming(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("modelId") String modelId, Callback<ModelTimeEntity> callback);

        //修改主机昵称接口
        @FormUrlEncoded
        @POST("/xingUser/modifyHostNickname.action")
        void modifyHostNickname(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("nickName") String nikeName, Callback<UpdatInfoEntity> callback);


        //获取主机(网关)(或红外子设备)通讯号
        @FormUrlEncoded
        @POST("/xingUser/queryNetworkNumber.action")
        void queryNetworkNumber(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceOrHost") String deviceOrHost, Callback<HostNetEntity> callback);

        //主机配网接口
        @FormUrlEncoded
        @POST("/xingUser/config.action")
        void config(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, Callback<UpdatInfoEntity> callback);


        //主机(网关)(或红外子设备)通讯信道设置接口
        @FormUrlEncoded
        @POST("/xingUser/setNetworkNumber.action")
        void setNetworkNumber(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("networkNumber") String networkNumber, @Field("channel") String channel, @Field("deviceOrHost") String deviceOrHost, Callback<UpdatInfoEntity> callback);

        //获取路由器(或子设备)(对码)数值接口
        @FormUrlEncoded
        @POST("/xingUser/gaininfraredvalue.action")
        void gaininfraredvalue(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, Callback<UpdatInfoEntity> callback);

        //创建自定义红外按钮(或传感器设备)接口
        @FormUrlEncoded
        @POST("/xingUser/createButton.action")
        void createButton(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("infraredButtonsInfo") String infraredButtonsInfo, @Field("classesInfo") String classesInfo, Callback<UpdatInfoEntity> callback);

        //更新自定义红外按钮名称
        @FormUrlEncoded
        @POST("/xingUser/updatebutten.action")
        void updatebutten(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("infraredButtonsValuess") String infraredButtonsValuess, @Field("infraredButtonsName") String infraredButtonsName, Callback<UpdatInfoEntity> callback);

        //调整红外按钮位置
        @FormUrlEncoded
        @POST("/xingUser/adjustInfraredLocation.action")
        void adjustInfraredLocation(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("classesInfo") String classesInfo, Callback<UpdatInfoEntity> callback);

        //删除自定义红外按钮
        @FormUrlEncoded
        @POST("/xingUser/deleteButton.action")
        void deleteButton(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("classesInfo") String classesInfo, Callback<UpdatInfoEntity> callback);


        //查询所有传感器
        @FormUrlEncoded
        @POST("/xingUser/gainSensor.action")
        void gainSensor(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userCode") String code, @Field("patternType") String patternType, Callback<UpdatInfoEntity> callback);

        //设置传感器设防开关
        @FormUrlEncoded
        @POST("/xingUser/setTotalSecuritySwitch.action")
        void setTotalSecuritySwitch(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("securityType") String securityType, @Field("patternType") String patternType, Callback<UpdatInfoEntity> callback);

        //开启学习
        @FormUrlEncoded
        @POST("/xingUser/studysensor.action")
        void studysensor(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, Callback<UpdatInfoEntity> callback);

        //添加/设置传感器设防时间
        @FormUrlEncoded
        @POST("/xingUser/setSensorSecurityTime.action")
        void setSensorSecurityTime(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("howMany") String howMany, @Field("startTime") String startTime, @Field("endTime") String endTime, @Field("security") String security, @Field("patternType") String patternType, Callback<UpdatInfoEntity> callback);

        //添加传感器接口
        @FormUrlEncoded
        @POST("/xingUser/addsensor.action")
        void addsensor(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, @Field("deviceCode") String deviceCode, @Field("modelId") String modelId, @Field("deviceType") String deviceType, @Field("nickName") String nickName, @Field("patternType") String patternType, @Field("pushContent") String pushContent, Callback<UpdatInfoEntity> callback);

        //删除传感器
        @FormUrlEncoded
        @POST("/xingUser/deleteSensor.action")
        void deleteSensor(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("patternType") String patternType, Callback<UpdatInfoEntity> callback);

        //查看网关挂载设备接口
        @FormUrlEncoded
        @POST("/xingUser/gainAloneSensors.action")
        void gainAloneSensors(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("patternType") String patternType, Callback<UpdatInfoEntity> callback);

        //修改传感器参数接口
        @FormUrlEncoded
        @POST("/xingUser/updateSensorsPram.action")
        void updateSensorsPram(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("modelId") String modelId, @Field("deviceType") String deviceType, @Field("nickName") String nickName, @Field("patternType") String patternType, @Field("pushContent") String pushContent, Callback<UpdatInfoEntity> callback);

        //开启一键扫描模式
        @FormUrlEncoded
        @POST("/xingUser/quickscanhost.action")
        void quickscanhost(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userCode") String deviceCode, Callback<UpdatInfoEntity> callback);

        //获取摄像头（网关）EZtoken接口
        @FormUrlEncoded
        @POST("/xingUser/gaineztoken.action")
        void gaineztoken(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userCode") String deviceCode, Callback<EZTokenEntity> callback);

        //获取发生报警列表
        @FormUrlEncoded
        @POST("/xingUser/gainAlarmRecord.action")
        void gainAlarmRecord(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize, Callback<PushEntity> callback);

        //读控制盒继电器状态
        @FormUrlEncoded
        @POST("/xingUser/gainControlEnclosure.action")
        void gainControlEnclosure(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, Callback<ControlBoxEntity> callback);

        //控制盒控制（继电器）
        @FormUrlEncoded
        @POST("/xingUser/control_ControlEnclosure.action")
        void control_ControlEnclosure(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("controlAction") String controlAction, Callback<UpdatInfoEntity> callback);

        //修改控制盒设备名称(), APP备注名称
        @FormUrlEncoded
        @POST("/xingUser/updateControlEnclosureName.action")
        void updateControlEnclosureName(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("deviceAddress") String deviceAddress, @Field("nickName") String nickName, Callback<UpdatInfoEntity> callback);

        //控制盒下拉刷新（继电器状态）
        @FormUrlEncoded
        @POST("/DeviceControl/v1.0/readControlEnclosureState.action")
        void dropDownControlEnclosureRelayStatus(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<ControlBoxEntity> callback);

        //获取可授权账户手机验证码
        @FormUrlEncoded
        @POST("/xingUser/authorizeSendMsg.action")
        void authorizeSendMsg(@Field("userPhone") String access_token, @Field("versionType") String versionType, Callback<SmsEntity> callback);


        //开始授权/解绑权限（所有账户）
        @FormUrlEncoded
        @POST("/xingUser/startAuthorize.action")
        void startAuthorize(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("verifyCode") String verifyCode, @Field("accountOperationType") String accountOperationType, Callback<AuthorityEntity> callback);


        //获取可授权账户
        @FormUrlEncoded
        @POST("/xingUser/authorize.action")
        void authorize(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("accountOperationType") String accountOperationType, Callback<AuthorityEntity> callback);


        //获取已授权列表（下级账号）
        @FormUrlEncoded
        @POST("/xingUser/gainAuthorizeList.action")
        void gainAuthorizeList(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userPhone") String userPhone, Callback<AuthorityListEntity> callback);

        //主账号解除下级账号授权
        @FormUrlEncoded
        @POST("/xingUser/primaryAccountRemoveBelowAccount.action")
        void primaryAccountRemoveBelowAccount(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userPhone") String userPhone, Callback<UpdatInfoEntity> callback);

        //下级账号主动解除授权
        @FormUrlEncoded
        @POST("/xingUser/subordinateAccountRemoveAuthorize.action")
        void subordinateAccountRemoveAuthorize(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userPhone") String userPhone, Callback<UpdatInfoEntity> callback);

        //验证门锁接口
        @FormUrlEncoded
        @POST("/doorlock/verifyLock.action")
        void verifyLock(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, Callback<UpdatInfoEntity> callback);

        //用户门锁控制接口
        @FormUrlEncoded
        @POST("/doorlock/lockControl.action")
        void lockControl(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, @Field("lockPwd") String lockPwd, Callback<UpdatInfoEntity> callback);


        //添加/修改门锁远程密码接口（带有效时间和次数）
        @FormUrlEncoded
        @POST("/doorlock/remotePasswordSet.action")
        void remotePasswordSet(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, @Field("lockPwd") String lockPwd, @Field("lockType") String lockType, @Field("adminPwd") String adminPwd, @Field("startTime") String startTime, @Field("endTime") String endTime, @Field("lockOfTimes") String lockOfTimes, Callback<UpdatInfoEntity> callback);


        //添加/修改门锁远程密码接口
        @FormUrlEncoded
        @POST("/doorlock/remotePasswordSet.action")
        void remotePasswordSet(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, @Field("lockPwd") String lockPwd, @Field("lockType") String lockType, @Field("adminPwd") String adminPwd, Callback<UpdatInfoEntity> callback);

        //获取门锁长期密码列表接口
        @FormUrlEncoded
        @POST("/doorlock/longTermPassList.action")
        void longTermPassList(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, @Field("lockType") String lockType, Callback<LongTermPassEntity> callback);

        //获取门锁信息接口
        @FormUrlEncoded
        @POST("/doorlock/gainParams.action")
        void gainParams1(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, Callback<ParamsEntity1> callback);

        //门锁推送设置接口
        @FormUrlEncoded
        @POST("/doorlock/pushSet.action")
        void pushSet(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, @Field("pushSet") String pushRecord, Callback<UpdatInfoEntity> callback);


        //获取门锁推送记录接口
        @FormUrlEncoded
        @POST("/doorlock/pushRecord.action")
        void pushRecord(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize, Callback<PushRecordEntity> callback);

        //获取门锁全部指纹接口
        @FormUrlEncoded
        @POST("/doorlock/gainFingerprintMembers.action")
        void gainFingerprintMembers(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, Callback<FingerprintMembersEntity> callback);

        //修改门锁指纹头像接口
        @POST("/doorlock/fingerprintHeadpic.action")
        void fingerprintHeadpic(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Header("fingerprintMembersId") String fingerprintMembersId, @Body MultipartTypedOutput multipartTypedOutput, Callback<ImageEntity> callback);

        //修改门锁指纹名称接口
        @FormUrlEncoded
        @POST("/doorlock/updateFingerprintName.action")
        void updateFingerprintName(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("fingerprintMembersId") String fingerprintMembersId, @Field("membersName") String membersName, Callback<UpdatInfoEntity> callback);

        //门锁密码删除接口
        @FormUrlEncoded
        @POST("/doorlock/lockPwdDelete.action")
        void lockPwdDelete(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("lockAddress") String lockAddress, @Field("adminPwd") String adminPwd, Callback<UpdatInfoEntity> callback);

        //Mirror控制接口（窗帘|Mirror|电器）
        @FormUrlEncoded
        @POST("/customization/control.action")
        void control(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, @Field("networkMode") String networkMode, @Field("controlParam") String controlParam, Callback<UpdatInfoEntity> callback);


        //Mirror解除绑定腾控按键盘接口
        @FormUrlEncoded
        @POST("/customization/panelCancelBinding.action")
        void panelCancelBinding(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<UpdatInfoEntity> callback);

        //Mirror绑定腾控按键盘接口（空调）
        @FormUrlEncoded
        @POST("/customization/panelBinding.action")
        void panelBinding(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, @Field("panelAddress") String panelAddress, @Field("networkMode") String networkMode, Callback<UpdatInfoEntity> callback);

        //获取绑定面板信息接口（空调）
        @FormUrlEncoded
        @POST("/customization/gainBindingPanelInfo.action")
        void gainBindingPanelInfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<PanelEntity> callback);


        //空调发送定时（定时、关机命令）
        @FormUrlEncoded
        @POST("/customization/airTiming.action")
        void airTiming(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, @Field("timingInfo") String timingInfo, Callback<UpdatInfoEntity> callback);

        //获取Miror定时列表
        @FormUrlEncoded
        @POST("/customization/gainTimingListInfo.action")
        void gainTimingListInfo(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<TimerEntity> callback);


        //获取Mirror参数（窗帘|Mirror|电器）
        @FormUrlEncoded
        @POST("/customization/gainParams.action")
        void gainParams(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<ParamsEntity> callback);

        //设置布防总开关
        @FormUrlEncoded
        @POST("/xingUser/securityTotalSwitch.action")
        void securityTotalSwitch(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("securityType") String securityType, Callback<UpdatInfoEntity> callback);

        //获取布防总开关状态
        @FormUrlEncoded
        @POST("/xingUser/gainSecurityTotalSwitch.action")
        void gainSecurityTotalSwitch(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("securityType") String securityType, Callback<SecurityTotalSwitchEntity> callback);

        //初始化门锁登录接口
        @FormUrlEncoded
        @POST("/doorlock/initLockLogin.action")
        void initLockLogin(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("userPwd") String userPwd, Callback<UpdatInfoEntity> callback);

        //重置密码
        @FormUrlEncoded
        @POST("/xingUser/resetPwd.action")
        void resetPwd(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("verifyCode") String verifyCode, @Field("userPwd") String userPwd, Callback<UpdatInfoEntity> callback);

        //设置密码
        @FormUrlEncoded
        @POST("/xingUser/setPwd.action")
        void setPwd(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("userPhone") String userPhone, @Field("oldUserPwd") String oldUserPwd, @Field("userPwd") String userPwd, Callback<UpdatInfoEntity> callback);

        //读取房间内Zigbee设备状态
        @FormUrlEncoded
        @POST("/device/v1.0/readZigbeeDeviceState.action")
        void queryDbDeviceState(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("roomCode") String roomCode, Callback<StateEntity> callback);

        /**
         * Same parameters and StateEntity reply as queryDbDeviceState; only the path differs,
         * physicalReadZigbeeDeviceState instead of readZigbeeDeviceState.
         */
        @FormUrlEncoded
        @POST("/device/v1.0/physicalReadZigbeeDeviceState.action")
        void physicalReadZigbeeDevice(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("roomCode") String roomCode, Callback<StateEntity> callback);


        //获取PM25数值
        @FormUrlEncoded
        @POST("/pm25/gainPM25.action")
        void gainPM25(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<Pm25Entity> callback);

        //获取U-Air历史数据
        @FormUrlEncoded
        @POST("/device/v1.0/fetchUAirHistory.action")
        void fetchUAirHistory(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("startDateTime") String startDateTime, @Field("endDateTime") String endDateTime, Callback<Pm25Entity> callback);


        //获取用户设备列表
        @FormUrlEncoded
        @POST("/device/v1.0/fetchUserDevices.action")
        void fetchUserDevices(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceType") String deviceType, Callback<Pm25Entity> callback);


        //设置U-Air阀值数据
        @FormUrlEncoded
        @POST("/device/v1.0/saveDeviceThresholds.action")
        void saveDeviceThresholds(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceCode") String deviceCode, @Field("thresholds") String thresholds, Callback<Pm25Entity> callback);


        //获取ZigBee彩灯
        @FormUrlEncoded
        @POST("/zigbee_color/gainZigbeeColor.action")
        void gainZigbeeColor(@Header("access_token") String access_token, @Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("userCode") String userCode, @Header("sign") String sign, @Field("deviceAddress") String deviceAddress, Callback<ZigbeeColorEntity> callback);

    }
}
