/*
 * Requests pass through three steps. load checks the request on the caller's thread and hands the
 * work to a shared background pool; the worker reads either an asset or an HTTP response, parses
 * it, and posts the outcome to the main thread. Each failure step posts its own user-facing
 * message with code -1 and stops, so at most one callback follows from those paths. HTTP requests
 * share session state through HttpRequest: they read the current JSESSIONID before sending and
 * store any new one as soon as the status arrives.
 */
package com.ralbelio.base.utils.network.jsonpaser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.IOUtils;
import com.ralbelio.base.utils.network.httplibslc.HttpRequest;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 取json数据并解析：
 * 在后台线程中请求RequestVo.requestUrl（POST表单或json，GET时参数放在地址上；assets地址则从assets读取），
 * 请求带上会话的JSESSIONID并保存服务器返回的JSESSIONID，
 * 用Jackson解析为clazz或typeRef的类型（两者都为null时为原始文字），
 * 在主线程回调 onJsonDataGetSuccess / onJsonDataGetFailed(-1, 原因, reqCode)
 */
public class JsonLoader {

    private static final String TAG = "JsonLoader";

    /**
     * 15 seconds to connect and 30 seconds between reads.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final String CHARSET = "UTF-8";

    public enum MethodType {
        MethodType_Post, MethodType_Get
    }

    /**
     * One cached pool serves every loader. Threads are created on demand and reused, and idle ones
     * end after 60 seconds; they are daemon threads, so they don't keep the process's JVM alive.
     */
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "JsonLoader");
            t.setDaemon(true);
            return t;
        }
    });

    private Context mContext;
    private JsonLoaderCallBack mCallBack;

    public JsonLoader(Context in_ctx, JsonLoaderCallBack in_callback) {
        // Only the application Context is kept, so a pending request holds no Activity; a null
        // Context breaks only asset reads.
        mContext = in_ctx == null ? null : in_ctx.getApplicationContext();
        mCallBack = in_callback;
    }

    /**
     * @param rv      请求内容
     * @param clazz   解析的类型（优先）
     * @param typeRef 解析的泛型类型
     * @param method  请求方式，null时为POST
     * @param reqCode 请求码，回调时原样带回
     */
    public void load(final RequestVo rv, final Class<?> clazz, final TypeReference<?> typeRef,
                     final MethodType method, final int reqCode) {
        // Even this early failure is posted to the main thread, so the callback never runs inside
        // load().
        if (rv == null || rv.requestUrl == null) {
            deliverFail("请求地址为空", reqCode);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String content;
                try {
                    // "assets:/json/a.json" reads "json/a.json" from the APK assets, without HTTP
                    // and without the session cookie.
                    if (rv.requestUrl.startsWith(FileUtils.ASSETS_PREFIX)) {
                        content = readAsset(rv.requestUrl.substring(FileUtils.ASSETS_PREFIX.length()));
                    } else {
                        // A null method means POST.
                        content = request(rv, method == null ? MethodType.MethodType_Post : method);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "request " + rv.requestUrl + " failed: " + e);
                    deliverFail("网络连接失败，请检查网络后重试", reqCode);
                    return;
                }
                Object result;
                try {
                    // Any exception during parsing, not only an IOException, is reported as a
                    // parse failure.
                    result = parse(content, clazz, typeRef);
                } catch (Exception e) {
                    Log.e(TAG, "parse " + rv.requestUrl + " failed: " + e);
                    deliverFail("数据解析失败", reqCode);
                    return;
                }
                // For example, a body of JSON null parses to null and is reported as having no
                // data.
                if (result == null) {
                    deliverFail("没有数据", reqCode);
                    return;
                }
                deliverOk(result, reqCode);
            }
        });
    }

    private Object parse(String content, Class<?> clazz, TypeReference<?> typeRef) throws IOException {
        if (clazz == null && typeRef == null) {
            return content;
        }
        ObjectMapper mapper = JsonUtils.createObjectMapper();
        // When both targets are given, clazz wins.
        if (clazz != null) {
            return mapper.readValue(content, clazz);
        }
        return mapper.readValue(content, typeRef);
    }

    private String readAsset(String path) throws IOException {
        // Thrown as IOException so it takes the same path as a network failure.
        if (mContext == null) {
            throw new IOException("no context for assets");
        }
        InputStream in = null;
        try {
            in = mContext.getAssets().open(path);
            return readAll(in);
        } finally {
            IOUtils.close(in);
        }
    }

    private String request(RequestVo rv, MethodType method) throws IOException {
        String url = rv.requestUrl;
        // The form is built for both methods: GET appends it to the URL, and POST sends it as the
        // body unless JSON mode is set, in which case the map entries are not sent.
        String form = encodeForm(rv.requestDataMap);
        boolean isPost = method == MethodType.MethodType_Post;
        if (!isPost && form.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + form;
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept", "application/json, text/plain, */*");
            conn.setRequestProperty("Accept-Charset", CHARSET);
            // Read once per request, so a change made by another thread affects only later
            // requests.
            String sessionId = HttpRequest.JSESSIONID;
            if (sessionId != null && sessionId.length() > 0) {
                // Only this one cookie is sent; other cookies from the server are not kept.
                conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
            }
            if (isPost) {
                byte[] body;
                if (rv.isAsJsonContent) {
                    conn.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);
                    body = (rv.jsonParam == null ? "" : rv.jsonParam).getBytes(CHARSET);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
                    body = form.getBytes(CHARSET);
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The length is counted in encoded bytes, not characters, so multi-byte UTF-8 text
                // gets a correct Content-Length.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    IOUtils.close(out);
                }
            } else {
                conn.setRequestMethod("GET");
            }

            // The session is saved before the status is checked, so even an error reply that sets
            // a new JSESSIONID updates the session.
            int status = conn.getResponseCode();
            saveSession(conn, url);
            // Any status outside 2xx becomes an IOException and is reported as a connection
            // failure; the error body is not read.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            try {
                return readAll(in);
            } finally {
                IOUtils.close(in);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 保存服务器返回的JSESSIONID
     */
    private void saveSession(HttpURLConnection conn, String url) {
        // The status line appears with a null key, and header names may differ in case, hence the
        // checks below.
        Map<String, List<String>> headers = conn.getHeaderFields();
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null || !"Set-Cookie".equalsIgnoreCase(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            for (String header : entry.getValue()) {
                List<HttpCookie> cookies;
                try {
                    // A malformed Set-Cookie header throws IllegalArgumentException and is
                    // skipped.
                    cookies = HttpCookie.parse(header);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                for (HttpCookie cookie : cookies) {
                    if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
                        // A missing domain is filled in from the host actually reached
                        // (conn.getURL() reflects any redirect), so the stored cookie always has a
                        // domain.
                        if (cookie.getDomain() == null) {
                            cookie.setDomain(conn.getURL().getHost());
                        }
                        // If several JSESSIONID cookies arrive, the last one wins; this is written
                        // from the loader thread.
                        HttpRequest.JSESSIONID = cookie.getValue();
                        HttpRequest.getInstance().mCookieList = cookie;
                    }
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private static String encodeForm(Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // Null keys are skipped and null values give "key=". For example, {a="x y", b=null}
            // encodes as "a=x+y&b=", in the map's iteration order.
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET));
            sb.append('=');
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
            }
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Always decoded as UTF-8, whatever charset the response declares.
        return out.toString(CHARSET);
    }

    private void deliverOk(final Object result, final int reqCode) {
        // Posted to the main looper, so the callback runs after load() has returned; with a null
        // callback the result is dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onJsonDataGetSuccess(result, reqCode);
                }
            }
        });
    }

    private void deliverFail(final String msg, final int reqCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    // The code is always -1 here; msg is text meant for the user.
                    mCallBack.onJsonDataGetFailed(-1, msg, reqCode);
                }
            }
        });
    }
}
