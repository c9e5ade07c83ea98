/*
 * Stores and reads one object per name using Java serialization in the app's private files
 * directory. Every error is printed and swallowed: saveFile gives no sign of failure, and
 * getObject returns null.
 */
package com.teltavo.magical.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {
    /**
     * 保存对象到文件
     */
    public static void saveFile(Context context, Object obj, String name) {
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            // MODE_PRIVATE replaces any existing file of this name, so each save overwrites the
            // previous object.
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            objOut = new ObjectOutputStream(out);

            // obj and everything it references must be Serializable; otherwise writeObject throws
            // and the exception is only printed.
            objOut.writeObject(obj);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 先关闭对象流，使缓冲的数据写入文件
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 对象从文件中读取出来
     */
    public static Object getObject(Context context, String name) {
        Object obj = null;
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {
            in = context.openFileInput(name);
            objIn = new ObjectInputStream(in);
            // Any failure, including a missing file or a class that no longer matches the stored
            // data, leaves obj null, and ColorUtil relies on that null to fall back to its
            // defaults.
            obj = objIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

}
