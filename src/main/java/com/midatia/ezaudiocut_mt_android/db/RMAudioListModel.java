/*
 * ORMLite entity mapped to the t_audiolist table, with one row per audio item in the library. Each
 * new instance starts with a random UUID and the current time in both date columns, so a
 * default-built object can be inserted as is. RMAudioListTool replaces the uuid with the stored
 * file's base name before inserting. RMAudioListModelDAO filters on recycle and orders by
 * createDate by naming those columns as strings, so renaming them means editing those queries too.
 */
package com.midatia.ezaudiocut_mt_android.db;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "t_audiolist")
public class RMAudioListModel implements Serializable{
    /**
     * Primary key. In the shown save path it equals the stored file's name without its extension,
     * and the record file is found again as record directory + uuid + '.' + fileType, so changing
     * it detaches the row from its file.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid = UUID.randomUUID().toString();
    @DatabaseField(columnName = "createDate")
    private Date createDate = new Date();
    /**
     * Set to the construction time, never left null, for every new item, whether or not it is ever
     * recycled.
     */
    @DatabaseField(columnName = "deleteDate")
    private Date deleteDate = new Date();
    /**
     * Milliseconds. When the decoder reports no bitrate, this and fileSize give the average
     * bitrate.
     */
    @DatabaseField(columnName = "duration")
    private long duration = 0;
    @DatabaseField(columnName = "fileName")
    private String fileName = "";
    @DatabaseField(columnName = "fileSize")
    private long fileSize = 0;
    /**
     * Extension without the dot, such as mp3. It is joined back with '.' when the file path is
     * rebuilt.
     */
    @DatabaseField(columnName = "fileType")
    private String fileType = "";
    /**
     * Holds the tag of the OperationType passed to saveFileToList.
     */
    @DatabaseField(columnName = "souceType")
    private String souceType = "";
    @DatabaseField(columnName = "folderID")
    private String folderID = "";
    /**
     * Rows with true are returned by allModelWithInRecycle, and rows with false by
     * allModelWithOutInRecycle.
     */
    @DatabaseField(columnName = "recycle")
    private boolean recycle = false;
    @DatabaseField(columnName = "newItem")
    private boolean newItem = true;
    @DatabaseField(columnName = "latitude")
    private Double latitude = 0.0;
    @DatabaseField(columnName = "longitude")
    private Double longitude = 0.0;
    /**
     * Whatever the column name says, saveFileToList fills this with a quality summary: sample
     * rate, then bitrate in Kbps, then the channel label, separated by three spaces. An empty
     * value makes updateQualityFormatIfNeed compute it again.
     */
    @DatabaseField(columnName = "locationString")
    private String locationString = "";
    @DatabaseField(columnName = "complete")
    private boolean complete = false;

    public Date getCreateDate() {
        return createDate;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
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

    public String getSouceType() {
        return souceType;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public boolean isRecycle() {
        return recycle;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setSouceType(String souceType) {
        this.souceType = souceType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "RMAudioListModel{" +
                "uuid='" + uuid + '\'' +
                ", createDate=" + createDate +
                ", deleteDate=" + deleteDate +
                ", duration=" + duration +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileType='" + fileType + '\'' +
                ", souceType='" + souceType + '\'' +
                ", folderID='" + folderID + '\'' +
                ", recycle=" + recycle +
                ", newItem=" + newItem +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationString='" + locationString + '\'' +
                ", complete=" + complete +
                '}';
    }
}
