package com.ralbelio.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLSocket;

/**
 * 后台服务替身：回环地址上的小型 HTTP 服务，充当 JVM 的 http/https 代理。
 * 普通请求（绝对形式 POST http://host/path）和 CONNECT 解密后的请求都转给内部的 JDK HttpServer，
 * 由 {@link Router} 按路径分发到各接口。
 */
public class StubServer {

	/** 种子数据文件，相对工作目录（Maven 在项目根目录运行测试） */
	public static final String DATA_FILE = "stubs/server/data.json";

	private final Store mStore;
	private final ConcurrentHashMap<String, Session> mSessions = new ConcurrentHashMap<String, Session>();
	private ServerSocket mFront;
	private HttpServer mInner;
	private ExecutorService mPool;
	private ExecutorService mInnerPool;
	private volatile boolean mRunning;
	boolean mLogRequests;
	/** 以明文 http（非 CONNECT 隧道）请求过的路径 */
	final java.util.Set<String> mCleartextPaths = ConcurrentHashMap.newKeySet();

	private StubServer(Store store) {
		mStore = store;
	}

	/** 启动服务；port 为 0 时使用任一空闲回环端口 */
	public static StubServer start(int port) throws Exception {
		StubTls.ensure();
		StubServer s = new StubServer(Store.load(new File(DATA_FILE)));
		s.open(port);
		return s;
	}

	public int port() {
		return mFront.getLocalPort();
	}

	/** 最近一次发到该手机号的短信验证码（测试所见的手机），没有则 null */
	public String lastSms(String tel) {
		synchronized (mStore) {
			return Store.str(mStore.obj("smsSent").get(tel));
		}
	}

	/** 该手机号用户存下的一个字段（如 deviceToken） */
	public String userField(String mobile, String key) {
		synchronized (mStore) {
			java.util.Map<String, Object> user = mStore.find("users", "mobile", mobile);
			return user == null ? null : Store.str(user.get(key));
		}
	}

	/** 该路径是否有过明文 http 请求（没走 TLS） */
	public boolean sawCleartext(String path) {
		return mCleartextPaths.contains(path);
	}

	public void stop() {
		mRunning = false;
		try {
			mFront.close();
		} catch (IOException e) {
			// 忽略
		}
		mInner.stop(0);
		mPool.shutdownNow();
		mInnerPool.shutdownNow();
	}

	/** 运营上传新的安装包：此后 checkUpApk 答这个版本 */
	public void publishApk(int versionCode, String versionName) {
		synchronized (mStore) {
			java.util.Map<String, Object> apk = mStore.obj("apkVersion");
			apk.put("versionCode", versionCode);
			apk.put("versionName", versionName);
			apk.put("description", "e家e友 " + versionName);
			apk.put("downloadUrl", "http://203.0.113.10/apk/careworker-" + versionName + ".apk");
		}
	}

