/*
 * Fetches WSTipoEventoResponse from App.TIPO_EVENTOS_URL with an authenticated GET and returns the
 * parsed JSON. Like the other GET requests in this package, it snapshots the token and the login
 * cookie when constructed. It then sends Basic auth plus both values when the RoboSpice service
 * runs it.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSTipoEventoResponse;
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

public class WSTipoEventosRequest  extends SpringAndroidSpiceRequest<WSTipoEventoResponse> {
    private SharedPreferences prefs;
    private String cookie;
    private String authToken;

    public WSTipoEventosRequest(Context context, String token) {
        super(WSTipoEventoResponse.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The cookie is read at construction. If login has not stored one, the literal "no data"
        // is what the server receives.
        cookie = prefs.getString("cookie", "no data");
        authToken = token;
    }


    @Override
    public WSTipoEventoResponse loadDataFromNetwork() throws Exception {
        ResponseEntity<WSTipoEventoResponse> responseToSend=null;
        String url = App.TIPO_EVENTOS_URL;


        // Populate the headers in an HttpEntity object to use for the request
        HttpAuthentication authHeader = new HttpBasicAuthentication(App.username, App.password);
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setAuthorization(authHeader);
        requestHeaders.add("Authorization-token", authToken);
        // The token goes under the custom Authorization-token header because the standard
        // Authorization header already carries the Basic credentials set above.
        requestHeaders.add("Cookie", cookie);

        // Use the request's RestTemplate instance
        RestTemplate restTemplate = getRestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        // Only Jackson remains in the converter list, so the reply must be JSON to be read into
        // WSTipoEventoResponse.
        restTemplate.setMessageConverters(messageConverters);
        try {
            HttpEntity<?> httpEntity = new HttpEntity<Object>(requestHeaders);
            responseToSend = restTemplate.exchange(url, HttpMethod.GET, httpEntity, WSTipoEventoResponse.class);
        } catch (HttpClientErrorException e) {
            // 4xx client errors are logged and rethrown; other RestClientExceptions propagate.
            Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
            throw e;
        }

        // Only the deserialized body is returned; the response status and headers are dropped.
        return responseToSend.getBody();
    }

}
