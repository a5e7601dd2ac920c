/*
 * Blocking HTTP and HTTPS helpers over Apache HttpClient that wrap each outcome in an HttpRes
 * carrying a NetworkStatus. Each call builds a new client. The GET paths first build a scheme
 * registry (http on port 80, https on port 443 with the library's SSL factory) and a thread-safe
 * connection manager. Only status 200 counts as success, and the body is then read into a string.
 * An UnknownHostException maps to SERVER_ERROR and other failures map to NETWORK_ERROR. execute()
 * waits for the reply or the timeout, so the calling thread stays blocked for up to several
 * seconds.
 */
package com.alririo.httpservice;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * All methods are static and keep no state between calls; each builds its own params and client,
 * and the GET methods also build their own connection manager.
 */
public class HttpReq {
	/******************************************************************************
	 * Description : Http(s) tools (Pay attention to thread switch!!!!!!)
	 *****************************************************************************/
	private static final int API_TIME_OUT = 8000;

	// Https get backend service
	private static HttpRes _httpGet(String turl)
			throws KeyStoreException, NoSuchAlgorithmException,
			CertificateException, IOException, KeyManagementException,
			UnrecoverableKeyException {

		// Checked exceptions thrown while building the SSL factory are declared rather than
		// caught, so they reach HttpGet.
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

		// One params object is handed to both the connection manager and the client; the timeout,
		// version and charset set further down are applied before the client is built from it.
		HttpParams params = new BasicHttpParams();

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		registry.register(new Scheme("https", sf, 443));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				registry);

		HttpRes res = new HttpRes();

		URI uri = null;
		// Rebuilding through the five-argument URI constructor percent-encodes characters that are
		// illegal in a path or query, so a query of q=a b becomes q=a%20b; any fragment is
		// dropped.
		try {
			URL url = new URL(turl);
			uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			System.out.println("URI " + uri.toString());
		} catch (MalformedURLException e1) {
			System.out.println("URL " + turl + " is a malformed URL");

		} catch (URISyntaxException e) {
			System.out.println("URI " + turl + " is a malformed URL");
		}
		HttpGet httpGet = new HttpGet(uri);

