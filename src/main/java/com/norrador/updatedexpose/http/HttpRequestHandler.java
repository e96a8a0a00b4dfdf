/*
 * Performs the app's network calls: httpImageRequest decodes a bitmap from a URL, httpPdfRequest
 * saves a download to a local file, and httpRequest sends a named JSON request and returns the
 * parsed reply. httpRequest picks the HTTP method, URL, body and Basic authorization by comparing
 * requestName with constants from the application's getCONST(). It then reads the body into
 * jString and builds a JSONObject with an added "status code" entry. Its client usually comes from
 * getSSLHttpClient, which plugs MySSLSocketFactory into an Apache client for https on port 443.
 * Intermediate request and response objects live in instance fields that each httpRequest call
 * overwrites.
 */
package com.norrador.updatedexpose.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norrador.updatedexpose.application.SeApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class performs any http-communication to the server <br>
 * for all data based requests
 * 
 */
public class HttpRequestHandler {

	/**
	 * Class simple name, used as the log tag and message prefix in httpRequest.
	 */
	private String  TAG = getClass().getSimpleName();

	/**
	 * State of the latest httpRequest: the matched branch sets httpResponse, httpEntity and is,
	 * and the read and parse steps that follow take them from these fields rather than from
	 * locals.
	 */
	private HttpResponse httpResponse;
	private HttpEntity httpEntity;
	private InputStream is = null;
	private JSONObject jObj = null;
	private String jString = "";
	private DefaultHttpClient httpClient;
	private HttpGet httpGet;
	private HttpPost httpPost;
	private HttpPut httpPut;
	/**
	 * HTTP status of the latest response, copied into the returned JSON under the key "status
	 * code".
	 */
	private Integer responseStatus;
	
	/**
	 * Perform http request for an image and return a bitmap
	 */
	public Bitmap httpImageRequest(String imageURL) {

		// Stays null when connecting or reading throws an IOException. BitmapFactory.decodeStream
		// can also yield null for bytes that are not a decodable image, so callers must handle
		// null either way.
		Bitmap imgBitmap = null;
		
		try {
	   		
			
	        // MalformedURLException is an IOException, so a bad URL also lands in the catch and
	        // the method returns null.
	        URL aURL = new URL(imageURL);
	        URLConnection conn = aURL.openConnection();
	        conn.connect();
	        InputStream is = conn.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	        Bitmap bm = BitmapFactory.decodeStream(bis); 
	        bis.close();
	        is.close();
	        imgBitmap = bm;
	        
		} catch (IOException e) {	} 
    	return imgBitmap;
	}
	
	/**
	 * Streams the body to local_save_path in 1024-byte chunks. Any status other than 200 returns
	 * null, as the callers expect of a failed download, and the finally block still disconnects.
	 */
	public File httpPdfRequest(String pdfURL, String local_save_path) {


		File pdf = null;

		HttpURLConnection con = null; 

		  try {
		   URL url = new URL(pdfURL);
		   con = (HttpURLConnection) url.openConnection();
		   // getResponseCode sends the GET and waits for the status line; the body is only read
		   // afterwards, through getInputStream.
		   con.setRequestMethod("GET");

		   // this will execute the request to the server
		   if (con.getResponseCode() == HttpURLConnection.HTTP_OK) 
		   {
			   // pdf is set before copying starts; an IOException during the copy makes the
			   // method return null instead of this File.
			   pdf = new File(local_save_path);
			    FileOutputStream out = new FileOutputStream(pdf);
		     InputStream in = null;
		     try {
		     in = con.getInputStream();
		     // Copies up to 1024 bytes per read. read returns -1 at the end of the stream, which
		     // ends the loop.
		     byte[] buffer = new byte[1024];
		     int len1 = 0;
		     while ( (len1 = in.read(buffer)) > 0 )
		     {
		      out.write(buffer,0, len1);
		     }
		     } finally {
		      // The nested finally closes the file stream first and then the network stream, so
		      // the network stream is still closed if out.close throws.
		      try {
		       out.close();
		      } finally {
		       if (in != null) {
		        in.close();
		       }
		      }
		     }
		   } else {
		    // The body is not read; pdf stays null and is returned as is.
		    Log.e("HTTP RESPONSE Failed", "HTTP error code : " + con.getResponseCode());
		   }

		  } catch (MalformedURLException ex) {
		   
		   // This can only come from the URL constructor, before pdf is assigned, so the result is
		   // null. This catch must stay above the IOException catch, because MalformedURLException
		   // is its subclass.
		   Log.e("HTTP RESPONSE Form of URL is not correct! ", ex.toString());
		  } catch (IOException ex) {
		   Log.e("HTTP RESPONSE Error while writing or reading content! ", ex.toString());
		   // Also covers the case where FileOutputStream cannot open local_save_path.
		   pdf = null;
		  } finally {
		   if (con != null) {
		    // Runs on every path, including after a non-200 status and after exceptions.
		    con.disconnect();
		   }
		  }
		 
		  return pdf;
		 
		 }
	
