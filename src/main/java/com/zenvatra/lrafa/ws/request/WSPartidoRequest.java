/*
 * Retrieves WSPartidoResponse from App.PARTIDOS_URL with an authenticated GET and returns the
 * parsed JSON. The token and the login cookie are captured when the request is built.
 * loadDataFromNetwork, run by the RoboSpice service, attaches them alongside Basic auth and reads
 * the reply.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class WSPartidoRequest  extends SpringAndroidSpiceRequest<WSPartidoResponse> {
    private SharedPreferences prefs;
    private String cookie;
    private String authToken;

    public WSPartidoRequest(Context context, String token) {
        super(WSPartidoResponse.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This is a snapshot of the cookie saved by the login request. "no data" is sent when none
        // exists yet, and a later login does not update a request that is already built.
        cookie = prefs.getString("cookie", "no data");
        authToken = token;
    }


    @Override
    public WSPartidoResponse loadDataFromNetwork() throws Exception {
        ResponseEntity<WSPartidoResponse> responseToSend=null;
        String url = App.PARTIDOS_URL;


        // Populate the headers in an HttpEntity object to use for the request
        HttpAuthentication authHeader = new HttpBasicAuthentication(App.username, App.password);
        HttpHeaders requestHeaders = new HttpHeaders();
        // Basic auth uses the app-wide App credentials, while the user's token travels in the
        // Authorization-token header and the cookie.
        requestHeaders.setAuthorization(authHeader);
        requestHeaders.add("Authorization-token", authToken);
        requestHeaders.add("Cookie", cookie);

        // Use the request's RestTemplate instance
        RestTemplate restTemplate = getRestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        // The converter list is replaced by Jackson alone, so only a JSON reply can be read into
        // WSPartidoResponse.
        restTemplate.setMessageConverters(messageConverters);
        try {
            HttpEntity<?> httpEntity = new HttpEntity<Object>(requestHeaders);
            responseToSend = restTemplate.exchange(url, HttpMethod.GET, httpEntity, WSPartidoResponse.class);
        } catch (HttpClientErrorException e) {
            // 4xx client errors are logged and rethrown; server and network errors reach the caller.
            Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
            throw e;
        }

        // Only the body is returned; the status and headers are discarded.
        return responseToSend.getBody();
    }

}
