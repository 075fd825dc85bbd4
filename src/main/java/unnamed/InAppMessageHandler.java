/*
 * Contract to show an in-app message or a preview by id, and to dismiss the current one.
 */
package unnamed;

public interface InAppMessageHandler {
    void dismissCurrentInAppMessage();

    Object displayMessage(InAppMessage inAppMessage, ResumeCallback callback);

    Object displayPreviewMessage(String messageId, ResumeCallback callback);
}
