/*
 * Posts a create-or-edit of one Partido to App.ADD_EDIT_PARTIDO_URL as a form and returns the JSON
 * reply parsed as WSEdicionPartidoResponse. The constructor captures the caller's token and the
 * cookie that the login request stored in default shared preferences. loadDataFromNetwork, run by
 * the RoboSpice service, flattens the Partido into form fields and sends them with three headers:
 * Basic auth built from the app-wide credentials, the token, and the cookie. The cookie is read
 * only once, so this request must be built after login has saved it.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSEdicionPartidoResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class WSEdicionPartidoRequest  extends SpringAndroidSpiceRequest<WSEdicionPartidoResponse> {
    Partido partidoToPost;
    private String cookie;
    private SharedPreferences prefs;
    private String authToken;

    /**
     * When no login has stored a cookie yet, the header carries the literal default "no data". The
     * Partido is held by reference and its fields are read only when loadDataFromNetwork runs, so
     * changes made to it before then are what get sent.
     */
    public WSEdicionPartidoRequest(Context context, String token, Partido partido) {
        super(WSEdicionPartidoResponse.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        cookie = prefs.getString("cookie", "no data");
        authToken = token;
        partidoToPost=partido;
    }


    @Override
    public WSEdicionPartidoResponse loadDataFromNetwork() throws RestClientException {
        ResponseEntity<WSEdicionPartidoResponse> responseToSend=null;
        String url = App.ADD_EDIT_PARTIDO_URL;

        MultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
        // Both the local and visiting Equipo must be set, because their ids are read without a
        // null check. LinkedMultiValueMap keeps this insertion order in the encoded form.
        body.add("id", String.valueOf(partidoToPost.getServerId()));
        body.add("fechaHoraInicio", partidoToPost.getFechaHoraInicio());
        body.add("equipoLocalId", String.valueOf(partidoToPost.getEquipoLocal().getId()));
        body.add("equipoVisitanteId", String.valueOf(partidoToPost.getEquipoVisitante().getId()));
        body.add("estado", String.valueOf(partidoToPost.getEstado()));

        // Optional fields are added only when non-null, so the server sees them as absent rather
        // than as the text "null". The value of getMensaje is sent under the key mensajeDirecto.
        if (partidoToPost.getEstadio()!=null)
            body.add("estadio", partidoToPost.getEstadio());

        if (partidoToPost.getMensaje()!=null)
            body.add("mensajeDirecto", partidoToPost.getMensaje());

        if (partidoToPost.getOrden()!=null)
            body.add("orden", String.valueOf(partidoToPost.getOrden()));

        // Populate the headers in an HttpEntity object to use for the request
        HttpAuthentication authHeader = new HttpBasicAuthentication(App.username, App.password);
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setAuthorization(authHeader);
        requestHeaders.add("Authorization-token", authToken);
        requestHeaders.add("Cookie", cookie);

        // Create a new RestTemplate instance
        RestTemplate restTemplate = new RestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        // The form converter is listed first so the MultiValueMap body is written as
        // application/x-www-form-urlencoded. The Jackson converter reads the JSON reply.
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new MappingJackson2HttpMessageConverter());

        restTemplate.setMessageConverters(messageConverters);
        try {
            HttpEntity<?> httpEntity = new HttpEntity<Object>(body, requestHeaders);
            responseToSend = restTemplate.exchange(url, HttpMethod.POST, httpEntity, WSEdicionPartidoResponse.class);
        } catch (HttpClientErrorException e) {
            // 4xx client errors are logged here and rethrown; server errors and I/O failures
            // propagate to the spice manager as they are.
            Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
            throw e;
        }

        // Only the deserialized body is returned; the status code and response headers are
        // discarded.
        return responseToSend.getBody();
    }

}
