/*
 * Creates a match on the backend as a RoboSpice request. The constructor keeps the saved cookie,
 * the token and the Partido. When the spice service runs loadDataFromNetwork, the match becomes a
 * form body and is posted to App.ADD_EDIT_PARTIDO_URL with basic credentials, the token header and
 * the cookie; the JSON reply is read into WSAltaPartidoResponse.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSAltaPartidoResponse;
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

public class WSAltaPartidoRequest extends SpringAndroidSpiceRequest<WSAltaPartidoResponse> {

	private SharedPreferences prefs;
	
	private String authToken;

	Partido partidoToPost;
	
	private String cookie;

	
	public WSAltaPartidoRequest(Context context,String token, Partido partido) {
		
		super(WSAltaPartidoResponse.class);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to "no data" when the preferences hold no cookie; the value stays fixed for
		// the life of this request.
		cookie = prefs.getString("cookie", "no data");
		authToken = token;
		partidoToPost = partido;
		
	}
	
	
	
	@Override
	public WSAltaPartidoResponse loadDataFromNetwork() throws RestClientException {

		ResponseEntity<WSAltaPartidoResponse> responseToSend = null;
		
		String url;
		url = App.ADD_EDIT_PARTIDO_URL;
		
		
		MultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
		
		// The start time is sent as the string the Partido holds. Both teams must be set, since
		// their ids are read without a null check.
		body.add("fechaHoraInicio",  partidoToPost.getFechaHoraInicio());
		body.add("equipoLocalId", String.valueOf(partidoToPost.getEquipoLocal().getId()));
		body.add("equipoVisitanteId",    String.valueOf(partidoToPost.getEquipoVisitante().getId()));
		body.add("estado", String.valueOf(partidoToPost.getEstado()));
		
		// Each optional field is added only when non-null; the message travels under the key
		// mensajeDirecto.
		if (partidoToPost.getEstadio() != null){
			body.add("estadio",    partidoToPost.getEstadio());
		}
		if (partidoToPost.getMensaje() != null){
			body.add("mensajeDirecto",    partidoToPost.getMensaje());
		}
		if (partidoToPost.getOrden() != null){
			body.add("orden",    String.valueOf(partidoToPost.getOrden()) );
		}
			

		//PARA AUTENTICAR CONTRA EL WS DEL BACKEND
		final HttpAuthentication authHeader = new HttpBasicAuthentication(App.username,App.password);
		final HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAuthorization(authHeader);
		requestHeaders.add("Authorization-token", authToken);
		// Basic credentials come from App's static username and password and are the same for
		// every request, while the token and cookie belong to this request.
		requestHeaders.add("Cookie", cookie);

		RestTemplate restTemplate = new RestTemplate();
		
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		
		HttpMessageConverter<?> formHttpMessageConverter = new FormHttpMessageConverter();
		HttpMessageConverter<?> jsonHttpMessageConverter = new MappingJackson2HttpMessageConverter();
		
		// Replacing the converter list leaves form encoding for the outgoing map and Jackson for
		// the reply as the only formats handled.
		messageConverters.add(formHttpMessageConverter);
		messageConverters.add(jsonHttpMessageConverter);
		restTemplate.setMessageConverters(messageConverters);

		
		
		try {
			
			HttpEntity<?> httpEntity = new HttpEntity<Object>(body,requestHeaders);
			
			responseToSend = restTemplate.exchange(url, HttpMethod.POST, httpEntity, WSAltaPartidoResponse.class);
			
		} 
		
		catch (HttpClientErrorException e) {
			
			// A 4xx status is logged through the gated Log and rethrown, so RoboSpice reports the
			// failure; server errors and I/O errors are not caught here.
			Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
			throw e;

		}
		return responseToSend.getBody();
		
	}

}
