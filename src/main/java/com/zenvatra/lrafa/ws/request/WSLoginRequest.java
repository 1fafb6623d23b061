/*
 * Logs in by posting username and password as a form to App.LOGIN_URL and, on success, stores the
 * cookie the server returns. The cookie goes under the "cookie" key of default shared preferences,
 * which is where every other request in this package reads it in its constructor. Login must
 * therefore complete before those requests are created. Unlike them, this request sends no
 * Authorization-token or Cookie header, only Basic auth with the app-wide credentials.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSLoginResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class WSLoginRequest  extends SpringAndroidSpiceRequest<WSLoginResponse> {

    private String userName;
    private String userPass;
    private SharedPreferences prefs;

    /**
     * Only the preferences handle is kept from the context; the cookie is written to it later, in
     * loadDataFromNetwork.
     */
    public WSLoginRequest(Context context, String user_name, String user_pass) {
        super(WSLoginResponse.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        userName = user_name;
        userPass = user_pass;
    }


    @Override
    public WSLoginResponse loadDataFromNetwork() throws Exception {
        ResponseEntity<WSLoginResponse> responseToSend=null;
        String url = App.LOGIN_URL;

        // The user's credentials go in the form body, separate from the Basic auth header, which
        // uses App.username and App.password rather than these values.
        MultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
        body.add("username", userName);
        body.add("password", userPass);

        // Populate the headers in an HttpEntity object to use for the request
        HttpAuthentication authHeader = new HttpBasicAuthentication(App.username, App.password);
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setAuthorization(authHeader);

        // Create a new RestTemplate instance
        RestTemplate restTemplate = new RestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters.add(new FormHttpMessageConverter());
        // The form converter comes first so the map is encoded as
        // application/x-www-form-urlencoded; Jackson reads the JSON reply.
        messageConverters.add(new MappingJackson2HttpMessageConverter());

        restTemplate.setMessageConverters(messageConverters);
        // This swaps the template's default request factory for one backed by Apache
        // HttpComponents.
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());

        try {
            HttpEntity<?> httpEntity = new HttpEntity<Object>(body, requestHeaders);
            responseToSend = restTemplate.exchange(url, HttpMethod.POST, httpEntity, WSLoginResponse.class);

            // Only the first Set-Cookie value is kept. It is stored whole, attributes included,
            // and the other requests later send it back unchanged as their Cookie header. When the
            // reply has no Set-Cookie header, any cookie stored earlier is left as it was.
            List<String> val = responseToSend.getHeaders().get("Set-Cookie");
            if (val != null) {
                SharedPreferences.Editor editor = prefs.edit();
                String cookie = val.get(0);

                // commit() below writes synchronously, so the cookie is persisted before this
                // method returns its result.
                editor.putString("cookie", cookie);
                // Commit the edits!
                editor.commit();
            }
        } catch (HttpClientErrorException e) {
            // 4xx client errors are logged and rethrown; when one is, no cookie is saved.
            Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
            throw e;
        }

        // The cookie has already been saved by this point; only the parsed login reply is
        // returned.
        return responseToSend.getBody();
    }

}
