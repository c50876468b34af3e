/*
 * Holds the fields Gson fills from the backend's JSON answer; status stays null when the answer
 * omits it.
 */
package com.app.desawarbazar.model;

/**
 * The backend's answer to postRequest: where the site and the API live.
 */
public class PermaModel {
    Boolean status;
    String baseurl;
    String apiurl;


    public Boolean getStatus() {
        return status;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public String getApiurl() {
        return apiurl;
    }
}
