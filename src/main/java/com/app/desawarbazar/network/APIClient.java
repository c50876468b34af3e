/*
 * Builds a new Retrofit client with a Gson converter on every call, reading BASE_URL at that
 * moment, so tests can redirect it beforehand.
 */
package com.app.desawarbazar.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    /** The backend's fixed address: by default the stub backend on this machine. */
    public static String BASE_URL = "http://localhost:8080/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
