/*
 * Shows the rows of a Cursor in a RecyclerView and creates a MediaGuideHolder for each row, whose
 * layout follows the view style in the shared FileShowEnvironment. A caller supplies rows through
 * swapCursor, which replaces the cursor and rebinds everything. For each row, getItem moves that
 * one shared cursor to the position and hands it to the holder's setData, so a holder must read
 * its values while binding, before another row moves the cursor. The click listener set here is
 * passed into each holder when the holder is created.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.vt.blvtcontainer.BestSignApplication;
import cn.com.broadlink.vt.blvtcontainer.base.BLBaseRecyclerAdapter;
import cn.com.broadlink.vt.blvtcontainer.filesystem.data.FileShowEnvironment;
import cn.com.broadlink.vt.blvtcontainer.filesystem.holder.BaseHolder;
import cn.com.broadlink.vt.blvtcontainer.filesystem.holder.MediaGuideHolder;

public class FileListAdapter extends RecyclerView.Adapter<BaseHolder> {

    private FileShowEnvironment mShowEnvironment;
    private Context mContext;
    private Cursor mCursor;
    protected BLBaseRecyclerAdapter.OnClickListener mClickListener;

    /**
     * 构造方法
     *
     * @param context         Context
     * @param showEnvironment 配置
     */
    public FileListAdapter(Context context, FileShowEnvironment showEnvironment) {
        mContext = context;
        mShowEnvironment = showEnvironment;
        setHasStableIds(true);
    }

    public void swapCursor(Cursor cursor) {
        this.mCursor = cursor;
        super.notifyDataSetChanged();
    }

    /**
     * 根据view类型，创建对应的viewholder
     *
     * @param viewGroup viewGroup
     * @param viewType  viewType
     * @return 对应的viewholder
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The listener field is read at creation, so holders built before setOnItemClickListener
        // keep the listener they were given.
        return new MediaGuideHolder(mContext, viewType, BestSignApplication.getIconHelper(mContext), viewGroup, mClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same view type, namely the environment's current view style, so a
        // style change reaches rows only when holders are created again.
        return mShowEnvironment.getViewStyle();
    }

    @Override
    public int getItemCount() {
        // A null cursor, before the first swapCursor or after swapping in null, gives an empty
        // list.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public Cursor getItem(int position) {
        // The returned object is the shared cursor itself, not a copy of the row, and its position
        // moves on the next call.
        mCursor.moveToPosition(position);
        return mCursor;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.setData(getItem(position), position);
    }

    /**
     * 设置点击事件.
     *
     * @param listener The listener
     */
    public void setOnItemClickListener(BLBaseRecyclerAdapter.OnClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
