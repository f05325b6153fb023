/*
 * Packs files into a zip and extracts archives, either through zip4j with an optional password or
 * through java.util.zip streams. Both extractors check each entry's target path with isInside and
 * skip any entry that would resolve outside the output directory, so names such as "../x" are
 * dropped rather than written. The password variant prints its errors, while the stream variant
 * logs and rethrows them.
 */
package com.solnonor.mbms.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipUtils {

	private static final int BUFFER_SIZE = 1024 * 4;

	private static final String TAG = "ZipUtils";

	/**
	 * Canonical paths resolve ".." segments and symbolic links before comparing. Appending the
	 * separator stops a sibling such as /data/out2 from matching base /data/out, while the base
	 * path itself still counts as inside.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Packs the given files into a zip archive, each entry named after its
	 * file name.
	 * 
	 * @throws IOException
	 */
	public static void zip(String[] srcFiles, String zipFile)
			throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile)));

		try {
			byte data[] = new byte[BUFFER_SIZE];
			for (int i = 0; i < srcFiles.length; i++) {
				FileInputStream fi = new FileInputStream(srcFiles[i]);
				BufferedInputStream origin = new BufferedInputStream(fi,
						BUFFER_SIZE);

				try {
					// Only the part after the last "/" names the entry, so /a/x.txt and /b/x.txt
					// both become x.txt and the second putNextEntry throws for a duplicate entry.
					// putNextEntry also closes the previous entry.
					ZipEntry entry = new ZipEntry(srcFiles[i]
							.substring(srcFiles[i].lastIndexOf("/") + 1));
					zos.putNextEntry(entry);
					int count;
					while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
						zos.write(data, 0, count);
					}
				} finally {
					origin.close();
				}
			}
		} finally {
			zos.flush();
			zos.close();
		}
	}

	/**
	 * Extracts a zip file, using the password if the archive is encrypted.
	 */
	public static void unzip(String inFile, String outDir, String password) {
		try {
			ZipFile zipFile = new ZipFile(inFile);
			// The password is applied only to encrypted archives and is otherwise unused.
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(password);
			}
			File base = new File(outDir);
			List headers = zipFile.getFileHeaders();
			if (headers != null) {
				for (Object o : headers) {
					FileHeader header = (FileHeader) o;
					// The entry name is joined to outDir and checked before extraction; entries
					// that land outside are skipped silently.
					if (!isInside(base, new File(base, header.getFileName()))) {
						continue;
					}
					zipFile.extractFile(header, outDir);
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extracts a zip file; location is prefixed to each entry name.
	 * 
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void unzip(String zipPath, String location)
			throws IOException {
		try {
			File f = new File(location);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipPath)));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					// The two strings are joined directly, so location must end with a separator.
					// Otherwise "/sd/out" plus "a.txt" becomes "/sd/outa.txt", which isInside
					// rejects, and the entry is skipped.
					String path = location + ze.getName();
					File unzipFile = new File(path);

					// skip entries that would land outside the target directory
					if (!isInside(f, unzipFile)) {
						zin.closeEntry();
						continue;
					}

					if (ze.isDirectory()) {
						if (!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					} else {

						// A file entry may arrive before or without its directory entry, so its
						// parent is created here.
						File dir = new File(unzipFile.getParent());
						if (!dir.isDirectory()) {
							dir.mkdirs();
						}
						BufferedOutputStream outputStream = new BufferedOutputStream(
								new FileOutputStream(path, false), BUFFER_SIZE);
						byte[] buffer = new byte[BUFFER_SIZE];
						try {
							int count = 0;
							// read returns -1 at the end of the current entry, not of the whole
							// archive.
							while ((count = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
								outputStream.write(buffer, 0, count);
							}
						} finally {
							outputStream.flush();
							outputStream.close();
						}
					}

					zin.closeEntry();
				}
			} finally {
				zin.close();
			}
		} catch (IOException e) {
			// Any I/O failure, including a missing archive, is logged here and rethrown.
			Log.e(TAG, "Unzip exception", e);
			throw e;
		}
	}
}
