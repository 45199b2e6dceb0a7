package com.ralbelio.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 图片与安装包：GET 以 .png/.jpg/.jpeg/.gif/.apk 结尾的任意路径。存过的文件（上传）原样返回，
 * 否则图片返回一张按路径取色的小 PNG，安装包返回一个空 zip。
 */
final class FileApi {

	private FileApi() {
	}

	static boolean isFile(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
				|| p.endsWith(".apk");
	}

	static Object serve(Req req) throws IOException {
		if (!"GET".equals(req.method) && !"HEAD".equals(req.method)) {
			return Router.fail(405, "不支持的请求方式");
		}
		Store.StoredFile f = req.store.getFile(req.path);
		if (f != null) {
			return new Router.Raw(200, f.contentType, f.data);
		}
		if (req.path.toLowerCase(Locale.ROOT).endsWith(".apk")) {
			// 空 zip：只有“中央目录结束”记录
			byte[] zip = new byte[22];
			zip[0] = 'P';
			zip[1] = 'K';
			zip[2] = 5;
			zip[3] = 6;
			return new Router.Raw(200, "application/vnd.android.package-archive", zip);
		}
		int hash = req.path.hashCode();
		int rgb = 0x808080 | (hash & 0x7f7f7f);
		return new Router.Raw(200, "image/png", png(64, 64, rgb));
	}

	/** 单色 RGB PNG */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write((rgb >> 16) & 0xff);
				z.write((rgb >> 8) & 0xff);
				z.write(rgb & 0xff);
			}
		}
		z.close();

		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
