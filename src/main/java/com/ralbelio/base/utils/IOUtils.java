/*
 * Saves objects to files and loads them back, choosing the format by type: Serializable values go
 * through Java object streams, while Parcelable values are flattened with Parcel and stored as
 * Base64 text. data2File dispatches to a writer and returns 0 for success or a negative code.
 * file2Object dispatches on the target class and returns null when neither interface fits, the
 * content is empty or a caught exception occurs. The Parcelable reader finds the class's static
 * CREATOR field by reflection to rebuild the object. Serializable is tested first on both paths,
 * so a class implementing both interfaces is handled as Serializable.
 */
package com.ralbelio.base.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IO相关的操作工具类
 * 
 */
public class IOUtils {

	public static final String TAG = "IOUtils";

	private IOUtils() {
	}

	/**
	 * A null argument is skipped and an IOException is only logged; the return value is true
	 * either way.
	 */
	public static boolean close(Closeable io) {
		if (null != io) {
			try {
				io.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return true;
	}

	/**
	 * 把Object实例保存到data文件下
	 * 
	 * @param obj
	 * @return 0 SUCCESS -1 UNKNOWN ERROR -2 SERIALIZABLE
	 *         ERROR
	 */
	public final static int data2File(Object obj, String filePath) {
		// -1 stays as the result when obj is neither Serializable nor Parcelable, which includes
		// null.
		int result = -1;
		if (FileUtils.isExist(filePath)) {
			FileUtils.delete(filePath);
		}
		if (obj instanceof Serializable) {
			result = data2File2(obj, filePath);
		} else if (obj instanceof Parcelable) {
			result = data2FileForParcelable(obj, filePath);
		}
		return result;
	}

	/**
	 * Returns 0 on success, -2 on I/O errors and -1 on any other Throwable.
	 */
	private final static int data2File2(Object obj, String filePath) {
		int result = 0;
		BufferedOutputStream out = null;
		File mfile = new File(filePath);

		try {
			if (!mfile.exists()) {
				FileUtils.createFile(filePath);
			} else {
				FileUtils.createFile(true, filePath);
			}
			out = new BufferedOutputStream(new FileOutputStream(mfile));
			ObjectOutputStream objOut = new ObjectOutputStream(out);
			objOut.writeObject(obj);
			// objOut itself is never closed, only out is, so this flush is what moves the
			// ObjectOutputStream's buffered bytes into out before close(out) writes them to the
			// file.
			objOut.flush();
			result = 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = -2;
		} catch (IOException e) {
			e.printStackTrace();
			result = -2;
		} catch (Throwable e) {
			// other failures: unknown error
			result = -1;
		} finally {
			close(out);
			// Any nonzero result removes the partly written file, so a later read does not meet a
			// half-written stream.
			if (result != 0 && mfile.exists()) {
				mfile.delete();
			}
		}
		return result;
	}

	private static final class PParcelableProxy {
		private String data;

		private PParcelableProxy() {

		}

		private String read() {
			return "";
		}

		private void write() {

		}
	}

	public static final class ParcelableUtil {

		/**
		 * The Parcel comes from the pool and is recycled before returning, so only the byte array
		 * outlives the call.
		 */
		public static byte[] marshall(Parcelable parceable) {
			Parcel parcel = Parcel.obtain();
			parcel.setDataPosition(0);
			parceable.writeToParcel(parcel, 0);

			byte[] bytes = parcel.marshall();
			// Concatenating a byte array logs its type and hash, not its contents.
			Log.d("ParcelableTest", "bytes = " + bytes + "parcel" + parcel.toString());
			parcel.recycle();
			return bytes;
		}

		public static Parcel unmarshall(byte[] bytes) {
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end of the data, so it is reset to 0 for
			// createFromParcel to read from the start; the caller owns the returned Parcel.
			parcel.setDataPosition(0); // this is extremely important!
			return parcel;
		}
	}

	private final static int data2FileForParcelable(Object obj, String filePath) {
		int result = -1;
		byte[] bytes = ParcelableUtil.marshall((Parcelable) obj);
		// Parcel bytes are binary, so they are stored as Base64 text with the same DEFAULT flag
		// that the reader decodes with; 0 is returned only when FileUtils.write reports true.
		String dataString = android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
		if (FileUtils.write(dataString, filePath)) {
			result = 0;
		}
		return result;
	}

	@Keep
	private static Object file2ObjForParcelable(Class<?> targetClazz, Object obj, String filePath) {
		Object result = null;
		String content = FileUtils.readAllContent(filePath);
		// An empty file or a null class gives null without touching the parcel code.
		if (TextUtils.isEmpty(content) || targetClazz == null) {
			result = null;
		} else {
			try {
				// the file holds the parcel bytes as Base64 text
				Parcel parcel = ParcelableUtil.unmarshall(Base64.decode(content, Base64.DEFAULT));

				// getDeclaredField finds CREATOR only when targetClazz declares it itself, not
				// when it is inherited from a superclass.
				Field field = targetClazz.getDeclaredField("CREATOR");
				Class<?> fieldClazzType = Parcelable.Creator.class;
				// A null receiver is allowed because CREATOR is static.
				Object obje = field.get(null);
				if (obje != null) {

					// createFromParcel is looked up on the Parcelable.Creator interface and
					// invoked on the CREATOR instance, giving an object built from the decoded
					// parcel.
					Method m_createFromParcel = fieldClazzType.getDeclaredMethod("createFromParcel", Parcel.class);

					result = m_createFromParcel.invoke(obje, parcel);
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				result = null;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				result = null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				result = null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				result = null;
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 从文件中读取实例化一个Object对象
	 */
	public static Object file2Object(Class<?> targetClazz, Object parcelableCreator, String filePath) {
		Object result = null;
		// The parcelableCreator argument is passed only to the Parcelable path.
		if (Serializable.class.isAssignableFrom(targetClazz)) {
			result = file2Object2(targetClazz, null, filePath);
		} else if (Parcelable.class.isAssignableFrom(targetClazz)) {
			result = file2ObjForParcelable(targetClazz, parcelableCreator, filePath);
		}

		return result;
	}

	/**
	 * 从文件中读取实例化一个Object对象
	 */
	private static Object file2Object2(Class<?> targetClazz, Object t, String filePath) {
		Object result = null;
		BufferedInputStream temp = null;
		ObjectInputStream objIn = null;
		File mfile = new File(filePath);
		try {
			if (!mfile.exists()) {
				FileUtils.createFile(filePath);
			}

			temp = new BufferedInputStream(new FileInputStream(mfile));

			// The length is checked before wrapping because ObjectInputStream's constructor reads
			// a stream header and would throw EOFException on an empty file; an empty file gives
			// null instead.
			if (temp.available() == 0) {
				result = null;
			} else {
				objIn = new ObjectInputStream(temp);
				result = objIn.readObject();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = null;
		} catch (ClassCastException e) {
			e.printStackTrace();
			result = null;
			// Only this failure deletes the file; the other caught failures leave it in place.
			mfile.delete();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} catch (Throwable e) {
			result = null;
		} finally {
			// objIn wraps temp; either may still be null here, and close skips null.
			close(objIn);
			close(temp);
		}
		return result;
	}
}
