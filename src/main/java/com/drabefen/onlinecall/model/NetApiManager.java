/*
 * Builds authenticated HTTP calls for verification codes, account binding, temporary meeting rooms
 * and invite codes, against a base URL taken from an IBossInfoHolder. Each public request method
 * reads the base URL, obtains a NetAPI bound to it from HttpClientUtils, and passes headers from
 * createHeaders along with its own arguments. The two verification requests authenticate with
 * Basic credentials from NetParamsManager, while the binding and meeting-room requests send a
 * bearer token. setBossInfoHolder must run before any request method, because the base URL is read
 * from that holder on every call.
 */
package com.drabefen.onlinecall.model;

import android.util.ArrayMap;

import com.drabefen.onlinecall.bean.BaseResponse;
import com.drabefen.onlinecall.bean.ResponseRoomInfo;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.HttpClientUtils;
import com.drabefen.onlinecall.utils.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;

public class NetApiManager {

    /**
     * 判断成功的code
     */
    public static final int SUCCESS_CODE = 1;

    private static final int NET_FEATURE_REQUEST = 0;           // 联网功能请求
    private static final int LOCAL_FEATURE_REQUEST = 1;         // 本地功能请求
    private static final int SERVER_ADDRESS_REQUEST = 2;        // server 地址请求

    private static final String JSON_TYPE = "application/json";
    private static final String AUTHORIZATION_HEAD = "Authorization";
    private static final String BEARER = "bearer ";             // token头内容

    private static final String CALLOUT_TYPE = "CalloutType";
    private static final String CMD_ID = "CmdId";
    private static final String GROUP_ID = "GroupId";
    private static final String MEMBER_LIST = "MemberList";
    private static final String TO_USER_ID = "ToUserId";
    private static final String USER_ID = "UserId";

    public static final String METHOD_SERVER_4U = "/fmapi/";               // 4u后台接口
    public static final String METHOD_FEATURES_4U = "/fmapi/v1/";          // 4U功能服务接口方法
    public static final String METHOD_FEATURES_CLOUD = "/conf/v2/";        // 云端功能服务接口方法

    private static final String CLOUND_CONFIG_ADDRESS = "https://config.vendor.example";

    /**
     * The JVM initialises Holder only on the first getInstance call, and class initialisation runs
     * once, so exactly one instance is created without explicit locking.
     */
    private static class Holder {
        private static final NetApiManager INSTANCE = new NetApiManager();
    }

    private NetApiManager() {
    }

    public static NetApiManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Supplies the base URL for every request; it stays null until setBossInfoHolder is called.
     */
    private IBossInfoHolder bossInfoHolder;

    protected void setBossInfoHolder(IBossInfoHolder holder) {
        this.bossInfoHolder = holder;
    }

    public Observable<BaseResponse> getVerifyCode(String mobile) {
        String baseUrl = getInterfaceUrl();
        NetAPI api = HttpClientUtils.getInstance().createApi(NetAPI.class, baseUrl);
        // Sends Basic credentials rather than a token, as verifyMobileCode does; "verification"
        // and "bindMobile" are fixed arguments.
        return api.getVerifyCode(createHeaders(SERVER_ADDRESS_REQUEST, false), mobile, "verification", "bindMobile");
    }

    /**
     * 验证手机验证码
     */
    public Observable<BaseResponse> verifyMobileCode(String mobile, String code) {
        String baseUrl = getInterfaceUrl();
        NetAPI api = HttpClientUtils.getInstance().createApi(NetAPI.class, baseUrl);
        return api.verifyMobileCode(createHeaders(SERVER_ADDRESS_REQUEST, false), mobile, code);
    }

    /**
     * 绑定用户
     */
    public Observable<BaseResponse> accountBinding(String userName, String password, String mobile, String code) {
        String baseUrl = getInterfaceUrl();
        NetAPI api = HttpClientUtils.getInstance().createApi(NetAPI.class, baseUrl);
        return api.accountBinding(createHeaders(SERVER_ADDRESS_REQUEST, true),
                userName, password, mobile, code);
    }

    //create temp metting room
    public Observable<ResponseRoomInfo> createTempMeetingRoom() {
        String baseUrl = getInterfaceUrl();
        NetAPI api = HttpClientUtils.getInstance().createApi(NetAPI.class, baseUrl);
        // Appending the current time in milliseconds keeps room names distinct between calls made
        // at different milliseconds.
        String roomName = "临时会议室" + System.currentTimeMillis();
        LogUtils.loge("roomName:::" + roomName);
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // 24 * 3600_000 is 86,400,000 ms, one day; times 6 gives 518,400,000, which stays within
        // int range. The validity window therefore runs from six days before now to one day after,
        // and both ends are formatted in GMT+08 whatever the device time zone is.
        String startTime = formatter.format(new Date(System.currentTimeMillis() - 24 * 3600_000 * 6));
        String endTime = formatter.format(new Date(System.currentTimeMillis() + 24 * 3600_000));

        return api.creatTempMeetingRoom(createHeaders(SERVER_ADDRESS_REQUEST, true), roomName, "1", 3000, "0", "1", startTime, endTime, "0", "discussion", "1");
    }

    //delete temp metting room
    public Observable<BaseResponse> deleteTempMettingRoom(int roomId) {
        String baseUrl = getInterfaceUrl();
        NetAPI api = HttpClientUtils.getInstance().createApi(NetAPI.class, baseUrl);
        return api.deleteTempMettingRoom(createHeaders(SERVER_ADDRESS_REQUEST, true), roomId);
    }

    //get invite code
    public Flowable<ResponseBody> getInviteCode(long roomNumber) {
        String baseUrl = getInterfaceUrl();
        NetAPI api = HttpClientUtils.getInstance().createApi(NetAPI.class, baseUrl);
        return api.getInviteCode(createHeaders(SERVER_ADDRESS_REQUEST, true), roomNumber);
    }

    //*********************************************   other    *****************************************//

    private String getInterfaceUrl() {
        // Throws NullPointerException if setBossInfoHolder has not been called, because the holder
        // is dereferenced directly.
        return bossInfoHolder.bossBaseUrl();
    }

    /**
     * 请求头参数
     */

    private static Map<String, String> createHeaders(int requestType, boolean withToken) {
        // requestType is used only as the map's initial capacity; the map always ends with two entries.
        Map<String, String> map = new ArrayMap<>(requestType);

        String oauth = "";
        if (withToken) {
            // The bearer token is read from CallModel.bossInfoHolder, not from this class's
            // bossInfoHolder, so token requests depend on that holder being set as well.
            oauth = CallModel.bossInfoHolder.bossTokenHolder();
            oauth = BEARER.concat(oauth);
        } else {
            String oauthId = NetParamsManager.getInstance().getOauthId();
            String oauthSecret = NetParamsManager.getInstance().getOauthValue();
            // Joins id and secret as "id:secret", Base64-encodes their bytes in the platform
            // default charset, and prefixes "Basic " to form the standard HTTP Basic authorization
            // value.
            byte[] authorizationBytes = Base64.encodeBase64(oauthId.concat(":").concat(oauthSecret).getBytes());
            oauth = "Basic ".concat(new String(authorizationBytes));
        }
        map.put(AUTHORIZATION_HEAD, oauth);
        // Asks the server to close the connection after the response instead of keeping it alive
        // for reuse.
        map.put("Connection", "close");
        return map;
    }


}
