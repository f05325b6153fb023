/*
 * Packs files into a flat zip archive and extracts archives into a directory, either through zip4j
 * with an optional password or by streaming with java.util.zip. Both extraction paths resolve each
 * entry name against the target directory with isInside and refuse any entry whose canonical path
 * falls outside it. The password variant checks every entry before writing anything and prints its
 * errors, while the streaming variant checks entry by entry and logs, then rethrows. Data is
 * copied through 4096-byte buffers.
 */
package com.solnonor.yueshi.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipUtils {
	
	private static final String TAG = "ZipUtils";
	private static final int BUFFER_SIZE = 4096;//緩衝區大小
	
	/**
     *  壓縮指定檔案
     * @param files 檔案路徑
     * @param zipFile 添加到壓縮檔 路徑
     */
    public static void zip(String[] files, String zipFile) throws IOException{
    	BufferedInputStream origin = null;
    	// Opening the FileOutputStream creates or truncates zipFile before any input is read. The
    	// finally below flushes and closes it even if an input file fails to open.
    	ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
    	try{
    		byte data[] = new byte[BUFFER_SIZE];
    		for(int i = 0; i < files.length; i++){
    			FileInputStream fi = new FileInputStream(files[i]);
    			origin = new BufferedInputStream(fi, BUFFER_SIZE);
    			try{
    				// Only the text after the last '/' becomes the entry name, so
    				// '/sdcard/a/b.txt' is stored as 'b.txt'. Two inputs with the same base name
    				// make a duplicate entry, which ZipOutputStream rejects with a ZipException.
    				ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
    				out.putNextEntry(entry);
    				int count;
    				while((count = origin.read(data, 0, BUFFER_SIZE)) != -1){
    					out.write(data, 0, count);
    				}
    			}finally{
    				// Each input is closed after its entry is copied, even if the copy throws.
    				origin.close();
    			}
    		}
    	}finally {
    		out.flush();
            out.close();
    	}
    }
    
    /**
     * 解壓
     * @param inFile zip壓縮檔路徑
     * @param outDir 解壓存放路徑
     * @param password 壓縮密碼
     */
    public static void unzip(String inFile, String outDir, String password) {
        try {
		    ZipFile zipFile = new ZipFile(inFile);
		    // The password is applied only when the archive reports encryption, so it may be null
		    // for plain archives.
		    if (zipFile.isEncrypted()) {
		    	zipFile.setPassword(password);
		    }
		    File base = new File(outDir);
		    // Every header is checked before extractAll runs, so an archive with any escaping
		    // entry has nothing written.
		    for (Object o : zipFile.getFileHeaders()) {
		    	String name = ((FileHeader) o).getFileName();
		    	if (!isInside(base, name)) {
		    		throw new ZipException("Entry is outside of the target dir: " + name);
		    	}
		    }
		    zipFile.extractAll(outDir);
		} catch (ZipException e) {
		    // Errors are printed, not thrown, so callers get no signal that extraction failed.
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
    }

    /**
     * Both paths are made canonical, which collapses '..' segments. The target is accepted only if
     * it equals the base or starts with the base plus a separator. With base /data/out, the name
     * '../x' resolves to /data/x and is rejected. The separator also rejects /data/outside/a,
     * which a bare prefix test would accept.
     */
    private static boolean isInside(File base, String name) throws IOException {
    	String basePath = base.getCanonicalPath();
    	String target = new File(base, name).getCanonicalPath();
    	return target.equals(basePath) || target.startsWith(basePath + File.separator);
    }
    
    /**
     * 解壓縮
     * @param zipFile zip壓縮檔路徑
     * @param location 解壓存放路徑
     * @throws IOException
     */
    public static void unzip(String zipFile, String location) throws IOException{
    	try{
    		// The target directory is created up front if it is missing.
    		File f = new File(location);
    		if(!f.isDirectory()){
    			f.mkdirs();
    		}
    		ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
    		try{
    			ZipEntry ze = null;
    			// Entries are handled one at a time in archive order. An escaping entry aborts the
    			// loop only after the earlier entries are already written.
    			while ((ze = in.getNextEntry()) != null){
    				if(!isInside(f, ze.getName())){
    					throw new IOException("Entry is outside of the target dir: " + ze.getName());
    				}
    				String path = location + ze.getName();
    				File unzipFile = new File(path);
    				if(ze.isDirectory()){
    					if(!unzipFile.isDirectory()){
    						unzipFile.mkdirs();
    					}
    				}else{
    					//make sure the parent directory exists
    					File parentDir = new File(unzipFile.getParent());
    					// Parent directories are made for file entries because an archive need not
    					// list a directory entry before its files.
    					if(!parentDir.isDirectory()){
    						parentDir.mkdirs();
    					}
    					//unzip the file
    					FileOutputStream out = new FileOutputStream(path, false);
    	                BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
    	                try{
    	                	int count;
    	                	byte buffer[] = new byte[BUFFER_SIZE];
    	                	// in.read returns -1 at the end of the current entry, not of the whole
    	                	// archive, so this loop copies exactly one entry.
    	                	while ((count = in.read(buffer, 0, BUFFER_SIZE)) != -1){
    	                		fout.write(buffer, 0, count);
    	                	}
    	                }finally{
    	                    fout.flush();
    	                    fout.close();
    	                }
    				}
    				// closeEntry moves the stream on to the next entry header.
    				in.closeEntry();
    			}
    		}finally {
    			in.close();
    		}
    	}catch(IOException e){
    		// Every I/O failure, including the outside-entry check, is logged here and rethrown.
    		Log.e(TAG, "Unzip exception", e);
    		throw e;
    	}
    }
}
