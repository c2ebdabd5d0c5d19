/*
 * Abstract base for the table classes. Each table holds the DatabaseHandler it writes through and
 * defines its own schema creation, upgrade, cleanup, single-row insert, read-all and count. The
 * array and list put overloads are inherited and insert one row per element, in iteration order.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.models.BaseModel;

import java.util.ArrayList;

public abstract class BaseTable<Model extends BaseModel>
{
    private final DatabaseHandler mHandler;

    protected BaseTable(DatabaseHandler handler)
    {
        mHandler = handler;
    }

    public DatabaseHandler getHandler()
    {
        return mHandler;
    }

    public abstract void  onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract void clean();

    public abstract void put(Model model);

    public void put(Model[] models)
    {
        for(Model model : models) put(model);
    }

    public void put(ArrayList<Model> models)
    {
        for(Model model : models) put(model);
    }

    public abstract Model[] get();

    public abstract long count();

}
