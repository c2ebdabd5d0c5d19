/*
 * Creates or drops the tables of all eight DAOs and opens the database at SCHEMA_VERSION. It also
 * registers each DAO class, so that sessions can be built from the resulting configs. Each session
 * works on its own copies of those configs, so newSession can be called as often as needed against
 * one DaoMaster.
 */
package com.app.touchtalent.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. A lower stored
     * value, such as 1007, triggers onUpgrade(db, 1007, 1008).
     */
    public static final int SCHEMA_VERSION = 1008;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CategoryDao.createTable(db, ifNotExists);
        ExhibitionDao.createTable(db, ifNotExists);
        FeedDao.createTable(db, ifNotExists);
        ActorDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        ArtistDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        ExtraFeedDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CategoryDao.dropTable(db, ifExists);
        ExhibitionDao.dropTable(db, ifExists);
        FeedDao.dropTable(db, ifExists);
        ActorDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        ArtistDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        ExtraFeedDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade to subclasses. onCreate runs only for a database that has no stored version
     * yet, and it creates every table without IF NOT EXISTS.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with IF EXISTS so that a missing table does not stop the upgrade.
            // They are then recreated empty, so every stored row is lost on a version change.
            dropAllTables(db, true);
            onCreate(db);
        }
        
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap. DaoSession looks up all eight by
        // class, so the lists here and there must match.
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ExhibitionDao.class);
        registerDaoClass(FeedDao.class);
        registerDaoClass(ActorDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(ArtistDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(ExtraFeedDataDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session keeps an identity cache, so repeated loads of one key within a
        // session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
