/*
 * Binds FileMimeType entries to rows that show a leading icon and a "name(count)" label, with one
 * row marked selected. The selection is an index held in the adapter: setSelectItemView stores it
 * and rebinds all rows, and each bind compares the row's position against it.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.adapter;

import android.widget.TextView;

import cn.com.broadlink.vt.blvtcontainer.base.BLBaseRecyclerAdapter;
import cn.com.broadlink.vt.blvtcontainer.base.BLBaseViewHolder;
import cn.com.broadlink.vt.blvtcontainer.filesystem.data.FileMimeType;

import com.broadlink.vt.miracast.R;

import java.util.List;

public class FileMimeTypeAdapter extends BLBaseRecyclerAdapter<FileMimeType> {

    /**
     * Row 0 counts as selected until setSelectItemView is first called.
     */
    private int mSelectPosition = 0;

    /**
     * 构造方法
     *
     * @param data 媒体文件夹列表
     */
    public FileMimeTypeAdapter(List<FileMimeType> data) {
        super(data, R.layout.item_file_manage_ieme_type_view);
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
        TextView nameTv = (TextView) holder.get(R.id.tv_name);
        // The icon resource goes in the left compound-drawable slot of the name text, and the
        // zeros leave the top, right and bottom slots empty.
        nameTv.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), 0, 0, 0);
        // A type named Video with 5 files is labelled "Video(5)".
        nameTv.setText(getItem(position).getName() + "(" + getItem(position).getFileCount() + ")");
        holder.itemView.setSelected(mSelectPosition == position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an id names a type only while the list keeps its order.
        return position;
    }
}
