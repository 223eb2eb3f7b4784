/*
 * Puts a copy of the bundled asset database obd_sys1.db on the device and opens it read-only.
 * copyDataBase writes the copy either to external storage (savePath 1) or to the app's fixed
 * databases directory (any other value), replacing any earlier copy. readDataBaseFromSDCard then
 * opens whichever copy it finds, checking external storage first, and keeps the handle in db so
 * closeDatabase can close it. Reading never copies, so a copy must exist before a read can
 * succeed.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import com.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled asset "obd_sys1.db" either to external storage (savePath 1) or to the app's
 * databases directory (2), and opens the copy read-only, looking on external storage first.
 */
public class DBManager {
    /**
     * context
     */
    private Context context;
    /**
     * SQLiteDatabase
     */
    private SQLiteDatabase db;
    /**
     * 数据库存放类型 1代表SDCard，2代表data/data
     */
    private int savePath;

    /**
     * 初始化context
     *
     * @param context
     */
    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * 传输数据
     */
    private void getData() {
        if (Tools.IsSDCardExist()) {
            savePath = 1;
        } else {
            savePath = 2;
        }
        copyDataBase(savePath);
        readDataBaseFromSDCard();
    }

    /**
     * 存放步骤 存放于SDCard中或者/data/data/目录下
     *
     * @param savePath
     */
    public void copyDataBase(int savePath) {
        String dbPath;
        if (savePath == 1) {
            dbPath = Environment.getExternalStorageDirectory() + File.separator
                    + "obd_sys1.db";
        } else {
            dbPath = "/data/data/" + "com.dratalia.car" + "/databases/" + "obd_sys1.db";

        }
        // The mkdirs call is made only for the internal path; for savePath 1 the file goes
        // straight into the external storage root.
        if (savePath == 2) {
            File dataDir = new File("/data/data/" + "com.dratalia.car" + "/databases/");
            dataDir.mkdirs(); // 创建该目录
        }

        // If external storage was chosen but is not mounted, nothing is copied and the method
        // returns silently, leaving any older file in place.
        if (savePath == 1
                && !Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return;
        }
        File dbFile = new File(dbPath);
        // Any existing copy is deleted first, so each call overwrites it with the current asset
        // contents.
        if (dbFile.exists()) {
            dbFile.delete();
        }
        try {
            dbFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getResources().getAssets().open("obd_sys1.db");
            os = new FileOutputStream(dbPath);

            byte buffer[] = new byte[1024];
            int len;
            // Copies in 1024-byte chunks and stops once read returns 0 or -1 at the end of the
            // stream.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // These closes also run when an IOException skips the explicit close calls above.
            Tools.closeQuietly(os);
            Tools.closeQuietly(is);
        }

    }

    public SQLiteDatabase readDataBaseFromSDCard() {
        String dbPath = Environment.getExternalStorageDirectory()
                + "/obd_sys1.db";
        // Falls back to the internal path only when the external file is missing. If neither file
        // exists, a toast is shown and null is returned.
        if (!new File(dbPath).exists()) {
            dbPath = "/data/data/" + "com.dratalia.car" + "/databases/" + "obd_sys1.db";
        }
        if (!new File(dbPath).exists()) {
            Toast.makeText(context.getApplicationContext(), "请先点击拷贝到SDCard", Toast.LENGTH_LONG).show();
            return null;
        }
        // 使用SD卡方式读取数据库
        context.openOrCreateDatabase(dbPath, SQLiteDatabase.CREATE_IF_NECESSARY, null).close();
        // The read-only handle is stored in db so that closeDatabase can close it later.
        db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READONLY);
        return db;
    }

    public void closeDatabase() {
        // Does nothing when no database has been opened yet.
        if (db != null) {
            db.close();
        }
    }
}
