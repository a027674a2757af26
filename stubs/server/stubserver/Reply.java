package stubserver;

import java.nio.charset.StandardCharsets;

/**
 * One answer of the server stand-in.
 */
class Reply {
	final int status;
	final String contentType;
	final byte[] body;

	Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	static Reply text(String text) {
		return new Reply(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static Reply json(Object value) {
		return new Reply(200, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	static Reply status(int status) {
		return new Reply(status, "text/plain", new byte[0]);
	}
}