	/** 让本 JVM 的 http/https 请求都经过该服务，并信任它的证书 */
	public static void useAsProxy(StubServer s) {
		String port = String.valueOf(s.port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("javax.net.ssl.trustStore", StubTls.trustStore().getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", StubTls.PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StubServer s = start(port);
		s.mLogRequests = true;
		System.out.println("StubServer listening on 127.0.0.1:" + s.port());
		System.out.println("trust store: " + StubTls.trustStore().getAbsolutePath() + " (password " + StubTls.PASSWORD
				+ "), certificate: " + StubTls.certificate().getAbsolutePath());
		Thread.currentThread().join();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	private void open(int port) throws IOException {
		mPool = Executors.newCachedThreadPool(daemon("stub-front"));
		mInnerPool = Executors.newCachedThreadPool(daemon("stub-http"));

		Router router = new Router(this, mStore, mSessions);
		AccountApi.register(router);
		HomeApi.register(router);
		ServiceOrderApi.register(router);
		JoinApi.register(router);
		OrderApi.register(router);
		NurseApi.register(router);
		WorkerApi.register(router);
		AddressApi.register(router);
		WalletApi.register(router);
		ContractApi.register(router);
		WebApi.register(router);
		MeApi.register(router);

		mInner = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
		mInner.createContext("/", router);
		mInner.setExecutor(mInnerPool);
		mInner.start();

		mFront = new ServerSocket();
		mFront.setReuseAddress(true);
		mFront.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		mRunning = true;
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "stub-accept");
		accept.setDaemon(true);
		accept.start();
	}

	private void acceptLoop() {
		while (mRunning) {
			final Socket client;
			try {
				client = mFront.accept();
			} catch (IOException e) {
				if (mRunning) {
					e.printStackTrace();
				}
				return;
			}
			mPool.execute(new Runnable() {
				@Override
				public void run() {
					serve(client);
				}
			});
		}
	}

	/** 一个代理连接：CONNECT 则先做 TLS，之后与普通请求一样原样转给内部 HttpServer */
	private void serve(Socket client) {
		try {
			client.setTcpNoDelay(true);
			InputStream in = client.getInputStream();
			byte[] head = readHead(in);
			if (head == null) {
				client.close();
				return;
			}
			String head_str = new String(head, StandardCharsets.ISO_8859_1);
			if (head_str.startsWith("CONNECT ")) {
				String target = head_str.substring(8, head_str.indexOf(' ', 8));
				int colon = target.lastIndexOf(':');
				String host = colon > 0 ? target.substring(0, colon) : target;
				int port = colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : 443;
				OutputStream out = client.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket ssl = (SSLSocket) StubTls.context().getSocketFactory().createSocket(client, host, port, true);
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				pipe(ssl, ssl.getInputStream(), new byte[0]);
			} else {
				pipe(client, in, head);
			}
		} catch (Exception e) {
			if (mRunning && mLogRequests) {
				System.out.println("[STUB] connection error: " + e);
			}
			close(client);
		}
	}

	/** 请求头（到空行为止），逐字节读取以免多读；连接直接关闭时返回 null */
	private static byte[] readHead(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		int state = 0;
		while (state < 4) {
			int b = in.read();
			if (b < 0) {
				return buf.size() == 0 ? null : buf.toByteArray();
			}
			buf.write(b);
			if (b == '\r') {
				state = (state == 0 || state == 2) ? state + 1 : 1;
			} else if (b == '\n') {
				state = (state == 1 || state == 3) ? state + 1 : 0;
			} else {
				state = 0;
			}
		}
		return buf.toByteArray();
	}

	private void pipe(final Socket client, final InputStream clientIn, byte[] prefix) throws IOException {
		final Socket inner = new Socket(InetAddress.getLoopbackAddress(), mInner.getAddress().getPort());
		inner.setTcpNoDelay(true);
		final OutputStream innerOut = inner.getOutputStream();
		innerOut.write(prefix);
		innerOut.flush();
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				copy(clientIn, innerOut);
				try {
					inner.shutdownOutput();
				} catch (IOException e) {
					// 已关闭
				}
			}
		});
		copyResponses(inner.getInputStream(), client.getOutputStream());
		close(client);
		close(inner);
	}

	/**
	 * 内部 HttpServer 的应答转给客户端，逐个应答改回通常的头名大小写（JDK 写成 "Set-cookie"、
	 * "Content-type"，客户端按 "Set-Cookie" 取时会取不到）。应答体按 Content-length 转发；
	 * 没有长度的应答（HEAD、204）没有应答体。
	 */
	private static void copyResponses(InputStream raw_in, OutputStream out) {
		InputStream in = new BufferedInputStream(raw_in);
		try {
			while (true) {
				byte[] head = readHead(in);
				if (head == null) {
					return;
				}
				String head_str = new String(head, StandardCharsets.ISO_8859_1);
				if (!head_str.endsWith("\r\n\r\n")) {
					out.write(head);
					out.flush();
					return;
				}
				String[] lines = head_str.split("\r\n");
				StringBuilder fixed = new StringBuilder(lines[0]).append("\r\n");
				String[] status_line = lines[0].split(" ");
				int status = status_line.length > 1 ? Integer.parseInt(status_line[1]) : 200;
				long length = 0;
				boolean chunked = false;
				for (int i = 1; i < lines.length; i++) {
					int colon = lines[i].indexOf(':');
					if (colon <= 0) {
						continue;
					}
					String name = canonical(lines[i].substring(0, colon));
					String value = lines[i].substring(colon + 1).trim();
					fixed.append(name).append(lines[i].substring(colon)).append("\r\n");
					if (name.equalsIgnoreCase("Content-Length")) {
						length = Long.parseLong(value);
					} else if (name.equalsIgnoreCase("Transfer-Encoding") && value.toLowerCase().contains("chunked")) {
						chunked = true;
					}
				}
				fixed.append("\r\n");
				out.write(fixed.toString().getBytes(StandardCharsets.ISO_8859_1));
				if (chunked) {
					copy(in, out);
					return;
				}
				if (status < 200 || status == 204 || status == 304) {
					length = 0;
				}
				byte[] buf = new byte[16 * 1024];
				while (length > 0) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, length));
					if (n < 0) {
						return;
					}
					out.write(buf, 0, n);
					length -= n;
				}
				out.flush();
			}
		} catch (IOException e) {
			// 对端关闭
		}
	}

	/** "set-cookie" → "Set-Cookie" */
	private static String canonical(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		boolean up = true;
		for (char c : name.toCharArray()) {
			sb.append(up ? Character.toUpperCase(c) : c);
			up = c == '-';
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) {
		byte[] buf = new byte[16 * 1024];
		try {
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// 对端关闭
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// 忽略
		}
	}

	private static ThreadFactory daemon(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}
}
