package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the server stand-in: its path, and its query and form fields (UTF-8).
 */
class Request {
	final String path;
	final Map<String, String> params = new HashMap<String, String>();
	/** The file parts of a multipart form, by field name. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final byte[] body;
	final String contentType;

	Request(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		path = uri.getPath();
		parseForm(uri.getRawQuery());
		body = readAll(exchange.getRequestBody());
		contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(contentType.replaceAll(".*boundary=([^;]+).*", "$1"));
		} else {
			parseForm(new String(body, "UTF-8"));
		}
	}

	String action() {
		return params.get("action");
	}

	String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The phone field with the app's "fcs" prefix taken off. */
	String phone(String name) {
		String phone = get(name);
		return phone.startsWith("fcs") ? phone.substring(3) : phone;
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** Splits a multipart body into its text fields and file parts. */
	private void parseMultipart(String boundary) throws UnsupportedEncodingException {
		String text = new String(body, "ISO-8859-1");
		String delimiter = "--" + boundary;
		for (String part : text.split(Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = value.getBytes("ISO-8859-1");
			if (headers.contains("filename=")) {
				files.put(name.group(1), bytes);
			} else {
				params.put(name.group(1), new String(bytes, "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
