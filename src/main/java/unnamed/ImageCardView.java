/*
 * Inflates and wires an image-only in-app message card. inflateView loads the image layout, stores
 * the image root, content root, image view and collapse button, and caps the image size from the
 * display config. For image-only messages it hides the image when there is no URL and binds the
 * image's click listener from the action map. The accessors return the stored views, so they are
 * null until inflateView runs.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.inappmessaging.display.internal.layout.FiamFrameLayout;
import com.google.firebase.inappmessaging.model.MessageType;

import cz.obrirel.sbrowser.R;

import java.util.HashMap;

public final class ImageCardView extends BaseCard {
    public FiamFrameLayout imageRoot;
    public ViewGroup contentRoot;
    public ImageView imageView;
    public Button collapseButton;

    @Override // unnamed.BaseCard
    public final View getContentRoot() {
        return this.contentRoot;
    }

    @Override // unnamed.BaseCard
    public final ImageView getImageView() {
        return this.imageView;
    }

    @Override // unnamed.BaseCard
    public final ViewGroup getImageRoot() {
        return this.imageRoot;
    }

    @Override // unnamed.BaseCard
    public final ViewTreeObserver.OnGlobalLayoutListener inflateView(
            HashMap map,
            DismissClickListener dismissClickListener) {

        // The layout is inflated with a null parent, so its root gets no layout params from a
        // container.
        View inflate = ((LayoutInflater) this.inflater).inflate(R.layout.image, (ViewGroup) null);
        this.imageRoot = (FiamFrameLayout) inflate.findViewById(R.id.image_root);
        this.contentRoot = (ViewGroup) inflate.findViewById(R.id.image_content_root);
        this.imageView = (ImageView) inflate.findViewById(R.id.image_view);
        this.collapseButton = (Button) inflate.findViewById(R.id.collapse_button);
        ImageDisplayConfig imageDisplayConfig = (ImageDisplayConfig) this.config;
        this.imageView.setMaxHeight(imageDisplayConfig.getMaxHeight());
        this.imageView.setMaxWidth(imageDisplayConfig.getMaxWidth());
        MessageModel messageModel = (MessageModel) this.message;
        // Other message types skip the visibility and click setup, which leaves the image view as
        // the layout defines it.
        if (messageModel.messageType.equals(MessageType.IMAGE_ONLY)) {
            ImageMessage imageMessage = (ImageMessage) messageModel;
            ImageView imageView = this.imageView;
            ImageInfo imageInfo = imageMessage.imageData;
            // Sets View.GONE (8) when the image data is missing or its URL is empty, otherwise
            // View.VISIBLE (0).
            imageView.setVisibility((imageInfo == null || TextUtils.isEmpty(imageInfo.url)) ? 8 : 0);
            // The listener is looked up by the message's action; if the key is absent, null is
            // passed.
            this.imageView.setOnClickListener((View.OnClickListener) map.get(imageMessage.action));
        }
        // The frame and the collapse button both dismiss through the same listener.
        this.imageRoot.setDismissListener(dismissClickListener);
        this.collapseButton.setOnClickListener(dismissClickListener);
        // Returns null, so this card supplies no global layout listener.
        return null;
    }

    public ImageCardView(ImageDisplayConfig imageDisplayConfig, LayoutInflater layoutInflater, MessageModel messageModel) {

        super(imageDisplayConfig, layoutInflater, messageModel);
    }
}
