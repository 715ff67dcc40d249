package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;

import app.envelope.g_2;

import ea.b_2;

import java.sql.SQLException;
import java.util.ArrayList;

import y9.e_2;

/**
 * Same pattern as RMAudioListModelDAO, for RMClipListModel rows. SQLException is printed and
 * turned into false or null, never rethrown.
 */
public class RMClipsListModelDAO {
    private e_2 mDao;
    public RMClipsListModelDAO(Context context) {
        // If the DAO cannot be created mDao stays null, and every later call throws
        // NullPointerException.
        getAudiListInfoDao(context);
    }

    private e_2 createClipListDao(Context context) {
        try {
            return RMDataBaseHelper.getInstance(context).getDao(RMClipListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Created once and cached in mDao; despite the name it returns the clip-list DAO.
     */
    private e_2 getAudiListInfoDao(Context context) {
        if (mDao == null) {
            mDao = createClipListDao(context);
        }
        return mDao;
    }

    public boolean addModel(RMClipListModel model) {
        try {
            mDao.m(model);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public ArrayList<RMClipListModel> allModelWithInRecycle() {
        try {
            b_2 pb = mDao.c();
            pb.a("createDate", false);
            g_2 wb = pb.c();
            wb.d(Boolean.TRUE, "recycle");
            ArrayList<RMClipListModel> retArray = (ArrayList<RMClipListModel>) wb.g();
            return retArray;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<RMClipListModel> allModelWithOutInRecycle() {
        try {
            b_2 pb = mDao.c();
            pb.a("createDate", false);
            g_2 wb = pb.c();
            wb.d(Boolean.FALSE, "recycle");
            ArrayList<RMClipListModel> retArray = (ArrayList<RMClipListModel>) wb.g();
            return retArray;
        } catch (SQLException e) {
            e.printStackTrace();
            e.getNextException();
        }
        return null;
    }

    /**
     * No recycle condition, so recycled and live clips both come back.
     */
    public ArrayList<RMClipListModel> allModels() {
        try {
            b_2 pb = mDao.c();
            pb.a("createDate", false);
            ArrayList<RMClipListModel> retArray = (ArrayList<RMClipListModel>) pb.d.q(pb.b(true));
            return retArray;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean delete(RMClipListModel deleteModel) {
        try {
            mDao.n(deleteModel);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a list for the given uuid, possibly empty, or null on SQL failure.
     */
    public ArrayList<RMClipListModel> modelsWithUUID(String uuid) {
        try {
            b_2 pb = mDao.c();
            pb.a("createDate", false);
            g_2 wb = pb.c();
            wb.d(uuid, "uuid");
            ArrayList<RMClipListModel> retArray = (ArrayList<RMClipListModel>) wb.g();
            return retArray;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean update(RMClipListModel updateModel) {
        try {
            mDao.f(updateModel);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
