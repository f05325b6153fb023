/*
 * Defines a fixed registry of upload error codes. Each constant is built through create, which
 * also indexes it by number in CODE_MAP, so fromCode can map a returned number back to its shared
 * constant. Equality and hashing use the number alone, and two range checks sort codes into
 * platform and slice groups.
 */
package com.taobao.tae.sdk.api.upload.fileserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码说明:<br/>
 * 10类,文件上传控制层错误<br/>
 * 20类,文件服务层错误<br/>
 * 40类,文件上传http层的错误<br/>
 * 180001,多媒体中心错误 <br/>
 * 99999,未知错误<br/>
 */
public final class ErrorCode {

	/**
	 * Declared before every constant, so it is already built when the static initializers below
	 * call create; if it were placed below them, the first create would hit a null map.
	 */
	public static final Map<Integer, ErrorCode> CODE_MAP = new HashMap<Integer, ErrorCode>();

	/**
	 * Set only by the private constructor, so each instance is fixed after creation.
	 */
	private int code = 0;
	private String message = null;

	private ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * A second call with an already used number replaces the earlier entry in CODE_MAP, and
	 * fromCode then returns the newer constant.
	 */
	private static ErrorCode create(int code, String message) {
		ErrorCode ec = new ErrorCode(code, message);
		CODE_MAP.put(code, ec);
		return ec;
	}

	/**
	 * token为空
	 */
	public static final ErrorCode TOKEN_EMPTY = create(11, "token为空");

	/**
	 * token校验失败
	 */
	public static final ErrorCode TOKEN_VERIFY_FAILED = create(12, "token校验失败");

	/**
	 * token过期
	 */
	public static final ErrorCode TOKEN_EXPIRED = create(13, "token过期");

	public static final ErrorCode TOKEN_FETCH_FAILED = create(14, "toke获取失败");

	/**
	 * 上传分片时，分片数据为空
	 */
	public static final ErrorCode SLICE_DATA_EMPTY = create(10001,
			"上传分片时，分片数据为空");

	/**
	 * 合并分片时，分片list数据为空
	 */
	public static final ErrorCode MERGE_LIST_EMPTY = create(10002,
			"合并分片时，分片list数据为空");

	/**
	 * 上传图片文件不能为空
	 */
	public static final ErrorCode IMAGE_PATH_EMPTY = create(20001, "上传图片文件不能为空");

	/**
	 * 用户使用目录已达到上限
	 */
	public static final ErrorCode DIR_LIMIT_REACHED = create(20002, "用户使用目录已达到上限");

	/**
	 * 文件名为空
	 */
	public static final ErrorCode FILE_NAME_EMPTY = create(20003, "文件名为空");

	/**
	 * 文件数据为空
	 */
	public static final ErrorCode FILE_DATA_EMPTY = create(20004, "文件数据为空");

	/**
	 * 获取文件数据发生异常
	 */
	public static final ErrorCode FILE_DATA_FETCH_ERROR = create(20005,
			"获取文件数据发生异常");

	/**
	 * 病毒处理发生异常
	 */
	public static final ErrorCode VIRUS_CHECK_ERROR = create(20006, "病毒处理发生异常");

	/**
	 * 非法文件类型
	 */
	public static final ErrorCode ILLEGAL_FILE_TYPE = create(20007, "非法文件类型");

	/**
	 * 非法文件格式
	 */
	public static final ErrorCode ILLEGAL_FILE_FORMAT = create(20008, "非法文件格式");

	/**
	 * 文件已经超出大小限制
	 */
	public static final ErrorCode FILE_SIZE_EXCEEDED = create(20009, "文件已经超出大小限制");

	/**
	 * 文件类型不确定
	 */
	public static final ErrorCode FILE_TYPE_UNKNOWN = create(20010, "文件类型不确定");