		// Only a socket read timeout of API_TIME_OUT ms (8 seconds) is set here; unlike HttpsGet
		// and HttpPost, no connect timeout is set.
		HttpConnectionParams.setSoTimeout(params, API_TIME_OUT);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		try {
			HttpClient httpClient = new DefaultHttpClient(ccm, params);
			HttpResponse response = httpClient.execute(httpGet);

			// Only exactly 200 is success; any other code, 204 included, becomes NETWORK_ERROR and
			// no body is stored.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Without a charset argument the entity's declared charset is used, falling back
				// to the library default when the server names none.
				String retString = EntityUtils.toString(response.getEntity());
				res.SetStatus(NetworkStatus.NETWORK_OK);
				res.SetResponseString(retString);

			} else {
				Log.e("Gethotes http get",
						"error in httpget:"
								+ response.getStatusLine().getReasonPhrase());
				res.SetStatus(NetworkStatus.NETWORK_ERROR);
			}
		} catch (ClientProtocolException e) {
			Log.e("URL:", turl + "==>msg:" + e.getMessage());
			res.SetStatus(NetworkStatus.NETWORK_ERROR);
		} catch (java.net.UnknownHostException e) {
			// UnknownHostException is an IOException, so its catch must come before the
			// IOException one; this order is what lets a failed DNS lookup report SERVER_ERROR
			// instead of NETWORK_ERROR.
			Log.e("unknow:", e.getMessage());
			res.SetStatus(NetworkStatus.SERVER_ERROR);
		} catch (IOException e) {
			Log.e("URL:", turl + "==>msg:" + e.getMessage());
			res.SetStatus(NetworkStatus.NETWORK_ERROR);
		} catch (Exception e) {
			// Catches runtime failures too, so the method reports NETWORK_ERROR instead of
			// throwing.
			Log.e("URL:", turl + "==>msg:" + e.getMessage());
			res.SetStatus(NetworkStatus.NETWORK_ERROR);
		}
		return res;
	}

	/**
	 * Public entry for the encoded GET. If _httpGet throws any of the listed checked exceptions,
	 * the trace is printed and res stays null, so callers receive null rather than an HttpRes.
	 */
	public static HttpRes HttpGet(String turl) {
		HttpRes res = null;
		try {
			res = _httpGet(turl);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Sends a form-encoded POST whose only field is req, copied from the JSON param's req entry;
	 * other JSON keys are ignored, and a null param posts with no body. A JSON object lacking req
	 * makes getString throw, which the catch-all turns into NETWORK_ERROR before any request is
	 * sent.
	 */
	public static HttpRes HttpPost(String url, JSONObject param) {
		HttpRes res = new HttpRes();

		HttpPost request = new HttpPost(url);
		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are both 8000 ms here.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);

		if (param != null) {
			try {
				// Capacity 3 is only an initial size; a single pair is added.
				List<NameValuePair> nVP = new ArrayList<NameValuePair>(
						3);
				nVP.add(new BasicNameValuePair("req", param.getString("req")));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nVP,
						HTTP.UTF_8);

				// The form entity holds its bytes in memory and is repeatable, so reading it twice
				// for the logs leaves it intact for setEntity. For {"req":"a b"} the log shows
				// url?req=a+b.
				Log.d("Entity Post:", "request url=====>" + url + "?"
						+ EntityUtils.toString(entity));
				System.out.println("Entity Post:request url=====>" + url
						+ EntityUtils.toString(entity));
				request.setEntity(entity);
			} catch (ClientProtocolException e) {
				res.SetStatus(NetworkStatus.NETWORK_ERROR);
				return res;
			} catch (java.net.UnknownHostException e) {
				res.SetStatus(NetworkStatus.SERVER_ERROR);
				return res;
			} catch (IOException e) {
				Log.e("URL:", url);
				res.SetStatus(NetworkStatus.NETWORK_ERROR);
				return res;
			} catch (Exception e) {
				Log.e("URL:", url);
				res.SetStatus(NetworkStatus.NETWORK_ERROR);
				return res;
			}
		}

		try {
			// Built from params alone, so the library's default connection manager and scheme
			// registry handle both http and https here.
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// utf-8 is used only as the fallback when the response names no charset.
				String retString = EntityUtils.toString(response.getEntity(),
						"utf-8");
				res.SetResponseString(retString);
				res.SetStatus(NetworkStatus.NETWORK_OK);
				return res;
			} else {
				Log.e("http post",
						"error in http-post:"
								+ response.getStatusLine().getReasonPhrase());
				Log.e("post", response.getEntity().toString());
				res.SetStatus(NetworkStatus.NETWORK_ERROR);
				return res;
			}
		} catch (ClientProtocolException e) {
			res.SetStatus(NetworkStatus.NETWORK_ERROR);
			return res;
		} catch (java.net.UnknownHostException e) {
			res.SetStatus(NetworkStatus.SERVER_ERROR);
			return res;
		} catch (IOException e) {
			Log.e("URL:", url);
			res.SetStatus(NetworkStatus.NETWORK_ERROR);
			return res;
		} catch (Exception e) {
			Log.e("URL:", url);
			res.SetStatus(NetworkStatus.NETWORK_ERROR);
			return res;
		}
	}

	/**
	 * Same flow as _httpGet, but every failure is caught, so it never returns null. It passes url
	 * to HttpGet as given, without re-encoding it, and it sets a connect timeout as well as a read
	 * timeout.
	 */
	public static HttpRes HttpsGet(String url) {
		HttpRes res = new HttpRes();

		SSLSocketFactory sf = null;
		try {
			sf = SSLSocketFactory.getSocketFactory();

		} catch (Exception e) {
			Log.e("URL:", url);
			res.SetStatus(NetworkStatus.HTTPSKEYSTORE_ERROR);
		}

		// When the SSL factory could not be obtained, no request is made and res goes back with
		// HTTPSKEYSTORE_ERROR.
		if (sf != null) {
			HttpParams params = new BasicHttpParams();

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			HttpGet httpGet = new HttpGet(url);

			HttpConnectionParams.setConnectionTimeout(params, 8000);
			HttpConnectionParams.setSoTimeout(params, 8000);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			try {
				HttpClient httpClient = new DefaultHttpClient(ccm, params);
				HttpResponse response = httpClient.execute(httpGet);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					String retString = EntityUtils.toString(response
							.getEntity());
					res.SetStatus(NetworkStatus.NETWORK_OK);
					res.SetResponseString(retString);

				} else {
					Log.e("Gethotes http get",
							"error in httpget:"
									+ response.getStatusLine()
											.getReasonPhrase());
					res.SetStatus(NetworkStatus.NETWORK_ERROR);
				}
			} catch (ClientProtocolException e) {
				Log.e("URL:", url);
				res.SetStatus(NetworkStatus.NETWORK_ERROR);
			} catch (java.net.UnknownHostException e) {
				Log.e("unknown:", e.getMessage());
				res.SetStatus(NetworkStatus.SERVER_ERROR);
			} catch (IOException e) {
				Log.e("URL:", url);
				res.SetStatus(NetworkStatus.NETWORK_ERROR);
			} catch (Exception e) {
				Log.e("URL:", url);
				res.SetStatus(NetworkStatus.NETWORK_ERROR);
			}
		}

		return res;
	}

	public static HttpRes HttpsPost(String url, JSONObject param) {
		HttpRes res = new HttpRes();
		return res;
	}
}