	/**
	 * Precondition: con must belong to an application whose object is SeApplication, since every
	 * branch casts getApplicationContext to it. Returns null if sending, reading the body or
	 * parsing the JSON throws. Otherwise it returns a JSONObject that carries the HTTP status
	 * under "status code".
	 */
	public JSONObject httpRequest(String requestName, String input, Context con) {
		
	Log.i(TAG, TAG + " requestName: " + requestName);
	Log.i(TAG, TAG + " string: " + input);

		try {
	   		
			// Notification requests use a plain client in non-productive mode
			if((((SeApplication) (con.getApplicationContext())).getCONST().PRODUCTIVE).equals("0") && ((requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_NOTIFICATION_DATA)) || (requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_NOTIFICATION_DEV_REG))))  {
				httpClient = new DefaultHttpClient();
			} else {
				httpClient = getSSLHttpClient();
			}

			// Sends input as a UTF-8 JSON body by PUT to URL_NOTIFICATION_USER.
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_NOTIFICATION_DATA)) {
				String path = ((SeApplication) (con.getApplicationContext())).getCONST().URL_NOTIFICATION_USER;
				//Building HTTP-request with corresponding fields for JSON
				httpPut = new HttpPut(path);
				// Builds the Basic authorization value by Base64-encoding USER:PASSWORD, and
				// getBytes uses the platform default charset. Each authenticated branch below
				// repeats these same three lines.
				String auth_string = ((SeApplication) (con.getApplicationContext())).getCONST().USER + ":" + ((SeApplication) (con.getApplicationContext())).getCONST().PASSWORD;
				byte[] auth_encoded_bytes = com.sun.mail.util.BASE64EncoderStream.encode(auth_string.getBytes());
				String auth_encoded_string = new String(auth_encoded_bytes);

				httpPut.setEntity(new StringEntity(input,HTTP.UTF_8));
				httpPut.setHeader(HTTP.CONTENT_TYPE, "application/json");
				httpPut.setHeader("Authorization", "Basic " + auth_encoded_string);
				Log.i("REQUEST LINE", "" + String.valueOf(httpPut.getRequestLine()));
				//Execute request
				httpResponse = httpClient.execute(httpPut);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			// Same flow as the notification branch, but the PUT goes to URL_DEVICE_REGISTER.
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_NOTIFICATION_DEV_REG)) {
				String path = ((SeApplication) (con.getApplicationContext())).getCONST().URL_DEVICE_REGISTER;
				//Building HTTP-request with corresponding fields for JSON
				httpPut = new HttpPut(path);
				String auth_string = ((SeApplication) (con.getApplicationContext())).getCONST().USER + ":" + ((SeApplication) (con.getApplicationContext())).getCONST().PASSWORD;
				byte[] auth_encoded_bytes = com.sun.mail.util.BASE64EncoderStream.encode(auth_string.getBytes());
				String auth_encoded_string = new String(auth_encoded_bytes);

				httpPut.setEntity(new StringEntity(input,HTTP.UTF_8));
				httpPut.setHeader(HTTP.CONTENT_TYPE, "application/json");
				httpPut.setHeader("Authorization", "Basic " + auth_encoded_string);
				Log.i("REQUEST LINE", "" + String.valueOf(httpPut.getRequestLine()));
				//Execute request
				httpResponse = httpClient.execute(httpPut);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			//Company information
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_COMPANY)){
				// input is appended to URL_COMPANIES without any encoding, so it must already be a
				// valid path part such as a company id.
				String path = ((SeApplication) (con.getApplicationContext())).getCONST().URL_COMPANIES + input;

				//Building HTTP-request with corresponding fields for JSON
				httpGet = new HttpGet(path);
				String auth_string = ((SeApplication) (con.getApplicationContext())).getCONST().USER + ":" + ((SeApplication) (con.getApplicationContext())).getCONST().PASSWORD;
				byte[] auth_encoded_bytes = com.sun.mail.util.BASE64EncoderStream.encode(auth_string.getBytes());
				String auth_encoded_string = new String(auth_encoded_bytes);

				httpGet.setHeader("Authorization", "Basic " + auth_encoded_string);

				httpGet.setHeader(HTTP.CONTENT_TYPE, "application/json");
				//Execute request
				httpResponse = httpClient.execute(httpGet);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			// This is the only POST, and input is sent as its body. The reply body is still read
			// below but is then replaced by a status-only object.
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_CONTACT)){

				String path = ((SeApplication) (con.getApplicationContext())).getCONST().URL_CONTACT;
				httpPost = new HttpPost(path);
				String auth_string = ((SeApplication) (con.getApplicationContext())).getCONST().USER + ":" + ((SeApplication) (con.getApplicationContext())).getCONST().PASSWORD;
				byte[] auth_encoded_bytes = com.sun.mail.util.BASE64EncoderStream.encode(auth_string.getBytes());
				String auth_encoded_string = new String(auth_encoded_bytes);

				httpPost.setEntity(new StringEntity(input, HTTP.UTF_8));
				httpPost.setHeader(HTTP.CONTENT_TYPE, "application/json");
				httpPost.setHeader("Authorization", "Basic " + auth_encoded_string);
				Log.i("JSON String", input);
				Log.i("REQUEST LINE", "" + String.valueOf(httpPost.getRequestLine()));
				//Execute request
				httpResponse = httpClient.execute(httpPost);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			// Design and magazine requests are authenticated GETs with fixed URLs; input is not
			// used by either.
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_DESIGN)){

				String path = ((SeApplication) (con.getApplicationContext())).getCONST().URL_DESIGN;

				//Building HTTP-request with corresponding fields for JSON
				httpGet = new HttpGet(path);
				String auth_string = ((SeApplication) (con.getApplicationContext())).getCONST().USER + ":" + ((SeApplication) (con.getApplicationContext())).getCONST().PASSWORD;
				byte[] auth_encoded_bytes = com.sun.mail.util.BASE64EncoderStream.encode(auth_string.getBytes());
				String auth_encoded_string = new String(auth_encoded_bytes);

				httpGet.setHeader("Authorization", "Basic " + auth_encoded_string);

				httpGet.setHeader(HTTP.CONTENT_TYPE, "application/json");
				//Execute request
				httpResponse = httpClient.execute(httpGet);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_MAGAZINE)){

				String path = ((SeApplication) (con.getApplicationContext())).getCONST().URL_MAGAZINE;
				//Building HTTP-request with corresponding fields for JSON
				httpGet = new HttpGet(path);
				String auth_string = ((SeApplication) (con.getApplicationContext())).getCONST().USER + ":" + ((SeApplication) (con.getApplicationContext())).getCONST().PASSWORD;
				byte[] auth_encoded_bytes = com.sun.mail.util.BASE64EncoderStream.encode(auth_string.getBytes());
				String auth_encoded_string = new String(auth_encoded_bytes);

				httpGet.setHeader("Authorization", "Basic " + auth_encoded_string);

				httpGet.setHeader(HTTP.CONTENT_TYPE, "application/json");
				//Execute request
				httpResponse = httpClient.execute(httpGet);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_SEARCH)){

				// Search and geo requests treat input as the full URL and send no Authorization
				// header. Each uses a fresh SSL client instead of the client chosen above.
				DefaultHttpClient searchClient = getSSLHttpClient();
				//Building HTTP-request with corresponding fields for JSON
				httpGet = new HttpGet(input);

				//btw. the entity isn't needed for a get-request

				httpGet.setHeader(HTTP.CONTENT_TYPE, "application/json");
				//Execute request
				httpResponse = searchClient.execute(httpGet);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			// input is the project id appended to URL_PROJECTS; for example, an id of 17 is added
			// straight after the base URL.
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_PROJECT)){
				//Add project ID
				String path = ((SeApplication) (con.getApplicationContext())).getCONST().URL_PROJECTS + input;

				//Building HTTP-request with corresponding fields for JSON
				httpGet = new HttpGet(path);
				String auth_string = ((SeApplication) (con.getApplicationContext())).getCONST().USER + ":" + ((SeApplication) (con.getApplicationContext())).getCONST().PASSWORD;
				byte[] auth_encoded_bytes = com.sun.mail.util.BASE64EncoderStream.encode(auth_string.getBytes());
				String auth_encoded_string = new String(auth_encoded_bytes);

				httpGet.setHeader("Authorization", "Basic " + auth_encoded_string);

				httpGet.setHeader(HTTP.CONTENT_TYPE, "application/json");
				//Execute request
				httpResponse = httpClient.execute(httpGet);
				Log.e("PATH", ((SeApplication) (con.getApplicationContext())).getCONST().URL_PROJECTS + input);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			// Logs the sync URL and user, then sends an authenticated GET to URL_SYNC.
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_SYNC)){

				Log.i("URL SYNC: ", "xyz: " + ((SeApplication) (con.getApplicationContext())).getCONST().URL_SYNC);
				Log.i("URL SYNC: ", "xyz user: " + ((SeApplication) (con.getApplicationContext())).getCONST().USER);
				String path = ((SeApplication) (con.getApplicationContext())).getCONST().URL_SYNC;
				//Building HTTP-request with corresponding fields for JSON
				httpGet = new HttpGet(path);
				String auth_string = ((SeApplication) (con.getApplicationContext())).getCONST().USER + ":" + ((SeApplication) (con.getApplicationContext())).getCONST().PASSWORD;
				byte[] auth_encoded_bytes = com.sun.mail.util.BASE64EncoderStream.encode(auth_string.getBytes());
				String auth_encoded_string = new String(auth_encoded_bytes);

				httpGet.setHeader("Authorization", "Basic " + auth_encoded_string);

				httpGet.setHeader(HTTP.CONTENT_TYPE, "application/json");
				//Execute request
				httpResponse = httpClient.execute(httpGet);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}
			//Geo request to the URL passed in as input
			if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_GEO)){

				// Same flow as search: input is the complete URL and no credentials are sent.
				DefaultHttpClient geoClient = getSSLHttpClient();
				//Building HTTP-request with corresponding fields for JSON
				httpGet = new HttpGet(input);

				//btw. the entity isn't needed for a get-request

				httpGet.setHeader(HTTP.CONTENT_TYPE, "application/json");
				//Execute request
				httpResponse = geoClient.execute(httpGet);
				//Getting http-entity from response
				httpEntity = httpResponse.getEntity();
				//Getting JSON response content
				is = httpEntity.getContent();
			}

			//Getting HttpStatus from HTTP-response
			responseStatus = httpResponse.getStatusLine().getStatusCode();

		} catch (UnsupportedEncodingException e) {
			// Each transport failure is logged with requestName and returns null before any body
			// is read.
			Log.e("HTTP RESPONSE UnsupportedEncodingException " + this.getClass().getSimpleName() + "|mode:" + requestName, e.toString());
			return null;
		} catch (ClientProtocolException e) {
			Log.e("HTTP RESPONSE ClientProtocolException " + this.getClass().getSimpleName() + "|mode:" + requestName, e.toString());
			return null;
		} catch (IOException e) {
			Log.e("HTTP RESPONSE IOException " + this.getClass().getSimpleName() + "|mode:" + requestName, e.toString());
			return null;
		}
		//This part reads any HTTP-responses
		//First line declares an object to read data from the HTTP-response
		//after that we store the "read" data into a string
		try {
			// Reads the body as UTF-8 line by line through an 8-character buffer, rejoining lines
			// with \n. As a result, CR LF endings come back as \n and the last line gains a
			// trailing \n.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			jString = sb.toString();

		} catch (Exception e) {
			// Any failure here, including a null is, closes the stream if one is open and returns
			// null.
			Log.e("Input stream Exception " + this.getClass().getSimpleName() + "|mode:" + requestName, "" + e.toString());
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			return null;
		}
		//In this part we convert the responded JSOn-String into a JSON-object
		if(requestName.equals(((SeApplication) (con.getApplicationContext())).getCONST().REQUEST_CONTACT)) {
			// For contact requests the body is discarded; a 201 reply, for example, yields just
			// {"status code":201}.
			try {

				jObj = new JSONObject();
				jObj.put("status code", responseStatus);

			} catch (JSONException e) {
				return null;
			}
		} else {
			try {

				// The body must be a JSON object: an array or an empty body makes the constructor
				// throw, and the method returns null. A "status code" key from the server is
				// overwritten with the HTTP status.
				jObj = new JSONObject(jString);
				jObj.put("status code", responseStatus);

			} catch (Exception e) {
				Log.e("JSON Exception " + this.getClass().getSimpleName() + "|mode:" + requestName, "" + e.toString());
				return null;
			}
		}
		return jObj;
	}


	/**
	 * Creates a new client on each call. An empty keystore, loaded with null arguments only to
	 * initialise it, is handed to MySSLSocketFactory. https on 443 uses that factory and http on
	 * 80 uses plain sockets, both under a ThreadSafeClientConnManager with HTTP/1.1 and UTF-8
	 * content. If any step throws, a default DefaultHttpClient is returned instead.
	 */
	public DefaultHttpClient getSSLHttpClient() {
	try {
	KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	trustStore.load(null, null);

		SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

		return new DefaultHttpClient(ccm, params);
	} catch (Exception e) {
		return new DefaultHttpClient();
	}
}

	/**
	 * Inner SSLSocketFactory whose sockets come from its own TLS SSLContext, not from the keystore
	 * given to the superclass.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Field initialisers run after super returns and before the rest of the constructor body,
		 * so sslContext already exists when the constructor initialises it. getInstance may throw
		 * NoSuchAlgorithmException, which the constructor declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Uses the platform's default trust managers for certificate validation
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);

		// Null key managers mean the context presents no client certificate, and a null
		// SecureRandom selects the default source of randomness.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		// Wraps an already connected socket in TLS for the given host and port, using sslContext.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from sslContext, which the connection manager connects
		// later.
		return sslContext.getSocketFactory().createSocket();
	}
}


}
