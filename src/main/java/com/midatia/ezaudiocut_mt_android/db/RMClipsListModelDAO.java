/*
 * Thin wrapper over the ORMLite DAO for RMClipListModel, in the same shape as RMAudioListModelDAO.
 * The constructor caches the DAO from the RMDataBaseHelper singleton. Each method catches
 * SQLException, prints it, and falls through to a failure value: false for writes, null for
 * queries. Queries sort by createDate descending, so the newest clip comes first.
 */
package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;

import com.j256.ormlite.stmt.Where;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

import com.j256.ormlite.dao.Dao;

public class RMClipsListModelDAO {
    /**
     * Null when the helper could not supply a DAO, and it is not looked up again afterwards.
     */
    private Dao mDao;
    public RMClipsListModelDAO(Context context) {
        // Called only to fill mDao; its return value is discarded.
        getAudiListInfoDao(context);
    }

    private Dao createClipListDao(Context context) {
        try {
            return RMDataBaseHelper.getInstance(context).getDao(RMClipListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Dao getAudiListInfoDao(Context context) {
        if (mDao == null) {
            mDao = createClipListDao(context);
        }
        return mDao;
    }

    public boolean addModel(RMClipListModel model) {
        try {
            mDao.create(model);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public ArrayList<RMClipListModel> allModelWithInRecycle() {
        try {
            // The unchecked cast of the result to ArrayList relies on ORMLite returning that type.
            QueryBuilder pb = mDao.queryBuilder();
            pb.orderBy("createDate", false);
            Where wb = pb.where();
            wb.eq("recycle", Boolean.TRUE);
            ArrayList<RMClipListModel> retArray = (ArrayList<RMClipListModel>) wb.query();
            return retArray;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<RMClipListModel> allModelWithOutInRecycle() {
        try {
            QueryBuilder pb = mDao.queryBuilder();
            pb.orderBy("createDate", false);
            Where wb = pb.where();
            wb.eq("recycle", Boolean.FALSE);
            ArrayList<RMClipListModel> retArray = (ArrayList<RMClipListModel>) wb.query();
            return retArray;
        } catch (SQLException e) {
            e.printStackTrace();
            e.getNextException();
        }
        return null;
    }

    /**
     * Returns recycled and non-recycled clips together.
     */
    public ArrayList<RMClipListModel> allModels() {
        try {
            QueryBuilder pb = mDao.queryBuilder();
            pb.orderBy("createDate", false);
            ArrayList<RMClipListModel> retArray = (ArrayList<RMClipListModel>) pb.query();
            return retArray;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ORMLite deletes by id, so only the uuid of the argument is used to find the row.
     */
    public boolean delete(RMClipListModel deleteModel) {
        try {
            mDao.delete(deleteModel);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * uuid is the primary key, so the list holds zero or one clip; null means the query itself
     * failed.
     */
    public ArrayList<RMClipListModel> modelsWithUUID(String uuid) {
        try {
            QueryBuilder pb = mDao.queryBuilder();
            pb.orderBy("createDate", false);
            Where wb = pb.where();
            wb.eq("uuid", uuid);
            ArrayList<RMClipListModel> retArray = (ArrayList<RMClipListModel>) wb.query();
            return retArray;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites every mapped column of the matching row, including whatever modifyDate the object
     * holds.
     */
    public boolean update(RMClipListModel updateModel) {
        try {
            mDao.update(updateModel);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
