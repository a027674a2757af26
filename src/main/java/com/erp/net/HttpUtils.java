/*
 * Both public requests run through execute, which builds a new DefaultHttpClient for each call
 * with equal connect and read timeouts, applies any system proxy, and returns the trimmed UTF-8
 * body. Every failure path returns the ERROR text, so callers detect failure by comparing the
 * result with ERROR. The client's connection manager is shut down in finally after every request.
 */
package com.erp.net;

import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求基类。请求失败时返回"请求超时，请稍后重试"，不返回null
 */
public class HttpUtils {

	public static final String ERROR = "请求超时，请稍后重试";

	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 有代理设置(http.proxyHost/http.proxyPort)时让客户端走代理
	 */
	public static void useSystemProxy(HttpClient client) {
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			// The port defaults to 80 when only the host is set.
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
		}
	}

	/**
	 * 提交表单(UTF-8)，返回内容
	 */
	public String sendPost(HttpPost post, List<BasicNameValuePair> params) {
		try {
			// If the form cannot be encoded, ERROR is returned and nothing is sent.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (Exception e) {
			return ERROR;
		}
		return execute(post, TIMEOUT);
	}

	/**
	 * GET请求，返回内容
	 */
	public String getUrlContent(String url, int timeout) {
		try {
			return execute(new HttpGet(url), timeout);
		} catch (IllegalArgumentException e) {
			return ERROR;
		}
	}

	private String execute(HttpUriRequest request, int timeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		DefaultHttpClient client = new DefaultHttpClient(params);
		useSystemProxy(client);
		try {
			HttpResponse response = client.execute(request);
			// Any status other than 200, such as 404 or 500, returns ERROR even when the server
			// sent a body.
			if (response.getStatusLine().getStatusCode() != 200) {
				return ERROR;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
		} catch (Exception e) {
			return ERROR;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
