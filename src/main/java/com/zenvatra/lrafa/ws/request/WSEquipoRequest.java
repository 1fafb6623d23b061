/*
 * Fetches WSEquipoResponse from App.EQUIPOS_URL with an authenticated GET. The constructor
 * snapshots the token and the stored login cookie, and loadDataFromNetwork sends them with the
 * same header set the other requests in this package use, then parses the JSON reply.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSEquipoResponse;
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

public class WSEquipoRequest extends SpringAndroidSpiceRequest<WSEquipoResponse> {
    private SharedPreferences prefs;
    private String cookie;
    private String authToken;

    public WSEquipoRequest(Context context, String token) {
        super(WSEquipoResponse.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The cookie is read once, here. If the login request has not yet saved one, the literal
        // "no data" is sent instead, and a later login does not update a request that is already
        // built.
        cookie = prefs.getString("cookie", "no data");
        authToken = token;
    }


    @Override
    public WSEquipoResponse loadDataFromNetwork() throws Exception {
        ResponseEntity<WSEquipoResponse> responseToSend=null;
        String url = App.EQUIPOS_URL;


        // Populate the headers in an HttpEntity object to use for the request
        HttpAuthentication authHeader = new HttpBasicAuthentication(App.username, App.password);
        HttpHeaders requestHeaders = new HttpHeaders();
        // Three credentials travel together: Basic auth from the app-wide App.username and
        // App.password, the per-user token in the custom Authorization-token header, and the
        // session cookie.
        requestHeaders.setAuthorization(authHeader);
        requestHeaders.add("Authorization-token", authToken);
        requestHeaders.add("Cookie", cookie);

        // Use the request's RestTemplate instance
        RestTemplate restTemplate = getRestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        // This replaces the template's converter list with only the Jackson converter, so the
        // reply must be JSON to be read. A GET carries no body, so no form converter is needed.
        restTemplate.setMessageConverters(messageConverters);
        try {
            // The entity carries headers only, with no body.
            HttpEntity<?> httpEntity = new HttpEntity<Object>(requestHeaders);
            responseToSend = restTemplate.exchange(url, HttpMethod.GET, httpEntity, WSEquipoResponse.class);
        } catch (HttpClientErrorException e) {
            // 4xx client errors are logged and rethrown; other RestClientExceptions reach the caller.
            Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
            throw e;
        }

        return responseToSend.getBody();
    }

}
