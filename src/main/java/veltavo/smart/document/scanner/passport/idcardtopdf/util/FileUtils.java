/*
 * Provides file helpers built around a storage root that is found on first use. isStorageReady
 * caches the first usable directory from external files, external cache or internal cache, and the
 * write and delete helpers do nothing until it succeeds. Bitmaps are encoded to PNG in memory and
 * then written through writeBytes. Other helpers build app directories, pick the first existing
 * image path of a Doc, take the last path segment and reject names with reserved characters.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtils {
	/**
	 * Set by isStorageReady on success and not reset, so later checks return true without testing
	 * the mount state again.
	 */
	private static String rootDir;

	public static File getCameraDir() {
		File cameraDir = null;
		// getExternalCacheDir can return null when external storage is unavailable, in which case
		// the method returns null.
		File tempDir = LeApplication.getInstance().getExternalCacheDir();
		if (tempDir != null) {
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			cameraDir = new File(tempDir, getCameraFolderName());
			if (!cameraDir.exists()) {
				cameraDir.mkdirs();
			}
		}
		return cameraDir;

	}

	/**
	 * Returns false when the data could not be written.
	 */
	public static boolean writeBytes(File file, byte[] data) {
		if (!isStorageReady())
			return false;

		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates an existing file, so the content is replaced, not
			// appended.
			fos = new FileOutputStream(file);
			fos.write(data);
		} catch (Exception e) {
			// Write errors are logged and reported through the false result.
			LogUtil.logException("FileUtil", e);
			// The finally block still closes the stream before this false reaches the caller.
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					// 关闭失败的异常交给调用方
					throw sneakyThrow(ex);
				}
			}
		}
		return true;
	}

	/**
	 * Returns false when the bitmap could not be written.
	 */
	public static boolean writeBitmap(File file, Bitmap bitmap) {
		if (bitmap == null || !isStorageReady())
			return false;

		if (!file.exists()) {
			try {
				// A creation failure is only logged; writeBytes still tries to open the file and
				// reports its own result.
				file.createNewFile();
			} catch (IOException e) {
				LogUtil.logException("FileUtil", e);
			}
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] bytes = stream.toByteArray();
		boolean written = false;
		try {
			// written keeps writeBytes' result even if closing the in-memory stream fails
			// afterwards.
			written = writeBytes(file, bytes);
			stream.close();
		} catch (IOException e) {
			LogUtil.logException("FileUtil", e);
		}
		return written;
	}

	public static boolean isStorageReady() {
		if (rootDir != null) {
			return true;
		}
		// Storage is probed only when external media is mounted, even for the internal-cache
		// fallback; otherwise rootDir stays null and false is returned.
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = LeApplication.getInstance().getExternalFilesDir(null);
			if (dir == null) {
				dir = LeApplication.getInstance().getExternalCacheDir();
				if (dir == null) {
					dir = LeApplication.getInstance().getCacheDir();
				}
			}

			if (dir != null) {
				FileUtils.rootDir = dir.getAbsolutePath();
				LogUtil.logDebug("FileUtil", "root dir is " + rootDir);
			}
		}

		if (TextUtils.isEmpty(rootDir) || null == rootDir) {
			return false;
		}

		return true;
	}

	public static boolean deleteFileByPath(String path) {
		// The checks run in order: storage first, then an empty path, so deleteFile only receives
		// non-empty paths.
		return isStorageReady() && !TextUtils.isEmpty(path) && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		if (!isStorageReady())
			return false;

		if (file != null && file.exists()) {
			// False also covers a null or missing file.
			return file.delete();
		}

		return false;
	}

	public static void deleteFiles(ArrayList<String> paths) {
		if (paths == null)
			return;

		for (String item : paths) {
			// Each result is ignored, so one failed deletion does not stop the rest.
			deleteFileByPath(item);
		}
	}

	public static String getFileName(String path) {
		if (TextUtils.isEmpty(path))
			return "";

		// split takes a regex and the separator "/" is literal: "/a/b/c.jpg" gives "c.jpg", and
		// because trailing empty strings are dropped, "/a/b/" gives "b".
		String[] parts = path.split(File.separator);
		if (parts != null) {
			return parts[parts.length - 1];
		}
		return null;
	}

	/**
	 * 带一个doc对象，判断tempPath,cropPath,originPath三个文件哪个存在，并返回存在的那个路径
	 */
	public static String getExistingPath(Doc doc) {
		// Checks tempPath, then cropPath, then originPath and returns the first that exists on
		// disk, or null when none does; doc must not be null.
		String docExistFile = null;
		if (!TextUtils.isEmpty(doc.tempPath)) { // tempPath
			File temp = new File(doc.tempPath);
			if (temp.exists()) {
				docExistFile = doc.tempPath;
				LogUtil.logDebug("FileUtil", "tempPath:" + doc.tempPath);
				return docExistFile;
			}
		}

		if (!TextUtils.isEmpty(doc.cropPath)) { // cropPath
			File cropFile = new File(doc.cropPath);
			if (cropFile.exists()) {
				docExistFile = doc.cropPath;
				LogUtil.logDebug("FileUtil", "cropPath:" + doc.cropPath);
				return docExistFile;
			}
		}

		if (!TextUtils.isEmpty(doc.originPath)) { // originPath
			File origin = new File(doc.originPath);
			if (origin.exists()) {
				docExistFile = doc.originPath;
				LogUtil.logDebug("FileUtil", "originPath:" + doc.originPath);
				return docExistFile;
			}
		}
		LogUtil.logDebug("FileUtil", "docExistFile:" + docExistFile);
		return docExistFile;
	}

	/**
	 * 返回存储目录
	 * */
	public static String getAppDirectory() {
		// Builds a "SmartScanner" folder path under the shared external storage root; the folder
		// is not created here.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SmartScanner";
	}

	public static String getAppCacheDirectory() {
		File parent = LeApplication.getInstance().getExternalCacheDir();
		if (parent == null) {
			parent = LeApplication.getInstance().getCacheDir();
		}
		// The external cache is preferred and the internal cache is the fallback; as above, the
		// folder is only named, not created.
		return parent.getAbsolutePath() + File.separator + "SmartScanner";
	}

	public static boolean isValidFileName(String fileName) {
		boolean valid = false;
		if (!TextUtils.isEmpty(fileName)) {
			// Any one of \ / : * ? " < > | makes the name invalid, as does a null or empty name.
			if (!fileName.contains("\\") && !fileName.contains("/") && !fileName.contains(":")
					&& !fileName.contains("*") && !fileName.contains("?") && !fileName.contains("\"")
					&& !fileName.contains("<") && !fileName.contains(">") && !fileName.contains("|")) {
				valid = true;
			}
		}
		return valid;
	}

	public static String getCameraFolderName() {
		return "camera";
	}

	/**
	 * 不声明受检异常地重新抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable is unchecked and erased at runtime, so a checked exception
		// escapes without a throws clause; the RuntimeException return type lets callers write
		// "throw sneakyThrow(ex)".
		throw (T) thrown;
	}
}
