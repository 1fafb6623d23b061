/*
 * Creates an event on the backend through a RoboSpice request. The constructor captures the stored
 * cookie, the caller's token and the Evento. loadDataFromNetwork, which the spice service runs
 * later, turns the Evento into form fields, attaches basic credentials plus token and cookie
 * headers, posts the form and maps the JSON reply into WSAltaEventoResponse.
 */
package com.zenvatra.lrafa.ws.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.response.WSAltaEventoResponse;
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

public class WSAltaEventoRequest extends SpringAndroidSpiceRequest<WSAltaEventoResponse> {

	private SharedPreferences prefs;
	
	private String authToken;

	Evento eventoToPost;
	
	private String cookie;

	
	public WSAltaEventoRequest(Context context,String token, Evento evento) {
		
		super(WSAltaEventoResponse.class);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once, at construction; when no cookie is stored, the literal "no data" goes out as
		// the Cookie header.
		cookie = prefs.getString("cookie", "no data");
		authToken = token;
		// The field holds the caller's instance, so later changes to it affect what gets posted.
		eventoToPost = evento;
		
	}
	
	
	
	@Override
	public WSAltaEventoResponse loadDataFromNetwork() throws RestClientException {

		ResponseEntity<WSAltaEventoResponse> responseToSend = null;
		
		String url;
		url = App.ADD_EDIT_EVENTO_URL;
		
		
		MultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
		
		// These three fields are always sent, so getPartido() must return a match; its server id
		// identifies that match.
		body.add("equipoId",  String.valueOf(eventoToPost.getEquipoId()));
		body.add("partidoId", String.valueOf(eventoToPost.getPartido().getServerId()));
		body.add("tipoId",    String.valueOf(eventoToPost.getTipo()));
		

		// Optional fields are left out of the form when null rather than sent empty.
		if (eventoToPost.getMinuto() != null){
			body.add("minuto",    String.valueOf(eventoToPost.getMinuto()));
		}
		if (eventoToPost.getEtapa() != null){
			body.add("etapa",      eventoToPost.getEtapa());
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
		
		// Form goes first, to write the MultiValueMap body as application/x-www-form-urlencoded,
		// and Jackson reads the JSON reply; these replace the template's default converters.
		messageConverters.add(formHttpMessageConverter);
		messageConverters.add(jsonHttpMessageConverter);
		restTemplate.setMessageConverters(messageConverters);

		
		
		try {
			
			HttpEntity<?> httpEntity = new HttpEntity<Object>(body,requestHeaders);
			
			responseToSend = restTemplate.exchange(url, HttpMethod.POST, httpEntity, WSAltaEventoResponse.class);
		
		} catch (HttpClientErrorException e) {
		
			// Only 4xx responses land here. They are logged, which prints nothing unless Log is
			// enabled, and rethrown so the request fails; other RestClientExceptions pass straight
			// through.
			Log.e("HttpClientErrorException", e.getLocalizedMessage(), e);
			throw e;

		}
		
		// Every failed exchange leaves by exception, so responseToSend is set whenever this line
		// runs.
		return responseToSend.getBody();
		
	}

}
