/*
 * Persists upload tasks as rows of a SQLite table named tasks in upload.db so unfinished uploads
 * can be found and resumed. One shared instance comes from getInstance, and open must succeed
 * before any other call, since every read and write goes through the database field it fills. Rows
 * are matched by fileKey, which holds the task id; state is stored as the UploadState ordinal,
 * segments as SegmentUtils JSON and option flags as strings. Each method logs and swallows its
 * exceptions, so a failed write is silent and a failed read returns null.
 */
package com.taobao.tae.sdk.api.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class TaskStore {
    private static final TaskStore INSTANCE = new TaskStore();
    private static final String TAG = TaskStore.class.getSimpleName();
    /**
     * Null until open succeeds; calls made before that throw inside their try blocks and are only
     * logged.
     */
    private SQLiteDatabase database;
	/**
	 * Column positions are taken from the first cursor readTask sees and reused for every later
	 * cursor, which holds because all queries select * from the same table.
	 */
	private HashMap<String, Integer> columnIndexes;

    private TaskStore() {
    }

    private static final class TaskDbHelper extends SQLiteOpenHelper {
        static final String COL_FileKey = "fileKey";

        TaskDbHelper(Context context) {
            // Schema version 6; raising it runs onUpgrade.
            super(context, "upload.db", null, 6);
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("CREATE TABLE ").append("tasks").append(" ")
                    .append("( ").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                    .append(",").append("state").append(" INTEGER")
                    .append(",").append("filePath").append(" TEXT")
                    .append(",").append("fileMd5").append(" TEXT")
                    .append(",").append("segments").append(" TEXT")
                    .append(",").append("resultUri").append(" TEXT")
                    .append(",").append("bodyLength").append(" INTEGER")
                    .append(",").append("dir").append(" TEXT")
                    .append(",").append("imageHeight").append(" INTEGER")
                    .append(",").append("imageWidth").append(" INTEGER")
                    .append(",").append("aliases").append(" TEXT")
                    .append(",").append("fileType").append(" TEXT")
                    .append(",").append("needSplit").append(" TEXT")
                    .append(",").append("tmpFilePath").append(" TEXT")
                    .append(",").append("fileKey").append(" TEXT")
                    .append(",").append("createTime").append(" TEXT")
                    .append(",").append("uploadId").append(" TEXT")
                    .append(",").append("onlyInWifi").append(" TEXT")
                    .append(" ").append(");");
            database.execSQL(buffer.toString());
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Upgrading drops the table and recreates it empty, so every stored task is lost on a
            // version change.
            database.execSQL("DROP TABLE IF EXISTS tasks");
            onCreate(database);
        }
    }

    public static TaskStore getInstance() {
        return INSTANCE;
    }

    /**
     * Set only when open completes without an exception, and never reset.
     */
    private boolean ready = false;
    private TaskDbHelper helper;

    public final boolean isReady() {
        return ready;
    }

    /**
     * Creates helper and database once; later calls reuse them, so the context of the first
     * successful call is kept. Despite the throws clause, errors are caught and logged, leaving
     * ready unchanged.
     */
    public final void open(Context context) throws SQLException {
        try {
            if (this.helper == null) {
                this.helper = new TaskDbHelper(context);
            }
            if (this.database == null) {
                this.database = helper.getWritableDatabase();
            }
            ready = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception----open:" + e.toString());
        }
    }

    private static void closeCursor2(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e(TAG, "Exception----closeCursor(..):" + e.toString());
            }
        }
    }

    //文件key作为参数绑定，不拼接到SQL中
    private static String keyWhere() {
        return TaskDbHelper.COL_FileKey + "=?";
    }

    /**
     * Nothing in the schema makes fileKey unique, so inserting the same task twice creates two
     * rows, and the update methods then change both. Columns whose values are absent stay NULL.
     */
    public final void insertTask(UploadTask.UploadTaskItem task) {
        try {
            SQLiteDatabase database = this.database;
            ContentValues values = new ContentValues();
            values.put("fileKey", task.getTaskId());
            values.put("createTime", String.valueOf(task.getCreateTime()));
            // Stored as the enum ordinal, so reordering UploadState constants changes the meaning
            // of existing rows; queryByState and queryUnfinished match on the same ordinals.
            values.put("state", Integer.valueOf(task.getState().ordinal()));
            values.put("fileType", task.getFileType());
            int[] size = task.getImageDimension();
            if (size != null && size.length > 0) {
                // Height goes from index 0 and width from index 1, the order readTask rebuilds
                // with new int[]{imageHeight, imageWidth}.
                values.put("imageHeight", Integer.valueOf(size[0]));
                values.put("imageWidth", Integer.valueOf(size[1]));
            }
            File file = task.getFile();
            if (file != null) {
                values.put("filePath", file.getAbsolutePath());
            }
            file = task.getTmpFile();
            if (file != null) {
                values.put("tmpFilePath", file.getAbsolutePath());
            }
            String fileMd5 = task.getFileMd5();
            if (!TextUtils.isEmpty(fileMd5)) {
                values.put("fileMd5", fileMd5);
            }
            // toJson returns null for a null or empty array, leaving the column NULL.
            String segStr = SegmentUtils.toJson(task.getSegments());
            if (!TextUtils.isEmpty(segStr)) {
                values.put("segments", segStr);
            }
            String resultUri = task.getResultUri();
            if (!TextUtils.isEmpty(resultUri)) {
                values.put("resultUri", resultUri);
            }
            UploadOptions options = task.getOptions();
            if (options != null) {
                // Flags are written as the strings true or false and read back with
                // Boolean.valueOf, so a task inserted without options reads back with both false.
                values.put("onlyInWifi", String.valueOf(options.isOnlyInWifi()));
                values.put("needSplit", String.valueOf(options.isNeedSplit()));
                values.put("dir", options.getDir());
                values.put("aliases", options.getAliases());
            }
            database.insert("tasks", null, values);
        } catch (Exception e) {
            Log.e(TAG, "Exception--delete(..):" + e.toString());
        }
    }

    /**
     * Rewrites only the state column of rows whose fileKey equals the task id; no matching row is
     * not an error.
     */
    public final void updateState(UploadTask.UploadTaskItem task) {
        try {
            String key = task.getTaskId();
            int state = task.getState().ordinal();
            ContentValues values = new ContentValues();
            values.put("state", Integer.valueOf(state));
            database.update("tasks", values, keyWhere(), new String[]{key});
        } catch (Exception e) {
            Log.e(TAG, "updataState(UploadFileImpl file):" + e.toString());
        }
    }

    /**
     * The caller's ContentValues keys must be column names of tasks; every row with the task's id
     * is changed.
     */
    public final void updateTask(ContentValues values, UploadTask.UploadTaskItem task) {
        try {
            database.update("tasks", values, keyWhere(), new String[]{task.getTaskId()});
        } catch (Exception e) {
            Log.e(TAG, "updata(ContentValues values, UploadFileImpl file):" + e.toString());
        }
    }

    /**
     * Does nothing when the task has no segments; otherwise writes the segment JSON together with
     * uploadId in one update.
     */
    public final void updateSegments(UploadTask.UploadTaskItem task) {
        if (task.getSegments() != null && task.getSegments().length > 0) {
            try {
                String key = task.getTaskId();
                String segmentJson = SegmentUtils.toJson(task.getSegments());
                String uploadId = task.getUploadId();
                ContentValues values = new ContentValues();
                values.put("segments", segmentJson);
                values.put("uploadId", uploadId);
                database.update("tasks", values, keyWhere(), new String[]{key});
            } catch (Exception e) {
                Log.e(TAG, "updataSegments(UploadFileImpl file):" + e.toString());
            }
        }
    }

    /**
     * Returns the first row the cursor yields for the key, or null when none matches or the query
     * fails; the cursor is closed in every case.
     */
    public final UploadTask.UploadTaskItem queryByKey(String key) {
        UploadTask.UploadTaskItem f = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT  * FROM  ").append("tasks");
        sql.append(" where " + keyWhere());
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql.toString(), new String[]{key});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                f = readTask(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "  getFile(String key):" + e.toString());
        } finally {
            closeCursor2(cursor);
        }
        return f;
    }

    public final ArrayList<UploadTask.UploadTaskItem> queryByState(Constants.UploadState state) {
        // Builds the where clause from the same ordinal that insertTask and updateState write.
        return queryWhere(" where state = " + state.ordinal());
    }

    public final ArrayList<UploadTask.UploadTaskItem> queryAll() {
        return queryWhere("");
    }

    //查询所有未上传的任务
    public final ArrayList<UploadTask.UploadTaskItem> queryUnfinished() {
        // Rows stored as UPLOADING are included, and readTask reports them as INTERRUPT.
        return queryWhere(" where state in (" + Constants.UploadState.INTERRUPT.ordinal() + "," + Constants.UploadState.UPLOADING.ordinal() + "," + Constants.UploadState.PAUSE.ordinal() + ")");
    }

    /**
     * whereClause must begin with a space so it joins the FROM clause; an empty string selects all
     * rows. Results come in _id order, which with AUTOINCREMENT is insertion order. Returns null,
     * not an empty list, when nothing matches or the query fails; if one row fails to read, the
     * rows before it are still returned.
     */
    private ArrayList<UploadTask.UploadTaskItem> queryWhere(String whereClause) {
        ArrayList<UploadTask.UploadTaskItem> files = null;
        Cursor cursor = null;
        try {
            // For example, queryAll runs SELECT  * FROM  tasks  order by _id ASC with no bound
            // arguments.
            cursor = database.rawQuery("SELECT  * FROM  " + "tasks" + whereClause + "  order by _id ASC ", null);
            if (cursor != null && cursor.getCount() > 0) {
                files = new ArrayList<UploadTask.UploadTaskItem>(cursor.getCount());
                int num = cursor.getCount();
                for (int i = 0; i < num; i++) {
                    cursor.moveToPosition(i);
                    files.add(readTask(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "  getFiles(String where):" + e.toString());
        } finally {
            closeCursor2(cursor);
        }
        return files;
    }

    private UploadTask.UploadTaskItem readTask(Cursor cursor) {
        if (columnIndexes == null) {
            columnIndexes = new HashMap<String, Integer>();
            columnIndexes.put("state", cursor.getColumnIndex("state"));
            columnIndexes.put("filePath", cursor.getColumnIndex("filePath"));
            columnIndexes.put("fileMd5", cursor.getColumnIndex("fileMd5"));
            columnIndexes.put("bodyLength", cursor.getColumnIndex("bodyLength"));
            columnIndexes.put("segments", cursor.getColumnIndex("segments"));
            columnIndexes.put("resultUri", cursor.getColumnIndex("resultUri"));
            columnIndexes.put("onlyInWifi", cursor.getColumnIndex("onlyInWifi"));
            columnIndexes.put("needSplit", cursor.getColumnIndex("needSplit"));
            columnIndexes.put("dir", cursor.getColumnIndex("dir"));
            columnIndexes.put("aliases", cursor.getColumnIndex("aliases"));
            columnIndexes.put("fileType", cursor.getColumnIndex("fileType"));
            columnIndexes.put("fileKey", cursor.getColumnIndex("fileKey"));
            columnIndexes.put("tmpFilePath", cursor.getColumnIndex("tmpFilePath"));
            columnIndexes.put("imageHeight", cursor.getColumnIndex("imageHeight"));
            columnIndexes.put("imageWidth", cursor.getColumnIndex("imageWidth"));
            columnIndexes.put("createTime", cursor.getColumnIndex("createTime"));
            columnIndexes.put("uploadId", cursor.getColumnIndex("uploadId"));
        }

        Constants.UploadState state = Constants.UploadState.valueOf(cursor.getInt(columnIndexes.get("state")));
        if (state == Constants.UploadState.UPLOADING) {//读取到的UPLOADING状态按中断处理
            state = Constants.UploadState.INTERRUPT;
        }
        String filePath = cursor.getString(columnIndexes.get("filePath"));
        String fileMd5 = cursor.getString(columnIndexes.get("fileMd5"));
        // insertTask never writes bodyLength, so unless updateTask sets it the cursor reads a NULL
        // column here.
        int bodyLength = cursor.getInt(columnIndexes.get("bodyLength"));
        String segments = cursor.getString(columnIndexes.get("segments"));
        boolean onlyInWifi = Boolean.valueOf(cursor.getString(columnIndexes.get("onlyInWifi"))).booleanValue();
        boolean needSplit = Boolean.valueOf(cursor.getString(columnIndexes.get("needSplit"))).booleanValue();
        String resultUri = cursor.getString(columnIndexes.get("resultUri"));
        String dir = cursor.getString(columnIndexes.get("dir"));
        String aliases = cursor.getString(columnIndexes.get("aliases"));
        String fileType = cursor.getString(columnIndexes.get("fileType"));
        String fileKey = cursor.getString(columnIndexes.get("fileKey"));
        String tmpFilePath = cursor.getString(columnIndexes.get("tmpFilePath"));
        String uploadId = cursor.getString(columnIndexes.get("uploadId"));
        int imageHeight = cursor.getInt(columnIndexes.get("imageHeight"));
        int imageWidth = cursor.getInt(columnIndexes.get("imageWidth"));
        // insertTask always writes createTime as a decimal string; a row without it makes
        // Long.valueOf throw, which the calling query catches.
        long createTime = Long.valueOf(cursor.getString(columnIndexes.get("createTime"))).longValue();

        UploadTask.UploadTaskItem task = new UploadTask.UploadTaskItem(filePath);
        task.setUploadId(uploadId);
        task.setCreateTime(createTime);
        task.setState(state);
        task.setFileType(fileType);
        task.setBodyLength(bodyLength);
        task.setFileMd5(fileMd5);
        // Segments are handed over as the raw stored JSON string, unparsed.
        task.setSegmentsJson(segments);
        task.setResultUri(resultUri);
        task.setTaskId(fileKey);
        // An empty or NULL path leaves the temporary file unset rather than pointing at an empty
        // File.
        if (!TextUtils.isEmpty(tmpFilePath)) {
            task.setTmpFile(new File(tmpFilePath));
        }
        // Options are rebuilt from the stored columns; absent dir or aliases come back null.
        task.setOptions(new UploadOptions.Builder().onlyInWifi(onlyInWifi).needSplit(needSplit).dir(dir).aliases(aliases).build());
        task.setImageDimension(new int[]{imageHeight, imageWidth});
        return task;
    }
}
