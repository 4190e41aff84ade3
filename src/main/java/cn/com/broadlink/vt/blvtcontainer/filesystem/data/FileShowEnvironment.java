/*
 * Holds display settings for the file list: which grid layout the rows use, whether files are
 * grouped by MIME type or by folder, and an image play time. FileListAdapter uses viewStyle as the
 * view type of every row.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.data;

public class FileShowEnvironment {

    public static final int ITEM_FILE_TYPE_MIME_TYPE = 0;
    public static final int ITEM_FILE_TYPE_DIR = 1;
    /**
     * Both the grid constants and the file-style constants use 0 and 1, so only the field an int
     * is stored in tells which set it belongs to.
     */
    public static final int ITEM_TYPE_GRID_1 = 0;
    public static final int ITEM_TYPE_GRID_2 = 1;
    private int viewStyle = ITEM_TYPE_GRID_1;
    private int fileStyle = ITEM_FILE_TYPE_MIME_TYPE;
    /**
     * Defaults to 0, and this class gives it no unit.
     */
    private int imagePlayTime;

    public FileShowEnvironment() {
    }

    public int getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }

    public int getFileStyle() {
        return fileStyle;
    }

    public void setFileStyle(int fileStyle) {
        this.fileStyle = fileStyle;
    }

    public int getImagePlayTime() {
        return imagePlayTime;
    }

    public void setImagePlayTime(int imagePlayTime) {
        this.imagePlayTime = imagePlayTime;
    }
}
