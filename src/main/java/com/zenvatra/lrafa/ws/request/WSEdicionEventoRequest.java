/*
 * Edits an existing event on the backend via RoboSpice. The constructor keeps the stored cookie,
 * the token and the Evento. loadDataFromNetwork builds a form body that carries the event's server
 * id and posts it, with basic credentials, token and cookie headers, to the same address used for
 * creating events; the JSON reply is read into WSEdicionEventoResponse.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSEdicionEventoResponse;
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

public class WSEdicionEventoRequest extends SpringAndroidSpiceRequest<WSEdicionEventoResponse> {

	private SharedPreferences prefs;
	
	private String authToken;

	Evento eventoToPost;
	
	private String cookie;


	public WSEdicionEventoRequest(Context context,String token, Evento evento) {
		
		super(WSEdicionEventoResponse.class);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Captured at construction; "no data" is sent when no cookie was saved.
		cookie = prefs.getString("cookie", "no data");
		authToken = token;
		// The caller's Evento itself is kept, so any changes made to it before the request runs
		// are what gets posted.
		eventoToPost = evento;
		
	}
	
	
	
	@Override
	public WSEdicionEventoResponse loadDataFromNetwork() throws RestClientException {

		ResponseEntity<WSEdicionEventoResponse> responseToSend = null;
		
		String url;
		url = App.ADD_EDIT_EVENTO_URL;
		
		
		MultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
		
		// The server id is what separates an edit from a creation, since both post to
		// App.ADD_EDIT_EVENTO_URL; getPartido() must not be null.
		body.add("id",    String.valueOf(eventoToPost.getServerId()));
		body.add("equipoId",  String.valueOf(eventoToPost.getEquipoId()));
		body.add("partidoId", String.valueOf(eventoToPost.getPartido().getServerId()));
		body.add("tipoId",    String.valueOf(eventoToPost.getTipo()));
		

		// Unlike creation, a null minute keeps its key in the form with a null value, so the field
		// is still sent, just without a value.
		if (eventoToPost.getMinuto() != null){
			body.add("minuto",    String.valueOf(eventoToPost.getMinuto()));
		}else{
			body.add("minuto",    null);
		}
		
		// Etapa gets the same treatment, while descripcion below is dropped entirely when null.
		if (eventoToPost.getEtapa() != null){
			body.add("etapa",      eventoToPost.getEtapa());
		}else{
			body.add("etapa",      null);
		}
		
		if (eventoToPost.getDescripcion() != null){
			body.add("descripcion", eventoToPost.getDescripcion());
		}

		//PARA AUTENTICAR CONTRA EL WS DEL BACKEND
		final HttpAuthentication authHeader = new HttpBasicAuthentication(App.username,App.password);
		final HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAuthorization(authHeader);
		requestHeaders.add("Authorization-token", authToken);
		requestHeaders.add("Cookie", cookie);

		RestTemplate restTemplate = new RestTemplate();
		
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		
		HttpMessageConverter<?> formHttpMessageConverter = new FormHttpMessageConverter();
		HttpMessageConverter<?> jsonHttpMessageConverter = new MappingJackson2HttpMessageConverter();
		
		// Form encoding handles the outgoing map and Jackson the reply; these replace the template
		// defaults.
		messageConverters.add(formHttpMessageConverter);
		messageConverters.add(jsonHttpMessageConverter);
		restTemplate.setMessageConverters(messageConverters);

		
		
		try {
			
			HttpEntity<?> httpEntity = new HttpEntity<Object>(body,requestHeaders);
			
			responseToSend = restTemplate.exchange(url, HttpMethod.POST, httpEntity, WSEdicionEventoResponse.class);
		
		} catch (HttpClientErrorException e) {
		
			// 4xx responses are logged through the gated Log and rethrown; other failures
			// propagate uncaught.
			Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
			throw e;

		}
		
		// Reached only when the exchange returned without throwing, so the parsed reply goes back
		// to the spice service.
		return responseToSend.getBody();
		
	}
	
}
