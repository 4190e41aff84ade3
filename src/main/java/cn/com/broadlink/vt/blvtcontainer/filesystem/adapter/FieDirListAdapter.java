/*
 * Binds a list of DocumentInfo folders into rows that show each folder's name and item count, and
 * marks one row as selected. The selected index starts at 0 and changes only through
 * setSelectItemView, which rebinds every row so the old highlight clears.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.adapter;

import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.base.BLBaseRecyclerAdapter;
import cn.com.broadlink.vt.blvtcontainer.base.BLBaseViewHolder;

import com.broadlink.vt.miracast.R;

import dev.dworks.apps.anexplorer.model.DocumentInfo;

import java.util.List;

public class FieDirListAdapter extends BLBaseRecyclerAdapter<DocumentInfo> {

    private int mSelectPosition = 0;

    /**
     * 构造方法
     *
     * @param data 媒体文件夹列表
     */
    public FieDirListAdapter(List<DocumentInfo> data) {
        super(data, R.layout.item_file_manage_dir_view);
        setHasStableIds(true);
    }

    /**
     * 设置选中样式
     *
     * @param selectPosition The select position.
     */
    public void setSelectItemView(int selectPosition) {
        this.mSelectPosition = selectPosition;
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BLBaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // TextUtils.isEmpty covers both null and "", so a folder with no name and size 12 falls
        // back to the "all" tab string followed by "(12)".
        holder.setText(R.id.tv_dir_name, (TextUtils.isEmpty(getItem(position).displayName) ? holder
                .itemView.getContext().getString(R.string.menu_tab_all) : getItem(position).displayName) + "("+getItem(position).size+")");
        // Only the row whose position equals the stored index is marked selected, so an index
        // outside the list highlights nothing.
        holder.itemView.setSelected(mSelectPosition == position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an id names a folder only while the list keeps its order.
        return position;
    }
}
