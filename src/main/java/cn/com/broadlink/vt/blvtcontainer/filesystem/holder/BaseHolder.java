/*
 * Base row holder for the file list, built either on an existing view or by inflating a layout
 * into a parent. Subclasses override the empty setData methods to bind a cursor row or a string.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.holder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseHolder extends MultiChoiceHelper.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public BaseHolder(Context context, ViewGroup parent, int layoutId) {
        this(context, BaseHolder.<View>inflateLayout(context, parent, layoutId));
    }

    public BaseHolder(Context context, View root) {
        super(root);
    }

    protected static <V extends View> V inflateLayout(Context context, ViewGroup parent,
                                                      int resId) {
        // attachToRoot is false because the RecyclerView attaches item views itself. The unchecked
        // cast lets each caller choose the View type returned.
        return (V) LayoutInflater.from(context).inflate(resId, parent, false);
    }

    public void setData(Cursor cursor, int position) {
    }

    public void setData(String data, int position) {
    }
}
