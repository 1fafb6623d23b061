/*
 * Fetches WSPartidoActualResponse for a single partidoId with an authenticated GET and returns the
 * parsed JSON. The constructor captures the token, the id and the stored login cookie.
 * loadDataFromNetwork builds the URL from the id and sends the same header set as the other
 * requests in this package.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSPartidoActualResponse;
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

public class WSPartidoActualRequest extends SpringAndroidSpiceRequest<WSPartidoActualResponse> {
    private SharedPreferences prefs;
    private String cookie;
    private String authToken;
    private Integer partidoId;

    public WSPartidoActualRequest(Context context, String token, Integer partidoId) {
        super(WSPartidoActualResponse.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The cookie is read once, at construction. Without a prior login, the literal "no data"
        // goes out as the cookie.
        cookie = prefs.getString("cookie", "no data");
        authToken = token;
        this.partidoId = partidoId;
    }


    @Override
    public WSPartidoActualResponse loadDataFromNetwork() throws Exception {
        ResponseEntity<WSPartidoActualResponse> responseToSend=null;
        // The id is appended by plain string concatenation with no separator, so
        // App.PARTIDO_ACTUAL_URL must already end where the id belongs. For id 12 the URL ends in
        // "12", and a null id is appended as the text "null".
        String url = App.PARTIDO_ACTUAL_URL + partidoId;


        // Populate the headers in an HttpEntity object to use for the request
        HttpAuthentication authHeader = new HttpBasicAuthentication(App.username, App.password);
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setAuthorization(authHeader);
        // The token needs its own custom header because the standard Authorization header already
        // holds the Basic credentials.
        requestHeaders.add("Authorization-token", authToken);
        requestHeaders.add("Cookie", cookie);

        // Use the request's RestTemplate instance
        RestTemplate restTemplate = getRestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        // Only the Jackson converter is installed on the template returned by getRestTemplate, so
        // the reply is read as JSON.
        restTemplate.setMessageConverters(messageConverters);
        try {
            // The entity carries headers only; a GET sends no body.
            HttpEntity<?> httpEntity = new HttpEntity<Object>(requestHeaders);
            responseToSend = restTemplate.exchange(url, HttpMethod.GET, httpEntity, WSPartidoActualResponse.class);
        } catch (HttpClientErrorException e) {
            // 4xx client errors are logged and rethrown; other failures propagate to the caller.
            Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
            throw e;
        }

        return responseToSend.getBody();
    }

}
