/*
 * Row holder for a document entry. It finds the thumbnail and name views, scales the row up
 * slightly while it has focus and back down when it loses focus, and reports clicks to a listener
 * as the row's layout position. The five-argument constructor inflates the layout and supplies the
 * icon helper, an empty DocumentInfo and the listener. Subclasses fill mDocumentInfo and the two
 * views when a row is bound.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.vt.blvtcontainer.base.BLBaseRecyclerAdapter;
import cn.com.broadlink.vt.blvtcontainer.filesystem.loader.IconHelper;

import com.broadlink.vt.miracast.R;

import dev.dworks.apps.anexplorer.model.DocumentInfo;

public class DocumentHolder extends BaseHolder implements View.OnClickListener {

    protected final Context mContext;
    protected IconHelper mIconHelper;
    protected DocumentInfo mDocumentInfo;
    protected final ImageView iconThumb;
    protected final TextView title;

    private BLBaseRecyclerAdapter.OnClickListener listener;

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusIn(v);
            } else {
                focusOut(v);
            }
            // Once the scale animation has started, the parent, if there is one, is asked to lay
            // out again and redraw.
            ViewGroup lv = (ViewGroup) v.getParent();
            if (lv != null) {
                lv.requestLayout();
                lv.postInvalidate();
            }
        }
    };

    /**
     * constructor for generic documents
     */
    public DocumentHolder(Context context, View root) {
        super(root);
        mContext = context;
        iconThumb = itemView.findViewById(R.id.iv_file_thumbnail);
        title = itemView.findViewById(R.id.tv_file_name);
        // The listeners go on the root view, so focus and clicks apply to the whole row.
        root.setOnFocusChangeListener(focusChangeListener);
        root.setOnClickListener(this);
    }

    public DocumentHolder(Context context, IconHelper iconHelper, ViewGroup parent, int layoutId, BLBaseRecyclerAdapter.OnClickListener listener) {
        this(context, inflateLayout(context, parent, layoutId));
        // Each holder owns one DocumentInfo, which subclasses refill on every bind instead of
        // creating a new one.
        this.mDocumentInfo = new DocumentInfo();
        this.mIconHelper = iconHelper;
        this.listener = listener;
    }

    protected void focusOut(View view) {
        // Scales both axes together from 1.025 back to 1.0, a start value that matches the size
        // focusIn leaves behind.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                1.025f, 1.00f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                1.025f, 1.00f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    protected void focusIn(View view) {
        // Enlarges each axis by 2.5 percent, so a row 200 pixels wide is drawn about 205 pixels
        // wide while its laid-out size stays the same.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                1.00f, 1.025f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                1.00f, 1.025f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Reports the row's position as currently laid out, and the adapters here use that
        // position as both index and item id.
        listener.onClick(getLayoutPosition());
    }
}
