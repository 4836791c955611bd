/*
 * Holds one process-wide set of data access objects that share a single Context and
 * SQLiteDatabase. Callers must set the context and database first, because each getter builds its
 * DAO on first use with whatever context and database are held at that moment. After that, the
 * getter returns the same cached object every time.
 */
package com.example.courier.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseBox {
    /**
     * Created lazily by getInstance on its first call and then kept for the rest of the process.
     */
    private static DatabaseBox dbbox;

    private Context mContext;
    private SQLiteDatabase db;
    private GlobalRegionOperator globalRegionOperator;
    private SentencesDao mSentencesDao;
    private MessageDao mMessageDao;
    private CompanyDao mCompanyDao;
    private ChatFareDao mChatFareDao;
    private AddressDao mAddressDao;
    private QueryHistroyDao mQueryHistroyDao;

    private DatabaseBox() {
    }


    public static DatabaseBox getInstance() {
        if (dbbox == null) {
            dbbox = new DatabaseBox();
        }

        return dbbox;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    /**
     * Only DAOs created after this call see the new database; DAOs already cached keep the handle
     * they were built with.
     */
    public void setDatabase(SQLiteDatabase database) {
        db = database;
    }

    public boolean isDatabaseExist() {
        return db != null;
    }

    /**
     * Sets db to null so isDatabaseExist reports false afterwards; the cached DAOs are left as
     * they are.
     */
    public void closeDatebase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public GlobalRegionOperator getGlobalRegionOperator() {
        if (globalRegionOperator == null) {
            globalRegionOperator = new GlobalRegionOperator(mContext, db);
        }
        return globalRegionOperator;
    }


    public SentencesDao getSentencesDao() {
        if (mSentencesDao == null) {
            mSentencesDao = new SentencesDao(mContext, db);
        }
        return mSentencesDao;
    }

    //获取消息对象
    public MessageDao getMessageDao(){
        if (mMessageDao ==null){
            mMessageDao = new MessageDao(mContext,db);
        }
        return  mMessageDao;
    }
    public  CompanyDao getmCompanyDao (){
        if (mCompanyDao ==null)
            mCompanyDao =new CompanyDao(mContext, db);
        return  mCompanyDao;
    }

    public ChatFareDao getChatFareDao() {
        if (mChatFareDao == null) {
            mChatFareDao = new ChatFareDao(mContext, db);
        }
        return mChatFareDao;
    }

    //得到地址Dao
    public AddressDao getmAddressDao (){
        if (mAddressDao ==null)
            mAddressDao =new AddressDao(mContext, db);
        return  mAddressDao;
    }
//查询的DAO
    public QueryHistroyDao getQueryHistroyDao() {
        if (mQueryHistroyDao ==null)
            mQueryHistroyDao =new QueryHistroyDao(mContext, db);
        return  mQueryHistroyDao;
    }
}
