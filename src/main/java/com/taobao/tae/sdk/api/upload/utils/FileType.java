/*
 * Maps known file kinds to a numeric code, an extension and an upper-case hex prefix, and
 * identifies a file from its first bytes. getHeaderHex turns the first 8 bytes into a 16-character
 * hex string, and findByHeader returns the first constant in declaration order whose prefix starts
 * that string.
 */
package com.taobao.tae.sdk.api.upload.utils;

/**
 * 文件类型
 */
public enum FileType {

	/**
	 * 图片类型
	 */
	TYPE_JPG(0, "jpg", "FFD8"), TYPE_GIF(1, "gif", "47494638"), TYPE_PNG(2, "png", "89504E47"), TYPE_BMP(3, "bmp", "424D"),

	TYPE_JS(4, "js", "FFFFFFFF"), TYPE_CSS(5, "css", "FFFFFFFF"), TYPE_DOC(6, "doc", "D0CF11E0"), TYPE_DOCX(7, "docx", "504B0304"),
	TYPE_XLS(8, "xls", "D0CF11E0"), TYPE_XLSX(9, "xlsx", "504B0304"),

	TYPE_PPT(10, "ppt", "D0CF11E0"), TYPE_PPTX(11, "pptx", "504B0304"), TYPE_HTML(12, "html", "FFFFFFFF"),

	TYPE_MP3(15, "mp3", "FFFFFFFF"), TYPE_AMR(28, "amr", "FFFFFFFF"), TYPE_MEDIA(14, "flv", "FFFFFFFF"),

	TYPE_OTHER(30, "zip", "FFFFFFFF"), TYPE_ZIP(16, "zip", "FFFFFFFF"), TYPE_RAR(17, "rar", "FFFFFFFF"), TYPE_PSD(18, "psd", "FFFFFFFF"), TYPE_AI(
			19, "ai", "FFFFFFFF"), TYPE_FLA(20, "fla", "FFFFFFFF"), TYPE_TXT(21, "txt", "FFFFFFFF"), TYPE_MAX(22, "max", "FFFFFFFF"),

	TYPE_WMV(27, "wmv", "FFFFFFFF"), TYPE_AVI(23, "avi", "FFFFFFFF"), TYPE_MP4(24, "mp4", "FFFFFFFF"), TYPE_APK(33, "apk", "FFFFFFFF"), TYPE_IPA(24,
			"ipa", "FFFFFFFF"), TYPE_RMVB(26, "rmvb", "FFFFFFFF"),

	TYPE_SWF(29, "swf", "4657"), TYPE_SWF_CMS(29, "swf", "4357"), TYPE_EXE(32, "exe", "FFFFFFFF"), TYPE_MP3_CHECK(15, "mp3", "4944"),

	TYPE_PDF(13, "pdf", "255044462D312E");

	private int code;
	private String extension;
	/**
	 * Upper-case hex prefix that is compared against getHeaderHex output; several constants share
	 * the same prefix.
	 */
	private String magicHex;

	private FileType(int code, String extension, String magicHex) {
		this.code = code;
		this.extension = extension;
		this.magicHex = magicHex;
	}

	/**
	 * @return 返回文件扩展名
	 */
	public String getExtension() {
		return this.extension;
	}

	/**
	 * 根据文件头获取文件类型
	 * 
	 * @param fileHeader
	 *            文件头
	 * @return 文件类型
	 */
	public static FileType findByHeader(final String fileHeader) {
		if (null != fileHeader) {
			// values() follows declaration order, so among constants with the same prefix, such as
			// TYPE_DOC, TYPE_XLS and TYPE_PPT, only the first declared is ever returned; a null
			// header or no match gives null.
			for (final FileType type : FileType.values()) {
				if (fileHeader.startsWith(type.magicHex)) {
					return type;
				}
			}
		}
		return null;
	}

	/**
	 * 获取文件头
	 * 
	 * @param b
	 *            文件开头的字节
	 * @return 文件头
	 */
	public static String getHeaderHex(final byte[] b) {
		final byte[] non = new byte[8];
		// The array must hold at least 8 bytes, or System.arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(b, 0, non, 0, 8);
		final StringBuilder nonToHex = new StringBuilder();
		for (int i = 0; i < non.length; i++) {
			// Masking with 0xFF keeps negative bytes positive, e.g. byte -1 gives 255, "ff"; a
			// single-digit result such as "a" for 10 gets a leading zero, giving "0a".
			final String hex = Integer.toHexString(non[i] & 0xFF);
			if (hex.length() < 2) {
				nonToHex.append(0);
			}
			nonToHex.append(hex);
		}
		return nonToHex.toString().toUpperCase();
	}
}
