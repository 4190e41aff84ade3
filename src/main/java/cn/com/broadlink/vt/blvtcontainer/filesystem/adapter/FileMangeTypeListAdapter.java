/*
 * Feeds a list of FileSystemType entries to an AdapterView and draws each entry as an icon with a
 * name label. The label is shown only while the flag last passed to notifyDataSetChanged(boolean)
 * is true. The plain notifyDataSetChanged keeps whatever flag was set before.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.vt.blvtcontainer.filesystem.data.FileSystemType;

import com.broadlink.vt.miracast.R;

import java.util.List;

public class FileMangeTypeListAdapter extends BaseAdapter {

    private List<FileSystemType> mList;
    private Context mContext;
    /**
     * Starts false, so names stay hidden until notifyDataSetChanged(true) is called.
     */
    private boolean mFocused;

    public FileMangeTypeListAdapter(Context context, List<FileSystemType> list) {
        mContext = context;
        mList = list;
    }

    public void notifyDataSetChanged(boolean focused) {
        mFocused = focused;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FileSystemType getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on every call, so label visibility
        // always comes from the current flag rather than from a reused view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_file_manage_type, null);
        ImageView iconView = view.findViewById(R.id.icon_file_type);
        TextView nameView = view.findViewById(R.id.tv_name);
        nameView.setText(getItem(position).getName());
        iconView.setImageResource(getItem(position).getIconId());
        // GONE rather than INVISIBLE means the hidden name takes no space, which leaves only the
        // icon.
        nameView.setVisibility(mFocused ? View.VISIBLE : View.GONE);
        return view;
    }
}
