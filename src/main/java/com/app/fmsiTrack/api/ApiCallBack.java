/*
 * Receives a request's status constant, endpoint path and raw response body.
 */
package com.app.fmsiTrack.api;

public interface ApiCallBack {

    void fetchDataCallback(String status, String api, String response);
}
