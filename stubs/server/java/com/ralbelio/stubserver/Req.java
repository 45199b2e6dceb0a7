package com.ralbelio.stubserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 一个解析好的请求：路径、Host、查询串 + 表单 + JSON 顶层字段 + multipart 文本字段合并到 params，
 * JSON 体另存 json，multipart 文件存 files；session 是本请求的会话。
 */
public class Req {

	/** multipart 中的一个文件 */
	public static class Part {
		public String name;
		public String filename;
		public String contentType;
		public byte[] data;
	}

	public final String method;
	public final String host;
	public final String path;
	public final Map<String, String> headers;
	public final byte[] body;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Part> files = new LinkedHashMap<String, Part>();
	/** JSON 请求体，不是 JSON 时为 null */
	public JsonNode json;
	public final Store store;
	public Session session;

	Req(String method, String host, String path, String rawQuery, Map<String, String> headers, byte[] body,
			Store store) throws IOException {
		this.method = method;
		this.host = host;
		this.path = path;
		this.headers = headers;
		this.body = body;
		this.store = store;
		parseForm(rawQuery);
		parseBody();
	}

	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int intParam(String name, int def) {
		return Store.num(params.get(name), def);
	}

	public String header(String name) {
		return headers.get(name.toLowerCase(Locale.ROOT));
	}

	/** 本会话已登录的用户，未登录为 null */
	public Map<String, Object> user() {
		return session == null ? null : store.user(session.userId);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	private void parseBody() throws IOException {
		if (body.length == 0) {
			return;
		}
		String type = header("Content-Type");
		String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if (lower.startsWith("multipart/")) {
			parseMultipart(type);
		} else if (lower.contains("json") || (lower.isEmpty() && (body[0] == '{' || body[0] == '['))) {
			json = new ObjectMapper().readTree(new String(body, StandardCharsets.UTF_8));
			if (json != null && json.isObject()) {
				Iterator<Map.Entry<String, JsonNode>> it = json.getFields();
				while (it.hasNext()) {
					Map.Entry<String, JsonNode> e = it.next();
					if (e.getValue().isValueNode() && !e.getValue().isNull()) {
						params.put(e.getKey(), e.getValue().asText());
					}
				}
			}
		} else {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** application/x-www-form-urlencoded 与查询串（UTF-8） */
	private void parseForm(String raw) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		// 原始字节按 ISO-8859-1 保存，解码时按 UTF-8 还原
		String utf8 = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		try {
			return URLDecoder.decode(utf8, "UTF-8");
		} catch (IllegalArgumentException e) {
			return utf8;
		}
	}

	private void parseMultipart(String type) {
		String boundary = null;
		for (String p : type.split(";")) {
			p = p.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = p.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
				start++;
			}
			int next = indexOf(body, delim, start);
			int head_end = indexOf(body, crlf2, start);
			if (next < 0 || head_end < 0 || head_end > next) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			String part_head = new String(body, start, head_end - start, StandardCharsets.UTF_8);
			Part part = new Part();
			for (String line : part_head.split("\r\n")) {
				String l = line.toLowerCase(Locale.ROOT);
				if (l.startsWith("content-disposition:")) {
					part.name = attr(line, "name");
					part.filename = attr(line, "filename");
				} else if (l.startsWith("content-type:")) {
					part.contentType = line.substring(13).trim();
				}
			}
			part.data = Arrays.copyOfRange(body, head_end + 4, Math.max(head_end + 4, end));
			if (part.name != null) {
				if (part.filename == null) {
					params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
				} else {
					files.put(part.name, part);
				}
			}
			pos = next;
		}
	}

	private static String attr(String line, String name) {
		for (String p : line.split(";")) {
			p = p.trim();
			if (p.startsWith(name + "=")) {
				String v = p.substring(name.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) >= 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
