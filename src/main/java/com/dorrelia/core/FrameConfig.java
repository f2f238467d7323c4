/*
 * Loads framework settings from an XML document into public static fields that the rest of the
 * program reads directly. The asset-path and raw-resource overloads open a stream and pass it to
 * the stream overload. That overload parses with DOM, walks the children of the first "system"
 * element, assigns known tags to fields and stores every other tag in a map read through
 * getDynamicValue. initSystemConfigWithPullParser does a similar walk with a pull parser but
 * expects different tag names for the connection timeout and the encoding. Because all state is
 * static, a later load overwrites fields it mentions, leaves the rest unchanged and adds to the
 * map.
 */
package com.dorrelia.core;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 框架配置
 * 
 */
@SuppressWarnings("static-access")
public final class FrameConfig {
  public static String typeface = null;// 文字中指定字体文件
  public static String logPath = "";// Crash日志文件存放路径
  public static boolean openCrash = false;// 是否捕捉崩溃信息开关
  public static String bdMapKey;// 百度key
  public static int netConnectionTimeOut = 4000;// 连接超时
  public static int netReadTimeOut = 6000;// 读取连接超时
  public static String netUnicode = "UTF-8";// 编解码
  public static String sdCardCacheFile = "sfFile";// sdcard路径
  public static String typefacePath;// 字体路径
  public static String server;// 服务器路径
  public static final boolean DEBUG = true;

  /**
   * Keyed by tag name, holding the element's trimmed text in the DOM path and untrimmed text in
   * the pull path; it is never cleared, so entries persist across loads.
   */
  private static HashMap<String, String> dyamicValue = new HashMap<String, String>();
  private static final String system = "system";

  private FrameConfig() {}

