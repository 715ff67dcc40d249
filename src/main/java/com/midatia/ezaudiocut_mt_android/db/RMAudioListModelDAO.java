package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;

import app.envelope.g_2;

import ea.b_2;

import java.sql.SQLException;
import java.util.ArrayList;

import y9.e_2;

/**
 * Every method catches SQLException, prints it and returns false or null instead of throwing.
 */
public class RMAudioListModelDAO
{
    private e_2 audioListModelDao;
    public RMAudioListModelDAO(Context context)
    {
        // If the DAO cannot be created the field stays null. Later calls then throw
        // NullPointerException, which none of the methods catch.
        getAudiListInfoDao(context);
    }

    private e_2 createAudioListDao(Context context) {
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

    private e_2 getAudiListInfoDao(Context context)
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
            this.audioListModelDao.m(audioListModel);
            return true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Selects on the recycle column with TRUE, sorted on createDate. Returns null, not an empty
     * list, when the query fails.
     */
    public ArrayList<RMAudioListModel> allModelWithInRecycle()
    {
        try
        {
            b_2 builder = this.audioListModelDao.c();
            builder.a("createDate", false);
            g_2 where = builder.c();
            where.d(Boolean.TRUE, "recycle");
            return (ArrayList)where.g();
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
            b_2 builder = this.audioListModelDao.c();
            builder.a("createDate", false);
            g_2 where = builder.c();
            where.d(Boolean.FALSE, "recycle");
            return (ArrayList)where.g();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * No recycle condition, so rows from both recycle states come back.
     */
    public ArrayList<RMAudioListModel> allModels()
    {
        try
        {
            b_2 builder = this.audioListModelDao.c();
            builder.a("createDate", false);
            return (ArrayList)builder.d.q(builder.b(true));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public boolean delete(RMAudioListModel audioListModel)
    {
        try
        {
            this.audioListModelDao.n(audioListModel);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * audioName is compared with the uuid column, not with fileName.
     */
    public ArrayList<RMAudioListModel> findModelWithAudioName(String audioName)
    {
        try
        {
            b_2 builder = this.audioListModelDao.c();
            builder.a("createDate", false);
            g_2 where = builder.c();
            where.d(audioName, "uuid");
            return (ArrayList) where.g();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public boolean update(RMAudioListModel audioListModel)
    {
        try
        {
            this.audioListModelDao.f(audioListModel);
            return true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
