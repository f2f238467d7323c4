/*
 * Caches a list of DeliveryTask per int type as a Java-serialized file in the app's files
 * directory. The constructor stamps the creation time. isNeedUpdate compares that stamp against a
 * half-hour window. restoreFromFile returns null when no file exists for the type.
 * saveNullTaskList writes an entry whose list is null, and removeTaskList and clearCache delete
 * files.
 */
package com.synerel.delivery.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class DeliveryTaskList implements Serializable{
	
	private static final long serialVersionUID = 1354472187874450540L;
	
	/** 更新间隔 半小时:1000*60*30 */
	private static final long updateInterval = 1000*60*30;
	private ArrayList<DeliveryTask> dtList;
	/**
	 * Serialized with the object, so a restored list keeps its original stamp and its age counts
	 * from creation, not from when it was restored.
	 */
	private long updateTime;
	private int type;
	static final String FILENAMEPREFIX="DeliveryTaskList";
	
	public DeliveryTaskList(ArrayList<DeliveryTask> dtList,int type){
		setDtList(dtList);
		this.type=type;
		updateTime=System.currentTimeMillis();
	}
	
	/**
	 * 保存到文件
	 */
	public void saveToFile(Context context) {
		// IOExceptions are printed and swallowed, so the caller cannot tell whether the save
		// succeeded.
		File file = getSaveFilename(context,type);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 缓存是否超过更新间隔
	 */
	public boolean isNeedUpdate(){
		boolean needupdate=true;
		long curTimestamp=System.currentTimeMillis();
		// Fresh only while now falls within [updateTime, updateTime+1800000]. With updateTime=0,
		// now=1800000 gives false and now=1800001 gives true. A stamp later than now, for example
		// after the clock moves back, also reports true.
		if(updateTime<=curTimestamp && updateTime+updateInterval>=curTimestamp)
			needupdate=false;
		return needupdate;
	}
	
	/**
     * 返回存储的文件
     */
    static File getSaveFilename(Context context,int type) {
    	// For example, type 2 maps to the file DeliveryTaskList2.ser.
    	File file=new File(context.getFilesDir(), FILENAMEPREFIX+type+".ser");
        return file;
    }

	/**
     * 删除缓存
     */
    public static void clearCache(Context context) {
		// Deletes every entry in the files directory, not only these cache files. A non-empty
		// subdirectory is left in place because File.delete fails on it.
		File dir = context.getFilesDir();
		if (!dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		if (null != files && files.length > 0) {
			for (File f : files) {
				f.delete();
			}
		}
	}
    
	/**
	 * 根据任务类型从缓存中取任务列表
	 */
	public static DeliveryTaskList restoreFromFile(Context context,int type) throws StreamCorruptedException, IOException, ClassNotFoundException{
		DeliveryTaskList dtl = null;
		File file;
		FileInputStream fis;
		ObjectInputStream ois;
		file = getSaveFilename(context,type);
		// A missing file gives null. A corrupt file or a class-shape change throws to the caller
		// instead.
		if (!file.isFile())
			return null;
		fis = new FileInputStream(file);
		try {
			ois = new ObjectInputStream(fis);
			dtl = (DeliveryTaskList) ois.readObject();
			ois.close();
		} finally {
			fis.close();
		}
		return dtl;
	}

	public ArrayList<DeliveryTask> getDtList() {
		return dtList;
	}

	public void setDtList(ArrayList<DeliveryTask> dtList) {
		this.dtList = dtList;
	}
	
	/**
	 * 删除某一类型的缓存列表
	 */
	public static void removeTaskList(Context context,int type){
		File file; 
		file = getSaveFilename(context,type);
		if (file.isFile())
			file.delete();
	}
	
	/**
	 * 将该类型的缓存列表保存为null
	 */
	public static void saveNullTaskList(Context context, int type) {
		// Afterwards, restoreFromFile for this type returns an object whose getDtList is null,
		// which callers must handle.
		DeliveryTaskList dtl = new DeliveryTaskList(null,type);
		dtl.saveToFile(context);
	}
}
