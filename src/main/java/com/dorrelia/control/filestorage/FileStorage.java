package com.dorrelia.control.filestorage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 文件存储类
 * 
 */
public class FileStorage {
  /**
   * 基础存储路径
   */
  public static final String BASEPATH = "/dorrelia/";

  private static final String TAG = "FileStorage";
  // 图片质量
  private static final int QUALITY = 80;

  long sizeTotal = 0;

  /**
   * 写文件
   * 
   * @param fileName
   *          N-存储文件名称
   * @param is
   *          N-输入流
   * @return boolean 是否写成功
   * @throws IOException
   */
  public boolean writeFile(String fileName, InputStream is) throws IOException {
    // 默认不成功
    boolean flag = false;
    // Every write resolves fileName against the base directory from getSDCardDefaultDir(), which
    // is null when storage is not mounted.
    String dir = getSDCardDefaultDir();
    if (TextUtils.isEmpty(dir)) {
      throw new IOException("sd卡不可用 .");
    }

    if (TextUtils.isEmpty(fileName)) {
      throw new IOException("文件名为空.");
    } else if (is == null) {
      throw new IOException("InputStream is null .");
    }

    // createDir only returns false when it catches an exception, so this branch is taken even if
    // mkdirs did not create the parent.
    if (createDir(fileName)) {
      File file = new File(dir + fileName);
      // An existing file is truncated, not appended to.
      FileOutputStream fos = new FileOutputStream(file);
      try {
        byte[] buffer = new byte[1024 * 4];
        int len;
        while ((len = is.read(buffer)) != -1) {
          fos.write(buffer, 0, len);
        }
        fos.flush();
        // The caller's stream is closed here, so it cannot be reused after this call.
        is.close();
      } finally {
        fos.close();
      }
      flag = true;
    }
    return flag;
  }

  /**
   * 写文件
   * 
   * @param fileName
   *          N-存储文件名称
   * @param content
   *          N-内容
   * @return boolean 是否写成功
   * @throws IOException
   */
  public boolean writeFile(String fileName, String content) throws IOException {
    // 默认不成功
    boolean flag = false;
    String dir = getSDCardDefaultDir();
    if (TextUtils.isEmpty(dir)) {
      throw new IOException("sd卡不可用 .");
    }
    if (createDir(fileName)) {
      File file = new File(dir + fileName);
      FileOutputStream fos = new FileOutputStream(file);
      OutputStreamWriter osw = new OutputStreamWriter(fos);
      BufferedWriter bw = new BufferedWriter(osw);
      bw.write(content);
      bw.close();
      osw.close();
      fos.close();
      flag = true;
    }
    return flag;
  }

  /**
   * 写图片文件
   * 
   * @param fileName
   *          N-图片文件名称
   * @param bitmap
   *          N-图片
   * @return N-boolean 是否写成功
   */
  public boolean writeImageFile(String fileName, Bitmap bitmap) throws IOException {
    // 默认不成功
    boolean flag = false;
    String dir = getSDCardDefaultDir();
    if (TextUtils.isEmpty(dir)) {
      throw new IOException("sd卡不可用 .");
    }

    // A null bitmap returns false before any directory or file is created.
    if (bitmap == null) {
      return flag;
    }

    if (createDir(fileName)) {
      File file = new File(dir + fileName);
      FileOutputStream fos = new FileOutputStream(file);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      // Always encoded as JPEG at QUALITY, whatever extension fileName has.
      bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
      bos.close();
      fos.close();
      flag = true;
    }
    return flag;
  }

  /**
   * 写图片至SD卡
   * 
   * @param fileName
   *          N-图片文件名称
   * @param bitmap
   *          N-图片
   * @return N-图片路径
   * @throws IOException
   */
  public String writeImageFileSDCard(String fileName, Bitmap bitmap) throws IOException {
    // 默认不成功
    String flag = "";
    String dir = getSDCardDefaultDir();
    if (TextUtils.isEmpty(dir)) {
      throw new IOException("sd卡不可用 .");
    }
    // A null bitmap gives null, while a createDir failure gives the empty string.
    if (bitmap == null) {
      return null;
    }
    if (createDir(fileName)) {
      flag = dir + fileName;
      File file = new File(flag);
      FileOutputStream fos = new FileOutputStream(file);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
      bos.close();
      fos.close();
    }
    return flag;
  }

