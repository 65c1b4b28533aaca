package com.xd.applocks.files.storage;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
	public static boolean isKitKat(){
		// True only for API levels 19 and 20.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH;
		
	}
	
	/**
     * 获取外置SD卡路径
     * @return  应该就一条记录或空
     */
    public static String getExtSdCardPath()
    {
        // Scans the output of the mount command and returns the first mounted directory on a line
        // containing "extSdCard", or null if none.
        List<String> lResult = new ArrayList<String>();
        Process localProcess = null;
        InputStreamReader localInputStreamReader = null;
        try {
        	  localProcess = Runtime.getRuntime().exec("mount");
        	  InputStream localInputStream = localProcess.getInputStream();
        	  localInputStreamReader = new InputStreamReader(localInputStream);
        	  BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
        	  String s = null;
        	  while ((s = localBufferedReader.readLine()) != null) {
        	  if (s.contains("extSdCard")) {
        	  String[] arrayOfString = s.split(" ");
        	  // The second space-separated field is taken as the mount point; a line without a
        	  // space throws and ends the scan, keeping matches found so far.
        	  String path = arrayOfString[1];
        	  File file = new File(path);
        	  if(file.isDirectory()) {
        	   lResult.add(path);
        	  }
        	  }
        	  }
        } catch (Exception e) {
        } finally {
        	  // The reader is closed and the process ended on every path, a thrown one too.
        	  try {
        	  if (localInputStreamReader != null) localInputStreamReader.close();
        	  } catch (Exception e) {
        	  }
        	  if (localProcess != null) localProcess.destroy();
        }
        if(lResult.size() == 0) {
        	return null;
        } else {
	        return lResult.get(0);
        }
    }
}
