/*
 * ORMLite entity for the t_cliplist table, which RMDataBaseHelper creates alongside t_audiolist;
 * rows are read and written through RMClipsListModelDAO. Every new instance gets a random UUID and
 * the current time in createDate, modifyDate and deleteDate, so only the content fields need
 * setting before an insert. Only fields marked @DatabaseField are stored, so refreshImgNoCache
 * exists only at runtime. The DAO names the recycle and createDate columns as strings, so renaming
 * them needs matching edits there.
 */
package com.midatia.ezaudiocut_mt_android.db;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "t_cliplist")
public class RMClipListModel implements Serializable {
    /**
     * Primary key used by RMClipsListModelDAO.modelsWithUUID, delete and update. Calling setUuid
     * on a stored object makes later updates and deletes target a different row.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid = UUID.randomUUID().toString();
    @DatabaseField(columnName = "createDate")
    private Date createDate = new Date();
    /**
     * Set at construction like createDate. Nothing in this class refreshes it, so callers must set
     * it themselves before an update.
     */
    @DatabaseField(columnName = "modifyDate")
    private Date modifyDate = new Date();
    @DatabaseField(columnName = "deleteDate")
    private Date deleteDate = new Date();
    @DatabaseField(columnName = "duration")
    private long duration = 0;
    @DatabaseField(columnName = "fileName")
    private String fileName = "";
    /**
     * Mapped to the column size, unlike fileSize in the audio table, so code handling both models
     * cannot share one column name.
     */
    @DatabaseField(columnName = "size")
    private long size = 0;
    @DatabaseField(columnName = "detail")
    private String detail = "";
    @DatabaseField(columnName = "markType")
    private long markType = 0;
    @DatabaseField(columnName = "folderID")
    private String folderID = "";
    /**
     * Decides which of the two recycle-filtered DAO queries returns this row.
     */
    @DatabaseField(columnName = "recycle")
    private boolean recycle = false;
    @DatabaseField(columnName = "newItem")
    private boolean newItem = true;
    /**
     * A boxed Double, so unlike the primitive fields it can be set to null and stored as null.
     */
    @DatabaseField(columnName = "latitude")
    private Double latitude = 0.0;
    @DatabaseField(columnName = "longitude")
    private Double longitude = 0.0;
    /**
     * Same column name as in RMAudioListModel, where the shown code stores a quality summary;
     * nothing in this class fills it.
     */
    @DatabaseField(columnName = "locationString")
    private String locationString = "";

    /**
     * A column that RMAudioListModel does not have; it defaults to true for new clips.
     */
    @DatabaseField(columnName = "openFlag")
    private boolean openFlag = true;


    public Date getCreateDate() {
        return createDate;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public String getDetail() {
        return detail;
    }

    public long getDuration() {
        return duration;
    }


    public String getFileName() {
        return fileName;
    }

    public String getFolderID() {
        return folderID;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocationString() {
        return locationString;
    }

    public Double getLongitude() {
        return longitude;
    }

    public long getMarkType() {
        return markType;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public long getSize() {
        return size;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public boolean isRecycle() {
        return recycle;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMarkType(long markType) {
        this.markType = markType;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Includes every stored column but not refreshImgNoCache.
     */
    @Override
    public String toString() {
        return "RMAudioListModel{" +
                "uuid='" + uuid + '\'' +
                ", createDate=" + createDate +
                ", modifyDate=" + modifyDate +
                ", deleteDate=" + deleteDate +
                ", duration=" + duration +
                ", size=" + size +
                ", fileName='" + fileName + '\'' +
                ", detail='" + detail + '\'' +
                ", markType=" + markType +
                ", folderID='" + folderID + '\'' +
                ", recycle=" + recycle +
                ", newItem=" + newItem +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationString='" + locationString + '\'' +
                ", openFlag=" + openFlag +
                '}';
    }
    /////////////////////////////////////////////////////////////////////////////////
    //not DB field
    public boolean refreshImgNoCache = false;
};
