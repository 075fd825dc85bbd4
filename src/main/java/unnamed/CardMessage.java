/*
 * Card-type in-app message holding two text blocks, two images, two buttons and an action string.
 * The constructor fixes the message type to MessageType.CARD and passes the camera session to the
 * InAppMessage base. equals first rejects on a differing hashCode, then compares the optional
 * parts with null tolerance and the required ones directly. hashCode and equals both dereference
 * primaryText, primaryButton and action, so those three must be non-null.
 */
package unnamed;

import com.google.firebase.inappmessaging.model.MessageType;

public final class CardMessage extends InAppMessage {
    public final String action;
    public final ImageData image;
    public final TextElement primaryText;
    public final ButtonElement primaryButton;
    public final ButtonElement secondaryButton;
    public final ImageData secondaryImage;
    public final TextElement secondaryText;

    public CardMessage(CameraSession cameraSession, TextElement primaryText, TextElement secondaryText, ImageData image, ImageData secondaryImage, String action, ButtonElement primaryButton, ButtonElement secondaryButton) {
        super(cameraSession, MessageType.CARD);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.image = image;
        this.secondaryImage = secondaryImage;
        this.action = action;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public final ImageData getImage() {
        return this.image;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof CardMessage)) {
            return false;
        } else {
            CardMessage otherCard = (CardMessage) other;
            ImageData otherSecondaryImage = otherCard.secondaryImage;
            ImageData otherImage = otherCard.image;
            ButtonElement otherSecondaryButton = otherCard.secondaryButton;
            TextElement otherSecondaryText = otherCard.secondaryText;
            // A differing hash already proves the cards unequal, so the field checks are skipped;
            // equal hashes still need the full comparison below.
            if (this.hashCode() != otherCard.hashCode()) {
                return false;
            } else {
                // Secondary text, secondary button and both images may be null; null matches only
                // null, and otherwise their equals decides.
                if (this.secondaryText == null && otherSecondaryText != null || this.secondaryText != null && !this.secondaryText.equals(otherSecondaryText)) {
                    return false;
                }

                if (this.secondaryButton == null && otherSecondaryButton != null || this.secondaryButton != null && !this.secondaryButton.equals(otherSecondaryButton)) {
                    return false;
                } else if (this.image == null && otherImage != null || this.image != null && !this.image.equals(otherImage)) {
                    return false;
                } else if (this.secondaryImage == null && otherSecondaryImage != null || this.secondaryImage != null && !this.secondaryImage.equals(otherSecondaryImage)) {
                    return false;
                } else if (!this.primaryText.equals(otherCard.primaryText)) {
                    return false;
                } else if (!this.primaryButton.equals(otherCard.primaryButton)) {
                    return false;
                } else {
                    return this.action.equals(otherCard.action);
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        int secondaryImageHash = 0;
        int secondaryTextHash;
        if (this.secondaryText != null) {
            secondaryTextHash = this.secondaryText.hashCode();
        } else {
            secondaryTextHash = 0;
        }

        int secondaryButtonHash;
        if (this.secondaryButton != null) {
            secondaryButtonHash = this.secondaryButton.hashCode();
        } else {
            secondaryButtonHash = 0;
        }

        int imageHash;
        if (this.image != null) {
            // Images enter the hash through their data field, not through ImageData.hashCode.
            imageHash = this.image.data.hashCode();
        } else {
            imageHash = 0;
        }

        if (this.secondaryImage != null) {
            secondaryImageHash = this.secondaryImage.data.hashCode();
        }

        // The part hashes are summed, so a null optional part adds 0 and the order of the parts
        // has no effect. For example, two cards whose text hashes are swapped between primary and
        // secondary get the same sum, and equals has to tell them apart.
        return secondaryTextHash + this.primaryText.hashCode() + this.action.hashCode() + this.primaryButton.hashCode() + secondaryButtonHash + imageHash + secondaryImageHash;
    }
}