  /**
   * 系统配置初始化
   * 
   * @param context
   * @param filepath
   */
  public static boolean initSystemConfig(Context context, String filepath) {
    try {
      // A missing asset surfaces as an unchecked exception rather than a false return.
      return initSystemConfig(context.getResources().getAssets().open(filepath));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * 获取配置变量
   */
  public static String getDynamicValue(String key) {
    return dyamicValue.get(key);
  }

  /**
   * 系统配置初始化
   */
  public static boolean initSystemConfig(Context context, int id) {
    return initSystemConfig(context.getResources().openRawResource(id));
  }

  /**
   * Returns true whenever it returns at all; any parse error, or a document with no "system"
   * element (item(0) then yields null), is rethrown as RuntimeException. The stream is closed in
   * finally on every path.
   */
  public static boolean initSystemConfig(InputStream ins) {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.parse(ins);
      Element docEle = doc.getDocumentElement();
      // Whitespace between tags appears here as "#text" nodes with no first child, so the guard in
      // the final else branch skips them.
      NodeList mnodes = docEle.getElementsByTagName(system).item(0).getChildNodes();
      for (int i = 0; i < mnodes.getLength(); i++) {
        Node node = mnodes.item(i);
        // Each node name must equal the literal exactly; anything else is stored as a dynamic value.
        if ("netconnection".equals(node.getNodeName())) {
          // The text is not trimmed, so a value like " 5000" fails to parse and toInt falls back
          // to 4000, as does "abc".
          netConnectionTimeOut = NumberUtils.toInt(node.getFirstChild().getNodeValue(), 4000);
        } else if ("readtimeout".equals(node.getNodeName())) {
          netReadTimeOut = NumberUtils.toInt(node.getFirstChild().getNodeValue(), 6000);
        } else if ("netunicode".equals(node.getNodeName())) {
          netUnicode = node.getFirstChild().getNodeValue();
        } else if ("sdpath".equals(node.getNodeName())) {
          if (!StringUtils.isEmpty(node.getFirstChild().getNodeValue())) {
            sdCardCacheFile = node.getFirstChild().getNodeValue().trim();
          }
        } else if ("logpath".equals(node.getNodeName())) {
          if (!StringUtils.isEmpty(node.getFirstChild().getNodeValue())) {
            logPath = node.getFirstChild().getNodeValue().trim();
          }
        } else if ("typeface".equals(node.getNodeName())) {
          if (!StringUtils.isEmpty(node.getFirstChild().getNodeValue())) {
            typeface = node.getFirstChild().getNodeValue().trim();
          }
        } else if ("typefacepath".equals(node.getNodeName())) {
          if (!StringUtils.isEmpty(node.getFirstChild().getNodeValue())) {
            typefacePath = node.getFirstChild().getNodeValue().trim();
          }
        } else if ("server".equals(node.getNodeName())) {
          if (!StringUtils.isEmpty(node.getFirstChild().getNodeValue())) {
            server = node.getFirstChild().getNodeValue().trim();
          }
        } else if ("opencrash".equals(node.getNodeName())) {
          if (!StringUtils.isEmpty(node.getFirstChild().getNodeValue())) {
            // Only ever sets openCrash to true; "0" or any other text leaves the earlier value.
            if ("1".equals(node.getFirstChild().getNodeValue().trim()))
              openCrash = true;
          }
        } else if ("badmapkey".equals(node.getNodeName())) {
          if (!StringUtils.isEmpty(node.getFirstChild().getNodeValue())) {
            bdMapKey = node.getFirstChild().getNodeValue().trim();
          }
        } else {
          if (node.getNodeName() != null && node.getFirstChild() != null
              && node.getFirstChild().getNodeValue() != null)
            dyamicValue.put(node.getNodeName(), node.getFirstChild().getNodeValue().trim());
        }
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    } finally {
      try {
        ins.close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return true;
  }

  /**
   * Unlike the DOM loader, parse and I/O errors are printed and swallowed, the stream is not
   * closed here, and text values are stored untrimmed.
   */
  public static void initSystemConfigWithPullParser(InputStream ins) {
    XmlPullParser p = Xml.newPullParser();
    try {
      p.setInput(ins, "UTF-8");
      int eventType = p.getEventType();
      boolean done = false;
      boolean inSystem = false;
      while (eventType != XmlPullParser.END_DOCUMENT && !done) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            String name = p.getName();
            if (name.equals(system)) {
              inSystem = true;
              // Leaves the switch only; the loop then advances to the next event.
              break;
            }
            if (!inSystem) {
              break;
            }

            // nextText consumes through the element's end tag, so the END_TAG case below only sees
            // tags such as the closing "system". An element with nested children makes it throw,
            // which ends the whole parse.
            String text = p.nextText();
            if (name.equals("connectiontimeout")) {
              netConnectionTimeOut = NumberUtils.toInt(text, 4000);
            } else if (name.equals("readtimeout")) {
              netReadTimeOut = NumberUtils.toInt(text, 6000);
            } else if (name.equals("unicode")) {
              netUnicode = text;
            } else if (name.equals("sdpath")) {
              if (!StringUtils.isEmpty(text)) {
                sdCardCacheFile = text;
              }
            } else if (name.equals("logpath")) {
              if (!StringUtils.isEmpty(text)) {
                logPath = text;
              }
            } else if (name.equals("server")) {
              if (!StringUtils.isEmpty(text)) {
                server = text;
              }
            } else if (name.equals("opencrash")) {
              if (!StringUtils.isEmpty(text)) {
                // Here any non-empty text other than "1" resets openCrash to false.
                openCrash = "1".equals(text);
              }
            } else if (name.equals("badmapkey")) {
              if (!StringUtils.isEmpty(text)) {
                bdMapKey = text;
              }
            } else {
              if (name != null && text != null)
                dyamicValue.put(name, text);
            }
            break;
          case XmlPullParser.END_TAG:
            if (system.equals(p.getName())) {
              // Stops after the first "system" element closes, so later elements are ignored.
              done = true;
            }
            break;
          default:
            break;
        }
        eventType = p.next();
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
