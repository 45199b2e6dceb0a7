package com.ralbelio.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按路径分发（应用对同一后台用了很多占位主机，所以不看主机）。接口返回 Map 时写成 JSON，
 * 返回 {@link Raw} 时原样写出。图片/安装包路径交给 {@link FileApi}。
 */
public class Router implements HttpHandler {

	/** 一个接口 */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** 非 JSON 的应答（文件） */
	public static class Raw {
		public final int status;
		public final String contentType;
		public final byte[] data;

		public Raw(int status, String contentType, byte[] data) {
			this.status = status;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** 未登录时的应答码 */
	public static final int CODE_NOT_LOGIN = 9;

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final StubServer mServer;
	private final Store mStore;
	private final ConcurrentHashMap<String, Session> mSessions;
	private final Map<String, Handler> mRoutes = new HashMap<String, Handler>();

	Router(StubServer server, Store store, ConcurrentHashMap<String, Session> sessions) {
		mServer = server;
		mStore = store;
		mSessions = sessions;
	}

	public void on(String path, Handler h) {
		mRoutes.put(path, h);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// 应答的写法

	public static Map<String, Object> ok(String msg, Object data) {
		Map<String, Object> re = new LinkedHashMap<String, Object>();
		re.put("code", 0);
		re.put("msg", msg);
		re.put("data", data);
		return re;
	}

	public static Map<String, Object> fail(int code, String msg) {
		Map<String, Object> re = new LinkedHashMap<String, Object>();
		re.put("code", code);
		re.put("msg", msg);
		re.put("data", null);
		return re;
	}

	public static Map<String, Object> notLogin() {
		return fail(CODE_NOT_LOGIN, "请先登录");
	}

	/** map("k1", v1, "k2", v2, ...)，保持顺序 */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> re = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			re.put((String) kv[i], kv[i + 1]);
		}
		return re;
	}

	/** 从一行数据中按给定字段名取出（输出字段与应用的 bean 一致） */
	public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> re = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			re.put(k, row.get(k));
		}
		return re;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			if ("http".equals(uri.getScheme())) {
				mServer.mCleartextPaths.add(path);
			}
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
				if (!e.getValue().isEmpty()) {
					headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
				}
			}
			String host = headers.get("host") != null ? headers.get("host") : uri.getHost();
			byte[] body = Req.readAll(ex.getRequestBody());
			Req req = new Req(ex.getRequestMethod(), host, path, uri.getRawQuery(), headers, body, mStore);

			Handler h = mRoutes.get(path);
			Object result;
			if (h == null && FileApi.isFile(path)) {
				synchronized (mStore) {
					result = FileApi.serve(req);
				}
			} else if (h == null) {
				System.out.println("[STUB] no handler: " + req.method + " " + host + path + " " + req.params);
				result = new Raw(404, "application/json;charset=UTF-8",
						MAPPER.writeValueAsBytes(fail(404, "接口不存在：" + path)));
			} else {
				boolean fresh = attachSession(ex, req);
				synchronized (mStore) {
					result = h.handle(req);
				}
				Session s = req.session;
				if (fresh && (s.userId != null || s.timestamp != null || !s.smsCodes.isEmpty())) {
					mSessions.put(s.id, s);
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
				}
			}
			Raw raw = result instanceof Raw ? (Raw) result
					: new Raw(200, "application/json;charset=UTF-8", MAPPER.writeValueAsBytes(result));
			if (mServer.mLogRequests) {
				System.out.println("[HTTP] " + req.method + " " + host + path + " " + req.params + " -> "
						+ (result instanceof Raw ? raw.status + " " + raw.data.length + " bytes"
								: new String(raw.data, StandardCharsets.UTF_8)));
			}
			send(ex, raw);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, new Raw(500, "application/json;charset=UTF-8",
					MAPPER.writeValueAsBytes(fail(500, "服务器内部错误"))));
		} finally {
			ex.close();
		}
	}

	/** Cookie 中的 JSESSIONID（或 SID）对应的会话；没有或不认识就新开一个（返回 true），存了东西才 Set-Cookie，
	 * 同时发出的无会话请求因此不会顶掉取时间戳时开的会话 */
	private boolean attachSession(HttpExchange ex, Req req) {
		String id = null;
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String line : cookies) {
				for (String c : line.split(";")) {
					c = c.trim();
					if (c.startsWith("JSESSIONID=") && mSessions.containsKey(c.substring(11))) {
						id = c.substring(11);
					} else if (id == null && c.startsWith("SID=") && mSessions.containsKey(c.substring(4))) {
						id = c.substring(4);
					}
				}
			}
		}
		if (id == null) {
			req.session = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
			return true;
		}
		req.session = mSessions.get(id);
		return false;
	}

	private static void send(HttpExchange ex, Raw raw) throws IOException {
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", raw.contentType);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(raw.status, -1);
			return;
		}
		ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
		OutputStream out = ex.getResponseBody();
		out.write(raw.data);
		out.flush();
	}
}
