/*
 * Part of the backend stand-in (see BackendServer): the Taobao TAE file server that the vendored upload SDK
 * (com.taobao.tae.sdk.api.upload) sends to, under /tae/api/2.1.0/upload/ (the SDK's tae.upload.server setting is
 * http://127.0.0.1:<port>/tae). It issues upload tokens, with the chunk sizes per network type, only to the SDK's
 * mock session: no Taobao session can be checked here, so a real sid is refused. It keeps segments by upload id,
 * checking each one's md5, joins them on merge in offset order and checks the whole file's size and md5, takes whole
 * files, drops a cancelled upload, and stores each finished file under /static/tae/, where the url it answers points.
 * Errors are {code, msg} with the SDK's error codes, sent with status 200 as the SDK reads them.
 */
package backend;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

class TaeFiles implements HttpHandler {

	private static final String BASE = "/tae/api/2.1.0/upload/";
	/** The session id the SDK sends when it runs with UploadConfig.isMockToken. */
	private static final String MOCK_SID = "5qHz1624kkMock";
	private static final long TOKEN_LIFE_MS = 24L * 3600 * 1000;

	private static class Segment {
		byte[] data;
		String segId;
		long crc;
	}

	private final BackendServer server;
	/** Issued upload tokens → expiry time (ms). */
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	/** Open segmented uploads: upload id → segments by offset. */
	private final Map<String, Map<Long, Segment>> uploads = new HashMap<String, Map<Long, Segment>>();

	TaeFiles(BackendServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, Object> out;
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			byte[] body = BackendServer.readAll(ex.getRequestBody());
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// One lock for all the server's state, as BackendServer takes for its routes.
			synchronized (server) {
				out = path.startsWith(BASE) ? answer(path.substring(BASE.length()), query, auth, body) : null;
			}
		} catch (Exception e) {
			out = error(99999, "未知错误: " + e);
		}
		byte[] reply = out == null ? new byte[0] : BackendServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(out == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply);
		}
	}

	private Map<String, Object> answer(String op, Map<String, String> q, String auth, byte[] body) throws Exception {
		if (op.equals("create")) {
			return create(q.get("sid"));
		}
		String token = auth == null ? "" : auth.replaceFirst("^token ", "");
		Long expiry = tokens.get(token);
		if (token.isEmpty() || token.equals("null")) {
			return error(11, "token为空");
		}
		if (expiry == null) {
			return error(12, "token校验失败");
		}
		if (expiry <= System.currentTimeMillis()) {
			return error(13, "token过期");
		}
		switch (op) {
		case "segment/uploadId":
			String uploadId = UUID.randomUUID().toString().replace("-", "");
			uploads.put(uploadId, new HashMap<Long, Segment>());
			return map("uploadId", uploadId);
		case "segment":
			return segment(q, body);
		case "segment/cancel":
			if (uploads.remove(q.get("uploadId")) == null) {
				return error(20015, "获取分片文件信息异常");
			}
			return map("uploadId", q.get("uploadId"));
		case "merge":
			return merge(BackendServer.GSON.<Map<String, Object>>fromJson(new String(body, StandardCharsets.UTF_8),
					new TypeToken<Map<String, Object>>() {}.getType()));
		case "file":
			if (body.length == 0) {
				return error(40001, "上传文件时，文件数据为空");
			}
			if (body.length != Long.parseLong(q.get("size"))) {
				return error(20005, "获取文件数据发生异常");
			}
			return store(q.get("fileName"), q.get("dir"), q.get("suffix"), q.get("md5"), body);
		default:
			return null;
		}
	}

	/** A token for the SDK's mock session, with the chunk size for each network type. */
	private Map<String, Object> create(String sid) {
		if (!MOCK_SID.equals(sid)) {
			return error(14, "toke获取失败: 淘宝会话无法校验");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		long expired = System.currentTimeMillis() + TOKEN_LIFE_MS;
		tokens.put(token, expired);
		Map<String, Object> nets = new LinkedHashMap<String, Object>();
		nets.put("wifi", 32768);
		nets.put("4g", 32768);
		nets.put("3g", 16384);
		nets.put("2g", 8192);
		Map<String, Object> out = map("token", token);
		out.put("expired", expired);
		out.put("nets", nets);
		return out;
	}

	private Map<String, Object> segment(Map<String, String> q, byte[] body) {
		Map<Long, Segment> segments = uploads.get(q.get("uploadId"));
		if (segments == null) {
			return error(20015, "获取分片文件信息异常");
		}
		if (body.length == 0) {
			return error(10001, "上传分片时，分片数据为空");
		}
		if (!BackendServer.md5(body).equals(q.get("sMd5"))) {
			return error(20013, "MD5校验失败");
		}
		Segment segment = new Segment();
		segment.data = body;
		segment.segId = UUID.randomUUID().toString().replace("-", "");
		CRC32 crc = new CRC32();
		crc.update(body);
		segment.crc = crc.getValue();
		segments.put(Long.parseLong(q.get("offset")), segment);
		Map<String, Object> out = map("segId", segment.segId);
		out.put("crc", segment.crc);
		return out;
	}

	/** Joins the listed segments in offset order; each must be the one stored at its offset, with no gap. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> merge(Map<String, Object> req) {
		Map<Long, Segment> stored = uploads.get(String.valueOf(req.get("uploadId")));
		if (stored == null) {
			return error(20015, "获取分片文件信息异常");
		}
		List<Map<String, Object>> list = (List<Map<String, Object>>) req.get("segments");
		if (list == null || list.isEmpty()) {
			return error(10002, "合并分片时，分片list数据为空");
		}
		list.sort((a, b) -> Long.compare(((Number) a.get("offset")).longValue(), ((Number) b.get("offset")).longValue()));
		byte[] file = new byte[(int) ((Number) req.get("size")).longValue()];
		long next = 0;
		for (Map<String, Object> item : list) {
			long offset = ((Number) item.get("offset")).longValue();
			Segment segment = stored.get(offset);
			if (segment == null || !segment.segId.equals(item.get("segId"))) {
				return error(20016, "SEGMENTS表为空");
			}
			if (offset != next || offset + segment.data.length > file.length) {
				return error(20018, "合并文件失败");
			}
			System.arraycopy(segment.data, 0, file, (int) offset, segment.data.length);
			next = offset + segment.data.length;
		}
		if (next != file.length) {
			return error(20018, "合并文件失败");
		}
		Map<String, Object> out = store(String.valueOf(req.get("fileName")), (String) req.get("dir"),
				String.valueOf(req.get("suffix")), String.valueOf(req.get("md5")), file);
		if (out.containsKey("url")) {
			uploads.remove(String.valueOf(req.get("uploadId")));
		}
		return out;
	}

	/** Keeps a finished file under /static/tae/[dir/]name.suffix, once per name. */
	private Map<String, Object> store(String name, String dir, String suffix, String md5, byte[] file) {
		if (name == null || name.isEmpty()) {
			return error(20003, "文件名为空");
		}
		if (!BackendServer.md5(file).equals(md5)) {
			return error(20013, "MD5校验失败");
		}
		String key = "tae/" + (dir == null || dir.isEmpty() ? "" : dir + "/") + name + "." + suffix;
		if (server.files.containsKey(key)) {
			return error(20019, "文件名重复");
		}
		server.files.put(key, file);
		return map("url", server.staticUrl(key));
	}

	private static Map<String, Object> error(int code, String msg) {
		Map<String, Object> out = map("code", code);
		out.put("msg", msg);
		return out;
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put(key, value);
		return out;
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}
}
