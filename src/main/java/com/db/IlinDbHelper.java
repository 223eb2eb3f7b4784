/*
 * Keeps one process-wide xUtils DbManager over baseData.db and wraps its calls for the app's
 * entities. getInstance builds the singleton once under a class lock: it initialises xUtils,
 * registers a JSON column converter and opens the database. getInited returns that instance
 * afterwards and gives null if getInstance was never called. Most wrappers catch the library's
 * exceptions, print them and return null, false or nothing, so callers see a failure only as a
 * missing result. The location caches and the push-message id table are trimmed by age once their
 * row counts pass fixed limits.
 */
package com.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bean.CarHealthBean;
import com.bean.CarLocationInfo;
import com.bean.MapLocation;
import com.db.bean.MsgBean;
import com.db.bean.PhotoMsg;
import com.db.bean.PushMsgId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class IlinDbHelper {

    private final String DBNAME = "baseData.db";
    private final int DB_VERSION = 3;
    private DbManager dbManager;
    private static IlinDbHelper instance;
    /**
     * Counts isMsgExist calls since the last pruning check. It is kept only in memory, so it
     * restarts at zero with the process.
     */
    private int mCount = 0;

    private IlinDbHelper(Application application) {

    }

    public static IlinDbHelper getInstance(Application application) {
        synchronized (IlinDbHelper.class) {
            // The null check and init both run inside the lock, so concurrent first calls create
            // and initialise just one instance.
            if (instance == null) {
                instance = new IlinDbHelper(application);
                instance.init(application);
            }
        }
        return instance;
    }

    public static IlinDbHelper getInited() {
        return instance;
    }

    private void init(Application application) {
        x.Ext.init(application);
        // HealthHistory keeps its check items (a List<CarHealthBean>) in one column, as JSON text; the
        // column is typed by the field (List), its values by their class (ArrayList).
        ColumnConverter<List<CarHealthBean>> items = new ColumnConverter<List<CarHealthBean>>() {
            @Override
            public List<CarHealthBean> getFieldValue(Cursor cursor, int index) {
                // A SQL NULL maps back to a null list; otherwise the stored JSON text is parsed as
                // a list of CarHealthBean.
                return cursor.isNull(index) ? null : new Gson().<List<CarHealthBean>>fromJson(cursor.getString(index),
                        new TypeToken<List<CarHealthBean>>() {}.getType());
            }

            @Override
            public Object fieldValue2DbValue(List<CarHealthBean> list) {
                return list == null ? null : new Gson().toJson(list);
            }

            @Override
            public ColumnDbType getColumnDbType() {
                return ColumnDbType.TEXT;
            }
        };
        // The registration is keyed only by List and ArrayList, so any entity field of either type
        // goes through this converter and is read back as CarHealthBean items.
        ColumnConverterFactory.registerColumnConverter(List.class, items);
        ColumnConverterFactory.registerColumnConverter(ArrayList.class, items);
        x.Ext.setDebug(true); // 是否输出debug日志
        // x.Ext.init must run before this call. At version 3 with an empty upgrade listener, a
        // version change runs no migration step.
        dbManager = x.getDb(new DbManager.DaoConfig()
                .setDbName(DBNAME)
                .setDbVersion(DB_VERSION) // 数据库版本号
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                    }
                }));

        createTable();
    }

    // 创建数据库表
    private void createTable() {
        try {
            // Probes the MsgBean table. If the lookup throws, an empty MsgBean is saved instead,
            // and either exception is only printed.
            dbManager.findFirst(MsgBean.class);
        } catch (Exception e) {
            try {
                dbManager.save(new MsgBean());
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    public DbManager getDbManager() {
        return dbManager;
    }

    public SQLiteDatabase getDatabase() {
        return dbManager.getDatabase();
    }

    public PhotoMsg findPhotMsgsByUrl(String imageUrl) {
        PhotoMsg photoMsg = null;
        try {
            // Returns the first row whose imageUrl matches, or null when no row matches or the
            // query fails.
            photoMsg = dbManager.selector(PhotoMsg.class).where("imageUrl", "=", imageUrl).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return photoMsg;
    }

    public void save(Object obj) {
        try {
            dbManager.save(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(Object obj) {
        try {
            dbManager.saveOrUpdate(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveBindId(Object obj) {
        try {
            dbManager.saveBindingId(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T> T queryFirst(Class<T> entityType) {
        T t = null;
        try {
            t = dbManager.findFirst(entityType);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    public <T> T findLatest(Class<T> clazz) {
        T t = null;
        try {
            // Takes the last element of findAll in the order the library returns rows, since no
            // sort is applied. The result is null when the table is empty or cannot be read.
            List<T> ts = dbManager.findAll(clazz);
            if (ts != null && ts.size() > 0)
                t = ts.get(ts.size() - 1);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = null;
        try {
            list = dbManager.findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Never returns null: a failure or a missing table gives an empty ArrayList.
        return list == null ? new ArrayList<T>() : list;
    }

    public <T> T findById(Class<T> entityType, Object id) {
        T t = null;
        try {
            t = dbManager.findById(entityType, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    public CarLocationInfo getLastLoc() {
        CarLocationInfo info = null;
        Cursor c = null;
        try {
            // Picks the newest row by sortTime. Only positionName, latitude and longitude are
            // copied into the bean, null comes back when no row exists, and the cursor is closed
            // in finally.
            c = dbManager.execQuery("select * from t_carLocationInfo order by sortTime desc limit 1");
            if (c != null && c.moveToFirst()) {
                info = new CarLocationInfo();
                info.setPositionName(c.getString(c.getColumnIndex("positionName")));
                info.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
                info.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
            }

        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    public <T> void delete(Class<T> clazz) {
        try {
            dbManager.delete(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(Class<?> clazz, Object id) {
        try {
            dbManager.deleteById(clazz, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveCarLocationInfo(CarLocationInfo info) {
        // A fix with latitude or longitude exactly 0 is dropped without being saved.
        if (info.getLatitude() != 0 && info.getLongitude() != 0) {
            try {
                long count = dbManager.selector(CarLocationInfo.class).count();
                // Past 60 rows, those with curMis older than 40 minutes (1000*60*40 = 2,400,000 ms)
                // are deleted.
                if (count > 60) {
                    long startTime = System.currentTimeMillis() - 1000 * 60 * 40; // 保存最近40分钟的缓存
                    dbManager.delete(CarLocationInfo.class, WhereBuilder.b("curMis", "<", startTime));
                }
                // The new row is saved even after pruning. If 61 rows all lie within the last 40
                // minutes, none are deleted and the table grows to 62.
                dbManager.save(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveMapLocation(MapLocation info) {
        if (info.getLatitude() != 0 && info.getLongitude() != 0) {
            try {
                // The cutoff is 1000*60*1 = 60,000 ms.
                long count = dbManager.selector(MapLocation.class).count();
                if (count > 60) {
                    long startTime = System.currentTimeMillis() - 1000 * 60 * 1; // 保存最近1分钟的缓存
                    dbManager.delete(MapLocation.class, WhereBuilder.b("curMis", "<", startTime));
                }
                // The row is saved after any pruning, so the count keeps growing while all rows
                // are newer than one minute.
                dbManager.save(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns whether msgId was already recorded, and records it when it was not. An empty id
     * returns false and is not stored.
     */
    public boolean isMsgExist(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }
        mCount++;
        try {
            // The check runs on the 31st call after each reset, because mCount must exceed 30. The
            // counter resets even when there are 250 rows or fewer and nothing is deleted.
            if (mCount > 30) { // 执行一次清除操作
                long count = dbManager.selector(PushMsgId.class).count();
                if (count > 250) {   // 表中超过250条，执行删除操作，保留最近一天的数据
                    long startTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24; // 保存最近一天的缓存
                    dbManager.delete(PushMsgId.class, WhereBuilder.b("curMis", "<", startTime));
                }
                mCount = 0;
            }

            PushMsgId msg = null;
            long count = dbManager.selector(PushMsgId.class)
                    .where("msgId", "=", msgId)
                    .count();
            if (count < 1) {
                msg = new PushMsgId();
                msg.msgId = msgId;
                // The current time goes into curMis, which the age-based pruning above compares
                // against.
                msg.curMis = System.currentTimeMillis();
                dbManager.save(msg);
            }

            // Example: the first call with id A finds 0 rows, saves A and returns false; a second
            // call with A finds 1 row and returns true. Any failure returns false.
            return count > 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存云台摇一摇数据
     *
     * @param shakeMsg
     */
    public void saveShakeMsg(MsgBean shakeMsg) {
        try {
            // fileName must have at least 8 characters. substring(7) drops the first seven, so a
            // 10-character name keeps its last three as the key matched against _fileName.
            if (TextUtils.isEmpty(shakeMsg.fileName) || shakeMsg.fileName.length() < 8)
                return;
            String picId = shakeMsg.fileName.substring(7);
            MsgBean curMsg = dbManager.selector(MsgBean.class).where("_fileName", "=", picId).findFirst();
            // Only an existing row is updated with the new fileUrl, curMis and cmd; when nothing
            // matches, nothing is saved.
            if (curMsg != null) {
                curMsg.fileUrl = shakeMsg.fileUrl;
                curMsg.curMis = shakeMsg.curMis;
                curMsg.cmd = shakeMsg.cmd;
                dbManager.update(curMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
