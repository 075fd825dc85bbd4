package cz.obrirel.sbrowser.specialcontent.speednavigation.quircle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The icon view of favourites and speed-dial items. Icons may arrive as SVG pictures
 * (PictureDrawable), which draw only on a software layer.
 */
public class SvgImageView extends AppCompatImageView {

    public SvgImageView(Context context) {
        this(context, null);
    }

    public SvgImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
