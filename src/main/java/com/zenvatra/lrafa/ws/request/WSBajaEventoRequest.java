/*
 * Deletes one event on the backend as a RoboSpice request. The constructor stores the cookie from
 * preferences, the token and the event id. loadDataFromNetwork sends an authenticated DELETE with
 * no body to the delete address followed by that id, and maps the JSON reply into
 * WSBajaEventoResponse.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSBajaEventoResponse;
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
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class WSBajaEventoRequest  extends SpringAndroidSpiceRequest<WSBajaEventoResponse>{

	private SharedPreferences prefs;
	
	private String authToken;

	int eventoIdToDelete;
	
	int partidoId;
	
	private String cookie;


	public WSBajaEventoRequest(Context context,String token, int eventoId) {
		
		super(WSBajaEventoResponse.class);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing cookie becomes the literal header value "no data".
		cookie = prefs.getString("cookie", "no data");
		authToken = token;
		eventoIdToDelete = eventoId;

		
	}
	
	
	
	@Override
	public WSBajaEventoResponse loadDataFromNetwork() throws RestClientException {

		ResponseEntity<WSBajaEventoResponse> responseToSend = null;
		
		
		// Plain string concatenation with no separator added: with id 42 the URL is
		// App.DELETE_EVENTO_URL followed directly by "42".
		String url = App.DELETE_EVENTO_URL  + 
				eventoIdToDelete; 
		
		
		//PARA AUTENTICAR CONTRA EL WS DEL BACKEND
		final HttpAuthentication authHeader = new HttpBasicAuthentication(App.username,App.password);
		final HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAuthorization(authHeader);
		// The token header is added as given, next to the basic credentials taken from App.
		requestHeaders.add("Authorization-token", authToken);
		requestHeaders.add("Cookie", cookie);

		RestTemplate restTemplate = new RestTemplate();
		
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		
		HttpMessageConverter<?> formHttpMessageConverter = new FormHttpMessageConverter();
		HttpMessageConverter<?> jsonHttpMessageConverter = new MappingJackson2HttpMessageConverter();
		
		messageConverters.add(formHttpMessageConverter);
		messageConverters.add(jsonHttpMessageConverter);
		restTemplate.setMessageConverters(messageConverters);

		
		
		try {
			
			// The entity carries only the headers. This DELETE has no payload, so the form
			// converter never writes anything.
			HttpEntity<?> httpEntity = new HttpEntity<Object>(null,requestHeaders);
			
			responseToSend = restTemplate.exchange(url, HttpMethod.DELETE, httpEntity, WSBajaEventoResponse.class);
			
					
			
		} catch (HttpClientErrorException e) {
			
			// Only 4xx client errors are caught; they are logged and rethrown unchanged, and
			// anything else propagates as is.
			Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
			throw e;

		}
		
		// Reached only after the exchange returns without throwing, so the body is the parsed JSON
		// reply.
		return responseToSend.getBody();
		
	}
	
	
	
}
