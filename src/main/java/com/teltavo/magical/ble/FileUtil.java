/*
 * Stores and loads single objects by Java serialization in the app's private files directory, and
 * deletes them. Errors are printed and swallowed: a failed save is silent, and reading returns
 * null for a missing, unreadable or incompatible file, which callers treat as no data.
 */
package com.teltavo.magical.ble;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * it is a tool class for the project file operations
 */
public class FileUtil {
    public static void saveFile(Context context, Object obj, String fileName) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name, so each save rewrites
            // the whole object.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // The object and every non-transient field it reaches must be Serializable, or writing
            // throws and the error is only printed.
            oos.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void removeFile(Context context, String fileName) {
        try {
            // getFilesDir is the directory that openFileOutput writes to, so this deletes files
            // written by saveFile.
            File file = new File(context.getFilesDir(), fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static Object getObject(Context context, String fileName) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            // Callers cast this result, so the stored object must be the type they expect.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