  /**
   * 读文件输入流
   * 
   * @param fileName
   *          输入文件名 N
   * @return InputStream 输入流
   * @throws IOException
   */
  public InputStream readFile(String fileName) throws IOException {
    InputStream is = null;
    String dir = getSDCardDefaultDir();
    if (TextUtils.isEmpty(dir)) {
      throw new IOException("sd卡不可用 .");
    }
    if (TextUtils.isEmpty(fileName)) {
      throw new IOException("文件名不能为空 .");
    }

    // Lets callers pass either a relative name or a path that already has the base directory in
    // it; readImageFile passes dir + fileName, so the prefix is not added twice.
    if (!fileName.contains(dir)) {
      fileName = dir + fileName;
    }
    File f = new File(fileName);
    FileInputStream fis = new FileInputStream(f);
    is = fis;
    return is;
  }

  /**
   * 读图片文件
   * 
   * @param fileName
   *          N-图片文件名称
   * @return Bitmap 图片
   * @throws IOException
   */
  public Bitmap readImageFile(String fileName) throws IOException {
    String dir = getSDCardDefaultDir();
    if (TextUtils.isEmpty(dir)) {
      throw new IOException("sd卡不可用 .");
    }

    Bitmap image = null;
    // A missing file returns null instead of throwing.
    if (isFileExist(dir + fileName)) {
      InputStream is = readFile(dir + fileName);
      try {
        image = BitmapFactory.decodeStream(is);
      } finally {
        is.close();
      }
    }
    return image;
  }

  /**
   * 读txt文本文件
   * 
   * @param fileName
   *          N-文本文件名
   * @return String 返回文件字符串
   * @throws IOException
   */
  public String readTxtFile(String fileName) throws IOException {
    String t = null;
    String dir = getSDCardDefaultDir();
    if (TextUtils.isEmpty(dir)) {
      throw new IOException("sd卡不可用 .");
    }

    File f = new File(dir + fileName);
    if (f.exists()) {
      FileInputStream fis = new FileInputStream(f);
      InputStreamReader isr = new InputStreamReader(fis);
      BufferedReader br = new BufferedReader(isr);
      String temp = "";
      while ((temp = br.readLine()) != null) {
        // Lines are joined with "\n"; an empty or missing file returns null.
        t = (t == null) ? temp : t + "\n" + temp;
      }
      br.close();
      isr.close();
      fis.close();
    }
    return t;
  }

  /**
   * 删除文件
   * 
   * @param fileName
   *          文件名称(相对BASEPATH目录) N
   * @return boolean 是否删除成功
   * @throws IOException
   */
  public boolean deleteFileByName(String fileName) throws IOException {
    // 默认不成功
    boolean flag = false;
    String dir = getSDCardDefaultDir();
    if (TextUtils.isEmpty(dir)) {
      throw new IOException("sd卡不可用 .");
    }

    File file = new File(dir + fileName);
    if (file.exists()) {
      // Directories are rejected; use deleteFileByDir for them.
      if (file.isDirectory()) {
        throw new IOException("不是文件 .");
      } else {
        if (file.delete()) {
          flag = true;
        }
      }
    }
    return flag;
  }

  /**
   * 删除目录
   * 
   * @param dir
   *          目录名称(相对BASEPATH目录) N
   * @return boolean 是否删除成功
   */
  public boolean deleteFileByDir(String dir) throws IOException {
    String sdcard = getSDCardDefaultDir();
    if (TextUtils.isEmpty(sdcard)) {
      throw new IOException("sd卡不可用 .");
    }

    File dirFile = new File(sdcard + dir);
    if (dirFile.isDirectory()) {
      // Deletes the directory itself as well as its contents.
      return deleteDir(dirFile);
    }
    return false;
  }

