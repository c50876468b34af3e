/*
 * Declares the Retrofit calls: form-encoded POSTs returning PermaModel or VersionCodeModel, and a
 * GET returning VersionCodeModel.
 */
package com.app.desawarbazar.network;

import com.app.desawarbazar.model.PermaModel;
import com.app.desawarbazar.model.VersionCodeModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface APIInterface {
    @FormUrlEncoded
    @POST("baseurl")
    Call<PermaModel> postRequest(@FieldMap HashMap<String, String> Params);

    @FormUrlEncoded
    @POST
    Call<VersionCodeModel> UploadFCM(@Url String url, @FieldMap HashMap<String, String> Params);

    @GET
    Call<VersionCodeModel> updateVersion(@Url String url);

}
