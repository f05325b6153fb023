/*
 * Converts upload segments to and from JSON and cuts a file into fixed-size segments. toJson and
 * parseSegments round-trip the form {"segments":[...]} with offset, length, segId, crc and state,
 * the text TaskStore keeps in its segments column; splitFile produces the initial offsets and
 * lengths. Failures are logged and turned into null rather than thrown.
 */
package com.taobao.tae.sdk.api.upload;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SegmentUtils {
	private static final String TAG = SegmentUtils.class.getSimpleName();

	public static String toJson(Segment[] segments) {
		if (segments != null && segments.length != 0) {
			try {
				String str;
				JSONObject obj = new JSONObject();
				obj.put("segments", toJsonArray(segments,false));
				str = obj.toString();
				return str;
			} catch (Exception e) {
				Log.e(TAG, "Exception--:getJsonStr(...):" + e.toString());
				return null;
			}
		}
		return null;
	}

	/**
	 * isFiltrate true drops the state field. A null array throws inside the try, so it returns
	 * null just like any JSON error.
	 */
	public static JSONArray toJsonArray(Segment[] segments,boolean isFiltrate) {
		try {
			JSONArray array = new JSONArray();
			for (Segment segment : segments) {
				JSONObject jsonObject = new JSONObject();
				if(!isFiltrate){
					jsonObject.put("state", segment.getState());
				}
				jsonObject.put("offset", segment.getOffset());
				jsonObject.put("length", segment.getLength());
				jsonObject.put("segId", segment.getSegId());
				jsonObject.put("crc", segment.getCrc());
				array.put(jsonObject);

			}
			return array;
		} catch (Exception e) {
			Log.e(TAG, "Exception--:getJSONArray(...):" + e.toString());
		}
		return null;
	}



	/**
	 * Returns null for empty input or a missing segments array. offset and length are required per
	 * element; if element i fails, the exception is caught after the array was allocated, so the
	 * array comes back with null entries from index i onward.
	 */
	public static Segment[] parseSegments(String jsonString) {
		Segment[] segments = null;
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONArray segmentJSONArray = new JSONObject(jsonString).getJSONArray("segments");
				segments = new Segment[segmentJSONArray.length()];
				for (int i = 0; i < segmentJSONArray.length(); i++) {
					JSONObject segmentJSONObject = (JSONObject) segmentJSONArray.opt(i);
					Segment segment = new Segment(segmentJSONObject.getLong("offset"), segmentJSONObject.getLong("length"));

					if (!segmentJSONObject.isNull("crc")) {
						segment.setCrc(segmentJSONObject.getLong("crc"));
					}

					if (!segmentJSONObject.isNull("segId")) {
						segment.setSegId(segmentJSONObject.getString("segId"));
					}

					if (!segmentJSONObject.isNull("state")) {
						int state = segmentJSONObject.getInt("state");
						//只有2才认为上传过了，否则认为都没上传
						if(state != 2){
							state = 0;
						}
						segment.setState(state);
					}

					segments[i] = segment;

				}
			} catch (Exception e) {
				Log.e(TAG, "Exception--:getSegments(..):" + e.toString());
			}
		}
		return segments;
	}

	/**
	 * Returns null when FileUtils.isEmptyFile reports the file empty or on any error; the stream
	 * it opens is never read and is closed in finally.
	 */
	public static Segment[] splitFile(File file,long splitSize){
		if(FileUtils.isEmptyFile(file)){
			return null;
		}
		InputStream is = null;
		try{
			is = new FileInputStream(file);
			// File.length() is used as the file size.
			long fileSize = file.length();
			if(splitSize <= 0){//splitSize<=0表示不对文件进行分割，认为整个文件是一个分片进行上传
				splitSize = fileSize;
			}
			// Ceiling division: a 10-byte file with splitSize 4 gives 10/4 = 2 with remainder 2,
			// so 3 segments at offsets 0, 4 and 8 with lengths 4, 4 and 2; an exact fit such as
			// 8/4 gives 2 full segments.
			int segNums = (int)(fileSize / splitSize);
			if ((fileSize % splitSize) != 0) {
				segNums++;
			}
			Segment[] segments = new Segment[segNums];
			for (int i = 0; i < segNums; i++) {
				long length = 0L;
				if (i == (segNums - 1)) {
					// The last segment takes what remains after the full ones, which equals
					// splitSize when the size divides evenly.
					length = fileSize - (i * splitSize);
				} else {
					length = splitSize;
				}
				Segment segment = new Segment(i * splitSize, length);
				segments[i] = segment;
			}
			return segments;

		}catch(Exception e){
			Log.e(TAG, "Exception--:getOffsets(...):" + e.toString());
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}
}
