/*
 * Parcelable so the type list can be passed between components: writeToParcel writes title,
 * extensions and drawable, and the Parcel constructor reads them back in that same order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

/** A document type of the picker: its tab title, file extensions and icon. */
public class FileTypeInfo implements Parcelable {
    public final String title;
    public final String[] extensions;
    public final int drawable;

    public FileTypeInfo(String title, String[] extensions, int drawable) {
        this.title = title;
        this.extensions = extensions;
        this.drawable = drawable;
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines would misread every
     * later field.
     */
    protected FileTypeInfo(Parcel in) {
        this.title = in.readString();
        this.extensions = in.createStringArray();
        this.drawable = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringArray(extensions);
        dest.writeInt(drawable);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<FileTypeInfo> CREATOR = new Creator<FileTypeInfo>() {
        @Override
        public FileTypeInfo createFromParcel(Parcel in) {
            return new FileTypeInfo(in);
        }

        @Override
        public FileTypeInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new FileTypeInfo[size];
        }
    };
}
