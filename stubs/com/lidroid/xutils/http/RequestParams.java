/*
 * A small working replacement for xUtils' RequestParams, written from the app's calls: the query
 * string parameters a request carries and the charset they are encoded in. The HTTP client
 * (intent.HttpRequest) reads them with getQueryStringParams() or toQueryString().
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String charset;
	private final List<String[]> queryStringParams = new ArrayList<String[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	/** The parameters in the order added, each {name, value}. */
	public List<String[]> getQueryStringParams() {
		return queryStringParams;
	}

	/** "name=value&..." with names and values URL-encoded in the charset; "" when there are none. */
	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] param : queryStringParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0], charset)).append('=');
				if (param[1] != null) {
					sb.append(URLEncoder.encode(param[1], charset));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}
}
