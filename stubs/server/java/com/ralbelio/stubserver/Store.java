package com.ralbelio.stubserver;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的数据：启动时由 data.json 装入（服务器本来就有的城市、服务类型、价格、服务人员、优惠券、广告等），
 * 之后由各接口修改。data.json 的每个顶层键是一张表（对象数组）或一个对象。
 * 接口在 Router 中对本对象加锁后执行，所以这里不再同步。
 */
public class Store {

	/** 上传或内置的文件 */
	public static class StoredFile {
		public final byte[] data;
		public final String contentType;

		public StoredFile(byte[] data, String contentType) {
			this.data = data;
			this.contentType = contentType;
		}
	}

	private final Map<String, Object> mData;
	private final Map<String, StoredFile> mFiles = new HashMap<String, StoredFile>();

	private Store(Map<String, Object> data) {
		mData = data;
	}

	public static Store load(File file) throws IOException {
		if (!file.isFile()) {
			throw new IOException("seed data not found: " + file.getAbsolutePath()
					+ " (run from the project root)");
		}
		Map<String, Object> data = new ObjectMapper().readValue(file,
				new TypeReference<LinkedHashMap<String, Object>>() {
				});
		return new Store(data);
	}

	/** 一张表（不存在则建一张空表）；返回的就是存储本身 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String name) {
		Object v = mData.get(name);
		if (!(v instanceof List)) {
			v = new ArrayList<Map<String, Object>>();
			mData.put(name, v);
		}
		return (List<Map<String, Object>>) v;
	}

	/** 一个顶层对象（不存在则建一个空对象） */
	@SuppressWarnings("unchecked")
	public Map<String, Object> obj(String name) {
		Object v = mData.get(name);
		if (!(v instanceof Map)) {
			v = new LinkedHashMap<String, Object>();
			mData.put(name, v);
		}
		return (Map<String, Object>) v;
	}

	/** 表中 key 字段（按字符串比较）等于 value 的第一行，没有则 null */
	public Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> row : list(table)) {
			if (eq(row.get(key), value)) {
				return row;
			}
		}
		return null;
	}

	public List<Map<String, Object>> findAll(String table, String key, Object value) {
		List<Map<String, Object>> re = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list(table)) {
			if (eq(row.get(key), value)) {
				re.add(row);
			}
		}
		return re;
	}

	/** 表中数字主键的下一个值 */
	public String nextId(String table, String key) {
		long max = 0;
		for (Map<String, Object> row : list(table)) {
			try {
				max = Math.max(max, Long.parseLong(str(row.get(key))));
			} catch (NumberFormatException e) {
				// 非数字主键不参与
			}
		}
		return String.valueOf(max + 1);
	}

	public Map<String, Object> user(String userId) {
		return userId == null ? null : find("users", "userId", userId);
	}

	public void putFile(String path, byte[] data, String contentType) {
		mFiles.put(path, new StoredFile(data, contentType));
	}

	public StoredFile getFile(String path) {
		return mFiles.get(path);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static String str(Object v) {
		return v == null ? null : String.valueOf(v);
	}

	public static boolean eq(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	public static int num(Object v, int def) {
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? def : Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double dbl(Object v, double def) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return v == null ? def : Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
