/*
 * Retrofit definition of one GET request that fetches a single stored AppInfo record as JSON,
 * sending fixed request headers.
 */
package com.xd.applocks.AD;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ADService {

    @GET("/parse/classes/AppInfo/3GRHHCCxeD")
    @Headers({
            "X-Parse-Application-Id:YOUR_PARSE_APP_ID",
            "X-Parse-REST-API-Key:undefined",
            "Content-Type: application/json"

    })
    Call<AppInfo> getAD();
}
