/*
 * A FrameLayout that holds no state and adds no methods of its own. Each of its three constructors
 * runs init, and init only inflates the address_bar_unpacked layout.
 */
package cz.obrirel.sbrowser.actionbar.addressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;

public class AddressBarUnpacked extends FrameLayout {

    public AddressBarUnpacked(Context context) {
        super(context);
        init(context);
    }

    public AddressBarUnpacked(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressBarUnpacked(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, the inflated views become children of this view directly.
        LayoutInflater.from(context).inflate(R.layout.address_bar_unpacked, this, true);
    }
}
