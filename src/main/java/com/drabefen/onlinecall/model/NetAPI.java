/*
 * Declares Retrofit endpoints, each of which takes a header map the caller supplies on every
 * request. The POSTs send their arguments as a URL-encoded form body, while the GET and DELETE
 * calls put them in the query string or the path. Every call answers with an RxJava Observable
 * mapped to a response bean, except the invite code, which comes back as a Flowable of the raw
 * body for the caller to parse.
 */
package com.drabefen.onlinecall.model;

import com.drabefen.onlinecall.bean.BaseResponse;
import com.drabefen.onlinecall.bean.ResponseRoomInfo;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The platform's REST calls that NetApiManager makes, relative to the boss base URL.
 */
public interface NetAPI {

    /**
     * mobile, type and usage go into the query string, and Retrofit leaves out any that is null.
     */
    @GET("v1/verifyCode")
    Observable<BaseResponse> getVerifyCode(@HeaderMap Map<String, String> headers, @Query("mobile") String mobile,
                                           @Query("type") String type, @Query("usage") String usage);

    @FormUrlEncoded
    @POST("v1/verifyCode/check")
    Observable<BaseResponse> verifyMobileCode(@HeaderMap Map<String, String> headers, @Field("mobile") String mobile,
                                              @Field("code") String code);

    @FormUrlEncoded
    @POST("v1/account/binding")
    Observable<BaseResponse> accountBinding(@HeaderMap Map<String, String> headers, @Field("userName") String userName,
                                            @Field("password") String password, @Field("mobile") String mobile,
                                            @Field("code") String code);

    /**
     * maxUserCount is the only int field; the flags and times are strings sent as given, so the
     * caller formats them. The answer is read as ResponseRoomInfo, whose getRoomId() gives 0 when
     * no data object came back.
     */
    @FormUrlEncoded
    @POST("v1/rooms/temp")
    Observable<ResponseRoomInfo> creatTempMeetingRoom(@HeaderMap Map<String, String> headers,
                                                      @Field("roomName") String roomName, @Field("roomType") String roomType,
                                                      @Field("maxUserCount") int maxUserCount, @Field("passwordFlag") String passwordFlag,
                                                      @Field("tempFlag") String tempFlag, @Field("startTime") String startTime,
                                                      @Field("endTime") String endTime, @Field("lockFlag") String lockFlag,
                                                      @Field("meetingMode") String meetingMode, @Field("autoStart") String autoStart);

    /**
     * Takes roomId as an int, the type ResponseRoomInfo.getRoomId() returns.
     */
    @DELETE("v1/rooms/temp/{roomId}")
    Observable<BaseResponse> deleteTempMettingRoom(@HeaderMap Map<String, String> headers, @Path("roomId") int roomId);

    /**
     * Returns the raw ResponseBody rather than a bean, so the caller reads and closes it; here
     * roomId is a long.
     */
    @GET("v1/rooms/{roomId}/inviteCode")
    Flowable<ResponseBody> getInviteCode(@HeaderMap Map<String, String> headers, @Path("roomId") long roomId);
}
