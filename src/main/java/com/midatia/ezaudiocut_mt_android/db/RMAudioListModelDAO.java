/*
 * Wraps the ORMLite DAO for RMAudioListModel rows. The constructor fetches the DAO once from the
 * RMDataBaseHelper singleton, and every method reuses it. Each operation catches SQLException,
 * prints it, and reports failure as false, or as null rather than an empty list for queries, so
 * callers must check for null. All queries sort by createDate descending, newest first.
 */
package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;

import com.j256.ormlite.stmt.Where;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

import com.j256.ormlite.dao.Dao;

public class RMAudioListModelDAO
{
    /**
     * Stays null if the helper could not supply a DAO, and no later method tries the lookup again.
     */
    private Dao audioListModelDao;
    public RMAudioListModelDAO(Context context)
    {
        // Called only to cache the DAO; the returned value is ignored.
        getAudiListInfoDao(context);
    }

    private Dao createAudioListDao(Context context) {
        try
        {
            return RMDataBaseHelper.getInstance(context).getDao(RMAudioListModel.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private Dao getAudiListInfoDao(Context context)
    {
        if (this.audioListModelDao == null) {
            this.audioListModelDao = createAudioListDao(context);
        }
        return this.audioListModelDao;
    }

    public boolean addModel(RMAudioListModel audioListModel)
    {
        try
        {
            this.audioListModelDao.create(audioListModel);
            return true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns recycled items only. The cast requires the List that ORMLite returns to be an
     * ArrayList.
     */
    public ArrayList<RMAudioListModel> allModelWithInRecycle()
    {
        try
        {
            QueryBuilder builder = this.audioListModelDao.queryBuilder();
            builder.orderBy("createDate", false);
            Where where = builder.where();
            where.eq("recycle", Boolean.TRUE);
            return (ArrayList)where.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<RMAudioListModel> allModelWithOutInRecycle()
    {
        try
        {
            QueryBuilder builder = this.audioListModelDao.queryBuilder();
            builder.orderBy("createDate", false);
            Where where = builder.where();
            where.eq("recycle", Boolean.FALSE);
            return (ArrayList)where.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<RMAudioListModel> allModels()
    {
        try
        {
            QueryBuilder builder = this.audioListModelDao.queryBuilder();
            builder.orderBy("createDate", false);
            return (ArrayList)builder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ORMLite deletes by the id column, so only the uuid of the passed model is used to find the
     * row.
     */
    public boolean delete(RMAudioListModel audioListModel)
    {
        try
        {
            this.audioListModelDao.delete(audioListModel);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Whatever the parameter name says, this matches the uuid column, which is the primary key, so
     * the list holds at most one row.
     */
    public ArrayList<RMAudioListModel> findModelWithAudioName(String audioName)
    {
        try
        {
            QueryBuilder builder = this.audioListModelDao.queryBuilder();
            builder.orderBy("createDate", false);
            Where where = builder.where();
            where.eq("uuid", audioName);
            return (ArrayList) where.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes every mapped column of the row whose uuid matches; other rows are not touched.
     */
    public boolean update(RMAudioListModel audioListModel)
    {
        try
        {
            this.audioListModelDao.update(audioListModel);
            return true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
