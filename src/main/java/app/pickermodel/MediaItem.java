/*
 * Parcelable carrier of one picked item's id, name, Uri and type; CREATOR rebuilds it through the
 * private Parcel constructor.
 */
package app.pickermodel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** One photo or video in the media picker, passed to the details screen. */
public final class MediaItem implements Parcelable {
    public long id;
    public String name;
    public Uri path;
    public int mediaType;
    /** Items grouped under this one (a folder); not passed on. */
    public final ArrayList<MediaItem> entries = new ArrayList<>();

    public MediaItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    private MediaItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.path = in.readParcelable(Uri.class.getClassLoader());
        this.mediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        // entries is not written, so an item rebuilt from a Parcel always arrives with an empty
        // list.
        out.writeParcelable(path, flags);
        out.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        // 0: the item carries no file descriptors.
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