	/**
	 * 文件类型与实际数据不匹配
	 */
	public static final ErrorCode FILE_TYPE_MISMATCH = create(20011, "文件类型与实际数据不匹配");

	public static final ErrorCode PIXEL_LIMIT_EXCEEDED = create(20012,
			"图片像素超过限制");

	/**
	 * MD5校验失败
	 */
	public static final ErrorCode MD5_VERIFY_FAILED = create(20013, "MD5校验失败");

	/**
	 * 获取分片文件信息异常
	 */
	public static final ErrorCode SLICE_INFO_ERROR = create(20015, "获取分片文件信息异常");

	/**
	 * SEGMENTS表为空
	 */
	public static final ErrorCode SEGMENTS_TABLE_EMPTY = create(20016, "SEGMENTS表为空");

	/**
	 * FILEINFOEXTRA无效
	 */
	public static final ErrorCode FILEINFO_EXTRA_INVALID = create(20017,
			"FILEINFOEXTRA无效");

	public static final ErrorCode MERGE_FAILED = create(20018, "合并文件失败");

	/**
	 * 文件名重复
	 */
	public static final ErrorCode FILE_NAME_DUPLICATE = create(20019, "文件名重复");

	/**
	 * 上传文件时，文件数据为空
	 */
	public static final ErrorCode FILE_UPLOAD_DATA_EMPTY = create(40001,
			"上传文件时，文件数据为空");

	/**
	 * 未知错误
	 */
	public static final ErrorCode UNKNOWN_ERROR = create(99999, "unkonw error");

	/**
	 * 请求失败
	 */
	public static final ErrorCode REQUEST_FAILED = create(100001, "请求失败");

	/**
	 * 多媒体中心错误
	 */
	public static final ErrorCode MULTIMEDIA_ERROR = create(180001, "多媒体中心错误");

	/**
	 * 返回分片信息为空
	 */
	public static final ErrorCode SLICE_INFO_EMPTY = create(180003, "返回分片信息为空");
	/**
	 * 添加目录不能为空
	 */
	public static final ErrorCode ADD_DIR_EMPTY = create(180002, "添加目录不能为空");
	/**
	 * 无法获取TFS地址
	 */
	public static final ErrorCode TFS_ADDRESS_UNAVAILABLE = create(180004,
			"无法获取TFS地址");

	public static final ErrorCode SAVE_FAILED = create(180005, "保存失败");
	public static final ErrorCode TAIR_SAVE_TOKEN_FAILED = create(150001,
			"tair保存token-userId时候失败");
	public static final ErrorCode TAIR_GET_USERID_FAILED = create(150002,
			"从tair获取userId失败");
	public static final ErrorCode TAIR_GET_DATA_FAILED = create(150003,
			"从tair获取数据失败");

	/**
	 * Numbers that were never registered, such as 12345, fall back to UNKNOWN_ERROR rather than
	 * null, so callers need no null check.
	 */
	public static ErrorCode fromCode(int code) {
		ErrorCode ec = CODE_MAP.get(code);
		if (ec == null) {
			ec = UNKNOWN_ERROR;
		}
		return ec;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Gives text of the form "code=11, msg=..." for logs.
	 */
	@Override
	public String toString() {
		return "code=" + code + ", msg=" + message;
	}

	/**
	 * Two instances with the same code compare equal whatever their messages; hashCode returns the
	 * code so hashed collections agree with this.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof ErrorCode
				&& ((ErrorCode) o).code == this.code;
	}

	@Override
	public int hashCode() {
		return this.code;
	}

	/**
	 * True for any number below 100000, which covers every registered code from 11 to 99999 but
	 * not 100001 or the 150000 and 180000 groups.
	 */
	public boolean isPlatformError() {
		return code < 100000;
	}

	/**
	 * True for 1 to 9999; of the registered codes only 11 to 14 fall here, while 10001 and 10002
	 * do not.
	 */
	public boolean isSliceError() {
		return code < 10000 && code > 0;
	}
}
