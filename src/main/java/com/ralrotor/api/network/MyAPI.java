/*
 * Retrofit service interface. Each method takes the complete request URL through @Url instead of a
 * path relative to the base URL. Each method returns an RxJava Observable that emits the
 * Gson-parsed response.
 */
package com.ralrotor.api.network;

import com.ralrotor.api.ResAddFriends;
import com.ralrotor.entities.Friend;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MyAPI {
    @POST
    Observable<List<String>> checkContact(@Url String url, @Body List<String> listPhone);

    @POST
    Observable<ResAddFriends> reqAddFriends(@Url String url, @Body HashMap<String, String> map);

    @GET
    Observable<List<Friend>> getAllFriends(@Url String url);

    /**
     * Sent as a POST with no body, and the reply is read as a flat map of strings.
     */
    @POST
    Observable<Map<String, String>> getUsage(@Url String url);

}