  /**
   * 递归删除目录中的所有文件夹
   * 
   * @param dir
   *          内容
   * @return boolean 是否删除成功
   */
  private static boolean deleteDir(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      if (children == null) {
        return false;
      }
      // Children go first because File.delete() fails on a non-empty directory; the first failure
      // stops the walk and leaves the rest in place.
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteDir(new File(dir, children[i])); // 递归删除目录中子目录下
        if (!success) {
          return false;
        }
      }
    }
    return dir.delete();
  }

  /**
   * 重命名文件
   * 
   * @param dir
   *          文件目录 N
   * @param oldName
   *          旧文件名 N
   * @param newName
   *          新文件名 N
   * @return boolean 是否成功
   */
  public boolean renameTo(String dir, String oldName, String newName) {
    // 默认不成功
    boolean flag = false;
    return flag;
  }

  /**
   * 移动文件
   * 
   * @param fileName
   *          移动的文件名
   * @param targetDir
   *          目标目录
   * @param isForce
   *          是否覆盖旧文件 N
   * @return boolean 是否成功
   */
  public boolean moveTo(String fileName, String targetDir, boolean isForce) {
    // 默认不成功
    boolean flag = false;
    return flag;
  }

  /**
   * 复制文件
   * 
   * @param fileName
   *          复制的文件名
   * @param targetDir
   *          目标目录
   * @param isForce
   *          是否覆盖旧文件 N
   * @return boolean 是否成功
   */
  public boolean copyTo(String fileName, String targetDir, boolean isForce) {
    // 默认不成功
    boolean flag = false;
    return flag;
  }

  /**
   * 是否存在文件
   * 
   * @param fileName
   *          文件名称
   * @return boolean 是否存在
   */
  public boolean isFileExist(String fileName) {
    boolean flag = false;
    // Unlike the other methods, this takes a full path, not one relative to BASEPATH.
    flag = new File(fileName).exists();
    return flag;
  }

  /**
   * 创建目录
   * 
   * @param dir
   *          目录
   * @return boolean 是否成功
   */
  public boolean createDir(String dir) {
    // 默认不成功
    boolean flag = false;
    String fullPath = "";
    String path = "";
    try {
      String sdcard = getSDCardDefaultDir();
      if (TextUtils.isEmpty(sdcard)) {
        throw new IOException("sd卡不可用 .");
      }
      fullPath = sdcard + dir;
      // dir is a file path; only its parent is created, e.g. base "/x/dorrelia/" + "img/a.jpg"
      // creates "/x/dorrelia/img". A name without a slash resolves to the base directory itself.
      int sepIndex = fullPath.lastIndexOf("/");
      if (sepIndex > 0) {
        path = fullPath.substring(0, sepIndex);
      }
      if (!TextUtils.isEmpty(path)) {
        File d = new File(path);
        if (!d.exists()) {
          d.mkdirs();
        }
      }
      flag = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return flag;
  }

  /**
   * 获取SD卡BASEPATH目录
   * 
   * @return String SD卡BASEPATH目录
   */
  public static String getSDCardDefaultDir() {
    String sdcard = null;
    // Returns null when external storage is not mounted; every caller checks for that.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
      sdcard = sdcard + BASEPATH;
      File dir = new File(sdcard);
      if (!dir.exists()) {
        // mkdir creates only the last level, which is enough because the external storage root
        // already exists.
        dir.mkdir();
      }
    }
    return sdcard;
  }

  /**
   * 计算程序根目录下所有文件大小
   * 
   * @return long 文件所占存储空间的字节字数
   * @throws IOException
   */
  public long getRootDirSize() throws IOException {
    String sdcard = getSDCardDefaultDir();
    if (TextUtils.isEmpty(sdcard)) {
      throw new IOException("sd卡不可用 .");
    }
    File rootDir = new File(sdcard);
    // getAllFileSize adds into this field rather than returning a sum, so it must be reset before
    // each walk.
    sizeTotal = 0;
    getAllFileSize(rootDir);
    Log.i(TAG, formatFileSize(sizeTotal));
    return sizeTotal;
  }

  /**
   * 得到一个目录下所有文件大小
   * 
   * @return long 文件所占存储空间的字节字数
   * @throws IOException
   */
  private long getAllFileSize(File file) throws IOException {
    long size = 0;
    // The return value is only this file's own size (0 for a directory); the running total lives
    // in sizeTotal.
    if (file.isFile()) {
      size = file.length();
      sizeTotal += size;
    } else {
      String[] children = file.list();
      if (children == null) {
        return size;
      }
      for (int i = 0; i < children.length; i++) {
        File f = new File(file, children[i]);
        getAllFileSize(f);
      }
    }
    return size;
  }

  /**
   * 格式化文件字节字数
   * 
   * @return String 文件所占存储空间
   */
  private String formatFileSize(long sizeTotal) {
    DecimalFormat df = new DecimalFormat("#.00");
    String sizeStr = "";
    // Thresholds are 1024, 1024² and 1024³, e.g. 1536 gives "1.50K"; with "#.00", zero prints as
    // ".00B".
    if (sizeTotal < 1024) {
      sizeStr = df.format((double) sizeTotal) + "B";
    } else if (sizeTotal < 1048576) {
      sizeStr = df.format((double) sizeTotal / 1024) + "K";
    } else if (sizeTotal < 1073741824) {
      sizeStr = df.format((double) sizeTotal / 1048576) + "M";
    } else {
      sizeStr = df.format((double) sizeTotal / 1073741824) + "G";
    }
    return sizeStr;
  }

  /**
   * 设置文件状态
   * 
   * @return boolean 是否成功
   */
  public boolean setFileState() {
    boolean flag = false;
    return flag;
  }

  /**
   * 删除文件(通过时间)
   * 
   * @param maxDay
   *          N-失效时间
   * @return boolean 始终返回true
   * @throws IOException
   */
  public boolean deleteFileByTime(int maxDay) throws IOException {
    String sdcard = getSDCardDefaultDir();
    if (TextUtils.isEmpty(sdcard)) {
      throw new IOException("sd卡不可用 .");
    }
    File rootDir = new File(sdcard);
    deleteFileItem(rootDir, maxDay);
    return true;
  }

  /**
   * 删除文件(通过时间)
   * 
   * @param file
   *          文件目录
   * @param maxDay
   *          N-失效时间
   * @throws IOException
   */
  private void deleteFileItem(File file, int maxDay) throws IOException {
    // Only files are deleted; directories stay even when they end up empty.
    if (file.isFile()) {
      if (isDeleteFileItem(file, maxDay)) {
        file.delete();
      }
    } else {
      String[] children = file.list();
      if (children == null) {
        return;
      }
      for (int i = 0; i < children.length; i++) {
        File f = new File(file, children[i]);
        // 递归
        deleteFileItem(f, maxDay);
      }
    }
  }

  /**
   * 判断该文件是否达到删除时间
   * 
   * @param file
   *          删除的文件
   * @param maxDay
   *          最大保留天数
   * @return N-是否找到删除时间
   */
  private static boolean isDeleteFileItem(File file, int maxDay) {
    long modify = file.lastModified();
    Calendar calendar = Calendar.getInstance(); // 得到日历
    calendar.setTimeInMillis(System.currentTimeMillis());
    Date nowTime = calendar.getTime();
    calendar.setTimeInMillis(modify);
    // The day of month is taken from the file's date.
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    // Calendar is lenient, so an overflow rolls into later months, e.g. day 28 plus maxDay 7 gives
    // day 35, the 4th or 5th of the next month.
    calendar.set(Calendar.DAY_OF_MONTH, day + maxDay);
    Date modifyTime = calendar.getTime();
    return modifyTime.before(nowTime);
  }

  /**
   * 获取网络连接
   * 
   * @return N 网络连接
   */
  public InputStream getServiceInputStream() throws IOException {
    // Fixed URL; the caller owns and must close the returned stream.
    URL url = new URL("http://www.baidu.com/img/baidu_jgylogo3.gif");
    HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
    // 定义输入流来读取URL的响应
    InputStream is = urlConn.getInputStream();
    return is;
  }

}
