package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Downloads: the release's update.xml, and the files in State.files (APKs, sent with their
 * Content-Length).
 */
class Files {
	private final State state;

	Files(State state) {
		this.state = state;
	}

	/** An APK-shaped file: a zip holding a manifest entry that names the app. */
	static byte[] apk(String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < 2000; i++) {
				text.append(name).append('\n');
			}
			zip.write(text.toString().getBytes("UTF-8"));
			zip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	Reply updateXml() {
		synchronized (state) {
			return new Reply(200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>"
					+ "<version>" + state.releaseVersion + "</version><url>" + state.releaseUrl + "</url>"
					+ "<description>" + state.releaseDescription + "</description><flag>" + state.releaseFlag + "</flag>"
					+ "</update>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	/** The file at this path, or null. */
	Reply file(String path) {
		byte[] bytes;
		synchronized (state) {
			bytes = state.files.get(path);
		}
		return bytes == null ? null : new Reply(200, "application/vnd.android.package-archive", bytes);
	}
}
