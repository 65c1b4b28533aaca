/*
 * A mutable record for an installed app: its name, icon, package, uid and memory figure, plus a
 * list of its running processes. Most fields are public and are also exposed through getters and
 * setters.
 */
package com.xd.applocks.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    private String appName;
    public Drawable icon;
    public boolean isSystem;
    public String packageName;
    /**
     * Defaults to true, so new entries start checked.
     */
    public boolean checked = true;

    public String getAppName() {
        return appName;
    }
   
    
    public Drawable getIcon() {
        return icon;
    }
   
    
    public long getMemory() {
        return memory;
    }
    
    public String getPackageName() {
        return packageName;
    }
   

     List<AppRuningInfo> process;

    /**
     * The list is created on first access, so this never returns null, even after
     * setProcess(null).
     */
    public List<AppRuningInfo> getProcess() {
    	if(process == null){
    		process = new ArrayList<AppRuningInfo>();
    	}
        return process;
    }
    
    /**
     * Goes through getProcess so the list exists before adding.
     */
    public void appendSubProcess(AppRuningInfo subProcess){
    	getProcess().add(subProcess);
    }
    
	/**
	 * The given list is stored as is, so later changes made by the caller show here.
	 */
	public void setProcess(List<AppRuningInfo> process) {
		this.process = process;
	}
    public String processName;
    public long memory;
    public int uid;
    
	public int getUid() {
		return uid;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public void setMemory(long memory) {
		this.memory = memory;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
