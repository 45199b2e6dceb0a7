package com.ralbelio.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 服务替身的 TLS 证书：EC secp256r1 密钥，SAN 含代码中所有占位主机；用 JDK 的 keytool 生成一次，
 * 放在工作目录的 target/stub-tls/ 下（server.p12 服务端密钥库，server.crt 证书，trust.p12 信任库）。
 */
final class StubTls {

	static final String DIR = "target/stub-tls";
	static final String PASSWORD = "changeit";
	private static final String ALIAS = "stubserver";

	/** 代码中出现的主机（https 的四个必不可少，其余一并写入） */
	private static final String[] HOSTS = {
			"www.nurse-service.example", "www.nursing-service.example", "www.joinservice.example",
			"www.nurse-portal.example", "www.careworker.example", "www.careworker-host.example",
			"www.app-server.example", "www.careapp.example", "www.homecare.example", "www.careservice.example",
			"www.service.example", "service.example", "care.example", "www.careorder.example",
			"www.service-host.example", "www.nursing-app.example", "www.portal.example", "localhost" };
	private static final String[] IPS = { "203.0.113.10", "127.0.0.1" };

	private StubTls() {
	}

	static File keyStore() {
		return new File(DIR, "server.p12");
	}

	static File trustStore() {
		return new File(DIR, "trust.p12");
	}

	static File certificate() {
		return new File(DIR, "server.crt");
	}

	/** 没有 server.p12 时生成密钥库、导出证书并做成信任库 */
	static synchronized void ensure() throws IOException, InterruptedException {
		if (keyStore().exists() && trustStore().exists()) {
			return;
		}
		new File(DIR).mkdirs();
		keyStore().delete();
		trustStore().delete();
		certificate().delete();
		StringBuilder san = new StringBuilder();
		for (String h : HOSTS) {
			san.append(san.length() == 0 ? "" : ",").append("dns:").append(h);
		}
		for (String ip : IPS) {
			san.append(",ip:").append(ip);
		}
		keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "EC", "-groupname", "secp256r1",
				"-sigalg", "SHA256withECDSA", "-dname", "CN=careworker stub server", "-ext", "SAN=" + san,
				"-validity", "3650", "-storetype", "PKCS12", "-keystore", keyStore().getPath(),
				"-storepass", PASSWORD, "-keypass", PASSWORD);
		keytool("-exportcert", "-rfc", "-alias", ALIAS, "-keystore", keyStore().getPath(),
				"-storepass", PASSWORD, "-file", certificate().getPath());
		keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", certificate().getPath(),
				"-storetype", "PKCS12", "-keystore", trustStore().getPath(), "-storepass", PASSWORD);
	}

	private static void keytool(String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		byte[] out = Req.readAll(p.getInputStream());
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + cmd + "\n" + new String(out));
		}
	}

	/**
	 * 服务端 SSLContext。每次按当前的安全提供者顺序取得（Robolectric 下 Conscrypt 排在最前，
	 * 那时不能再用 JDK 自己的 TLS 实现）。
	 */
	static SSLContext context() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore());
		try {
			ks.load(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}
}
