/*
 * Reads car brand and vehicle lists from the bundled database through DBManager. Each query method
 * first calls initDB, which copies the asset afresh and opens it read-only. It then runs one SQL
 * query, maps every row into a bean and closes the database before returning, so no handle stays
 * open between calls. The lookups chain by name: a brand name selects rows of CarModel, and a name
 * from those rows selects rows of CarGeneration.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bean.CarBrand;
import com.bean.CarGeneration;
import com.bean.CarModel;
import com.utils.ToastUtils;
import com.utils.Tools;

import java.util.ArrayList;

/**
 * 本地查询
 *
 */
public class DBhelper {

    private Context context;
    private SQLiteDatabase db;
    /**
     * Holds the handle that initDB stores into db, so closing through dbm and closing through db
     * act on the same database.
     */
    private DBManager dbm;

    public DBhelper(Context context) {

        super();
        this.context = context;
        dbm = new DBManager(context);
    }

    /**
     * 初始化数据库
     */
    private void initDB() {
        // Chooses external storage when Tools reports a card and the internal directory otherwise,
        // then copies and opens; db is null when no copy could be found.
        int savePath;
        if (Tools.IsSDCardExist()) {
            savePath = 1;
        } else {
            savePath = 2;
        }

        dbm.copyDataBase(savePath);
        db = dbm.readDataBaseFromSDCard();
        Log.e("", db + "");
    }

    /**
     * 查询品牌名
     *
     * @return
     */
    public ArrayList<CarBrand> getCarBrandName() {
        String sqlString = "select * from CarBrand";
        initDB();
        // The toast does not stop the method: with db null, rawQuery throws, the catch skips the
        // close calls and the method returns null.
        if (db == null) {
            ToastUtils.showShort(context.getApplicationContext(), "请先点击拷贝到SDCard");
        }
        String name = null;
        int id = 0;
        CarBrand carBrand = null;
        ArrayList<CarBrand> brands = new ArrayList<CarBrand>();
        try {
            Cursor cursor = db.rawQuery(sqlString, null);
            // With no matching rows the list stays empty.
            if (cursor.moveToFirst()) do {
                name = cursor.getString(cursor.getColumnIndex("name"));
                id = cursor.getInt(cursor.getColumnIndex("id"));
                carBrand = new CarBrand();
                carBrand.setName(name);
                carBrand.setId(id);
                brands.add(carBrand);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            if (db != null) {
                dbm.closeDatabase();
                db.close();
            }
            return null;
        }
        dbm.closeDatabase();
        db.close();
        return brands;
    }

    /**
     * 查询型号名
     *
     * @param carBrandName
     * @return
     */
    public ArrayList<CarGeneration> getCarGenerationName(String carBrandName) {
        String sqlString = null;
        initDB();
        CarGeneration carGeneration = null;
        String name = null;
        ArrayList<CarGeneration> generations = new ArrayList<CarGeneration>();
        try {
            // The brand name is bound to the ? placeholder, so quotes in it cannot change the SQL.
            // If no CarBrand row has that name, the subquery yields NULL and the list comes back
            // empty. Only the name column is copied into each bean.
            sqlString = new StringBuffer()
                    .append("select id , name from CarModel where  brandId=")
                    .append("(select id from CarBrand where name =")
                    .append("?)")
                    .toString();
            Cursor cursor = db.rawQuery(sqlString, new String[]{carBrandName});
            if (cursor.moveToFirst()) do {
                name = cursor.getString(cursor.getColumnIndex("name"));
                carGeneration = new CarGeneration();
                carGeneration.setName(name);
                generations.add(carGeneration);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            if (db != null) {
                dbm.closeDatabase();
                db.close();
            }
            return null;
        }
        dbm.closeDatabase();
        db.close();
        return generations;
    }

    /**
     * 查询遁号名
     *
     * @param generationName
     * @return
     */
    public ArrayList<CarModel> getCarModelName(String generationName) {
        String sqlString = null;
        CarModel carModel = null;
        String name = null;
        initDB();
        ArrayList<CarModel> models = new ArrayList<CarModel>();
        try {
            // Selects CarGeneration rows whose modelId equals the id of the CarModel row named
            // generationName; each row becomes a CarModel bean holding only its name.
            sqlString = new StringBuffer()
                    .append("select id , name from CarGeneration  where  modelId")
                    .append("= (select id from CarModel ")
                    .append("where name =").append("?)")
                    .toString();
            Cursor cursor = db.rawQuery(sqlString, new String[]{generationName});
            if (cursor.moveToFirst()) do {
                name = cursor.getString(cursor.getColumnIndex("name"));
                carModel = new CarModel();
                carModel.setName(name);
                models.add(carModel);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            // Errors are only logged here. The method still closes the database and returns the
            // rows read before the failure, which may be an empty list.
            Log.i("wer",e.toString());
        }
        dbm.closeDatabase();
        if (db != null) {
            db.close();
        }
        return models;
    }

}
