/*
 * Binds a cursor row of media documents into a file list row, choosing one of two layouts by view
 * style. On each bind it refreshes the holder's DocumentInfo from the cursor, sets the title and
 * cancels any thumbnail load left over from an earlier row. It then shows a type icon and, for
 * anything other than audio, starts an icon load.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.holder;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import cn.com.broadlink.vt.blvtcontainer.base.BLBaseRecyclerAdapter;
import cn.com.broadlink.vt.blvtcontainer.filesystem.data.FileShowEnvironment;
import cn.com.broadlink.vt.blvtcontainer.filesystem.loader.IconHelper;

import com.broadlink.vt.miracast.R;

public class MediaGuideHolder extends DocumentHolder {

    public MediaGuideHolder(Context context, int viewType, IconHelper iconHelper, ViewGroup parent, BLBaseRecyclerAdapter.OnClickListener listener) {
        // ITEM_TYPE_GRID_1 selects the first list layout, and any other value, including
        // ITEM_TYPE_GRID_2, selects the style 2 layout.
        super(context, iconHelper, parent, viewType == FileShowEnvironment.ITEM_TYPE_GRID_1
                ? R.layout.view_item_local_file_list : R.layout.view_item_local_file_list_style_2, listener);
    }

    @Override
    public void setData(Cursor cursor, int position) {
        super.setData(cursor, position);
        mDocumentInfo.updateFromCursor(cursor, "com.linklink.app.app.lib.storage.media.documents");
        title.setText(mDocumentInfo.displayName);
        // Holders are reused for other rows, so a load still running for an earlier row is stopped
        // before it can land on this row's thumbnail.
        mIconHelper.stopLoading(iconThumb);
        // Audio keeps the fixed audio icon with no load. Video and image get a placeholder icon
        // before the helper loads. Any other type goes straight to the load with no placeholder
        // set here.
        if (mDocumentInfo.isAudio()) {
            iconThumb.setImageResource(R.mipmap.icon_file_audio);
        } else {
            if (mDocumentInfo.isVideo()) {
                iconThumb.setImageResource(R.mipmap.icon_file_video);
            } else if (mDocumentInfo.isImage()) {
                iconThumb.setImageResource(R.mipmap.icon_file_image);
            }
            mIconHelper.load(mDocumentInfo, iconThumb);
        }
    }

}
