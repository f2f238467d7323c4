/*
 * Keeps a queue of pending offline receive tasks and a separate list of tasks whose sync failed.
 * The whole object is persisted with Java serialization to one file in the app's private files
 * directory. Callers queue work with addOfflineReceiveTask, write it out with saveToFile and
 * rebuild it with restoreFromFile, then drain the queue from the front with getFirstTask followed
 * by removeFirstTask. Both lists are created lazily, so a null list counts as empty in the size
 * and lookup methods, while getTaskList and getFailTaskList return the field itself, possibly
 * null. Only addFailTaskList saves on its own; other changes stay in memory until saveToFile is
 * called.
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
import java.util.List;

/**
 * 离线数据列表
 */
public class OfflineReceiveTaskList implements Serializable {
    /**
     * Fixed so that saved files stay readable after compatible class edits; changing it makes
     * restoreFromFile throw InvalidClassException on existing files.
     */
    private static final long serialVersionUID = 2656349886095647772L;
    ArrayList<OfflineReceiveTask> taskList;
    ArrayList<OfflineReceiveTask> failTaskList;

    public boolean addOfflineReceiveTask (ArrayList<String> reqParams,
            DeliveryTask deliveryTask) {
        if (taskList == null) {
            taskList = new ArrayList<OfflineReceiveTask>();
        }

        // ArrayList.add always returns true, so the result never signals a failure.
        return taskList.add(new OfflineReceiveTask(reqParams, deliveryTask));

    }

    public boolean hasOfflineTask() {
        if (taskList == null || taskList.size() <=0 ) {
            return false ;
        }

        return true;
    }



    final static String FILENAMEPREFIX = "OfflineReceiveTaskList";
    /**
     * Gives the same path on every call, the files directory plus OfflineReceiveTaskList.ser, so
     * saving and restoring meet at one file.
     */
    static File getSaveFilename(Context c) {
        File write = new File(c.getFilesDir(), FILENAMEPREFIX + ".ser");
        return write;

    }

    /**
     * Overwrites the file with both lists. Any IOException, including NotSerializableException
     * from a task field that cannot be serialized, is printed and turns into false.
     */
    public boolean saveToFile(Context context) {
        File file = OfflineReceiveTaskList.getSaveFilename(context);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);

            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    fileOutputStream);
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();
            objectOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Runs even when the ObjectOutputStream constructor or the write fails, so the file
            // handle is released; closing again after the earlier close does no harm.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 从本地获取离线列表
     * @return
     * @throws StreamCorruptedException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static OfflineReceiveTaskList restoreFromFile (Context context) throws StreamCorruptedException, IOException,
    ClassNotFoundException {

        // A missing file yields null rather than an empty list, so callers must handle null on
        // first run; read and class errors propagate instead of being caught.
        File file = getSaveFilename(context);
        if ( !file.isFile() ) {
            return null;
        }
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    fileInputStream);
            OfflineReceiveTaskList tasklist = (OfflineReceiveTaskList) objectInputStream
                    .readObject();
            objectInputStream.close();
            return tasklist;
        } finally {
            fileInputStream.close();
        }

    }

    /**
     * Peeks without removing, so a task stays queued until removeFirstTask is called after it is
     * handled.
     */
    public OfflineReceiveTask getFirstTask () {
        if (taskList == null || taskList.isEmpty()) {
            return null;
        }

        return taskList.get(0);
    }

    public void removeFirstTask() {
        if (taskList == null || taskList.isEmpty()) {
            return ;
        }

        taskList.remove(0);
    }

    public int size(){
        return taskList!=null ? taskList.size() : 0 ;
    }

    public OfflineReceiveTask getTask(int i){
        // Out-of-range indexes give null; with three tasks, both getTask(3) and getTask(-1) return
        // null.
        return taskList!=null && i<taskList.size() && i>=0 ?  taskList.get(i) : null;
    }

    public void removeTask(int i){
        if(taskList!=null && i<taskList.size() && i>=0){
            taskList.remove(i);
        }
    }

    /**
     * Saves right away. The task is not taken out of taskList here, so if a caller leaves it there
     * it appears twice in getAllTaskList.
     */
    public void addFailTaskList (Context context, OfflineReceiveTask task){
        if(failTaskList == null){
            failTaskList = new ArrayList<OfflineReceiveTask>();
        }
        failTaskList.add(task);
        saveToFile(context);
    }

    public void addFailTaskList (Context context, OfflineReceiveTask task,String msg){
        task.setSyncMsg(msg);
        addFailTaskList(context, task);
    }

    public List<OfflineReceiveTask> getFailTaskList(){
        return failTaskList;
    }

    public List<OfflineReceiveTask> getTaskList(){
        return taskList;
    }

    /**
     * Returns a new list, never null, with pending tasks first and then failed ones; the elements
     * are shared, not copied.
     */
    public List<OfflineReceiveTask> getAllTaskList (){
        List<OfflineReceiveTask> resultList = new ArrayList<OfflineReceiveTask>();
        if(taskList != null){
            resultList.addAll(taskList);
        }
        if(failTaskList != null){
            resultList.addAll(failTaskList);
        }
        return resultList;
    }
}
