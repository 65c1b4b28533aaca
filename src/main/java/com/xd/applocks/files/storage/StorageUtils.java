/*
 * Finds the mount point of an external SD card by scanning the output of the shell "mount"
 * command, and tells whether the device runs API level 19 or 20. The path search starts a process,
 * reads its output line by line and always ends the process before returning.
 */
package com.xd.applocks.files.storage;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
	/**
	 * True only for API 19 (KITKAT) and API 20 (KITKAT_WATCH).
	 */
	public static boolean isKitKat(){
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH;
		
	}
	
	/**
     * 获取外置SD卡路径
     * @return  应该就一条记录或空
     */
    public static String getExtSdCardPath()
    {
        List<String> paths = new ArrayList<String>();
        Process process = null;
        InputStreamReader streamReader = null;
        try {
        	  process = Runtime.getRuntime().exec("mount");
        	  streamReader = new InputStreamReader(process.getInputStream());
        	  BufferedReader reader = new BufferedReader(streamReader);
        	  String line = null;
        	  while ((line = reader.readLine()) != null) {
        	  // Field 1 of a space-split line is the mount point, so "dev /mnt/extSdCard vfat rw"
        	  // yields "/mnt/extSdCard".
        	  if (line.contains("extSdCard")) {
        	  String[] fields = line.split(" ");
        	  String path = fields[1];
        	  File file = new File(path);
        	  // Matches that are not existing directories are dropped.
        	  if(file.isDirectory()) {
        	   paths.add(path);
        	  }
        	  }
        	  }
        } catch (Exception e) {
        } finally {
        	  // The reader is closed and the process ended on every path, a thrown one too.
        	  try {
        	  if (streamReader != null) streamReader.close();
        	  } catch (Exception e) {
        	  }
        	  if (process != null) process.destroy();
        }
        // Any exception is swallowed, so a failed run returns null or whatever matched before the
        // failure.
        if(paths.size() == 0) {
        	return null;
        } else {
	        return paths.get(0);
        }
    }
}
