/*
 * Describes one file system entry for a type list: a display name, an icon resource id and the
 * RootInfo it points to. As a Parcelable, the whole object can be passed between Android
 * components. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them: name, icon id, then root.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.data;

import android.os.Parcel;
import android.os.Parcelable;

import dev.dworks.apps.anexplorer.model.RootInfo;

public class FileSystemType implements Parcelable {

    private String name;
    private int iconId;
    private RootInfo rootInfo;

    public FileSystemType() {
    }

    protected FileSystemType(Parcel in) {
        name = in.readString();
        iconId = in.readInt();
        // The nested Parcelable needs RootInfo's class loader to be rebuilt, and a root written as
        // null reads back as null.
        rootInfo = in.readParcelable(RootInfo.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<FileSystemType> CREATOR = new Creator<FileSystemType>() {
        @Override
        public FileSystemType createFromParcel(Parcel in) {
            return new FileSystemType(in);
        }

        @Override
        public FileSystemType[] newArray(int size) {
            return new FileSystemType[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public RootInfo getRootInfo() {
        return rootInfo;
    }

    public void setRootInfo(RootInfo rootInfo) {
        this.rootInfo = rootInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.iconId);
        // Fields are read back by position, so any change to this order or any new field needs the
        // same change in the Parcel constructor.
        dest.writeParcelable(this.rootInfo, flags);
    }
}
