/*
 * Part of the backend stand-in (see BackendServer): Qiniu's form upload, which the served qiniu-android-sdk sends to
 * the host its Configuration names: a multipart POST to "/" with the fields token, key and file. The file is stored
 * under /static/img/<key>; the reply is {key, hash} as the SDK expects, or {error} for a token this server didn't issue.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class Qiniu {

	static Map<String, Object> upload(BackendServer server, String contentType, byte[] body) {
		Map<String, byte[]> parts = parts(contentType, body);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
		if (!server.users.isUploadToken(token) || !parts.containsKey("file")) {
			out.put("error", "invalid upload token or no file");
			return out;
		}
		String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : BackendServer.md5(parts.get("file"));
		server.files.put("img/" + key, parts.get("file"));
		out.put("key", key);
		out.put("hash", BackendServer.md5(parts.get("file")));
		return out;
	}

	/** Splits a multipart/form-data body into its named parts. */
	static Map<String, byte[]> parts(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int n = headers.indexOf("name=\"");
			if (n >= 0) {
				String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
				int dataStart = headerEnd + 4;
				byte[] data = new byte[next - 2 - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				parts.put(name, data);
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
