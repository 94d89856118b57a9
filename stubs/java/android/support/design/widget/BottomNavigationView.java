// Stand-in for the design library's bottom navigation bar: one labelled item per entry of the
// menu named by the layout attribute "menu". Reselecting the selected item does nothing, so the
// shown fragment is not replaced by itself (which this support library's replace would remove).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/** Child i is the TextView of menu item i; clicking it selects the item. */
public class BottomNavigationView extends LinearLayout {
    public static final int LABEL_VISIBILITY_AUTO = -1;
    public static final int LABEL_VISIBILITY_LABELED = 1;

    private final Menu mMenu;
    private int mLabelMode = LABEL_VISIBILITY_AUTO;
    /**
     * Starts with nothing selected; the real bar shows its first item selected after inflation.
     */
    private int mSelected = -1;
    private OnNavigationItemSelectedListener mListener;

    public interface OnNavigationItemSelectedListener {
        /** Returns true to show the item as selected. */
        boolean onNavigationItemSelected(MenuItem item);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMenu = new PopupMenu(context, this).getMenu();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), mMenu);
            }
        }
        for (int i = 0; i < mMenu.size(); i++) {
            final MenuItem item = mMenu.getItem(i);
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedItemId(item.getItemId());
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        showLabels();
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        mListener = listener;
    }

    public void setLabelVisibilityMode(int mode) {
        mLabelMode = mode;
        showLabels();
    }

    public void setSelectedItemId(int itemId) {
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            if (item.getItemId() == itemId && i != mSelected && (mListener == null || mListener.onNavigationItemSelected(item))) {
                mSelected = i;
                showLabels();
            }
        }
    }

    /** In auto mode a bar of more than 3 items shows only the selected item's label. */
    private void showLabels() {
        for (int i = 0; i < mMenu.size(); i++) {
            TextView label = (TextView) getChildAt(i);
            // Every mode but LABELED acts as auto here, unlike the real bar's selected-only and
            // unlabeled modes.
            boolean shown = mLabelMode == LABEL_VISIBILITY_LABELED || mMenu.size() <= 3 || i == mSelected;
            label.setText(shown ? mMenu.getItem(i).getTitle() : null);
            label.setSelected(i == mSelected);
            label.setAlpha(i == mSelected ? 1f : 0.5f);
        }
    }
}
