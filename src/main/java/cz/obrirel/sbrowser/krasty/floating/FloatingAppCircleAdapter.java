/*
 * Supplies the ring's items from the AppReference.SEZNAM_APPS_CIRCLE array. Each app gets a plain
 * icon view, except email, which gets an inflated item with an unread counter. The email view is
 * kept so refreshEmailItem can update its badge. It is called here and by the ring on each show,
 * and uses the stored unread count, account state and notification settings.
 */
package cz.obrirel.sbrowser.krasty.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.circleview.CircleBaseAdapter;
import cz.obrirel.sbrowser.helper.AppReference;
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;

/**
 * Adapter of app circle items
 *
 */
public class FloatingAppCircleAdapter extends CircleBaseAdapter {

    private Context context;
    private NotificationPreferenceManager manager;
    private PersistentConfig config;

    /**
     * Holds the email view built most recently, and is null until getView builds one, so
     * refreshEmailItem does nothing before that.
     */
    private View emailItem = null;

    public FloatingAppCircleAdapter(Context context) {
        this.context = context;
        this.config = PersistentConfig.getInstance(context);
        this.manager = new NotificationPreferenceManager(context);
    }

    @Override
    public int getCount() {
        return AppReference.SEZNAM_APPS_CIRCLE.length;
    }

    @Override
    public View getView(int position) {
        AppReference service = AppReference.SEZNAM_APPS_CIRCLE[position];

        // Each call inflates a fresh email view and replaces the stored one, so only the latest
        // view is refreshed.
        if (service == AppReference.SEZNAM_EMAIL) {
            emailItem = LayoutInflater.from(context).inflate(R.layout.app_circle_item, null);
            refreshEmailItem();
            return emailItem;
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(service.iconResId);
            imageView.setContentDescription(service.label);
            return imageView;
        }
    }

    @Override
    public Object getItem(int position) {
        return AppReference.SEZNAM_APPS_CIRCLE[position];
    }

    public void refreshEmailItem() {
        if (emailItem == null) {
            return;
        }

        ImageView icon = emailItem.findViewById(R.id.icon);
        TextView counter = emailItem.findViewById(R.id.indicator);

        icon.setImageResource(AppReference.SEZNAM_EMAIL.iconResId);
        icon.setContentDescription(AppReference.SEZNAM_EMAIL.label);

        int unreadCount = config.getUnreadEmailCount();
        // The badge needs an account, email notifications switched on and a count above zero.
        // Counts over 999 are capped, so 1500 shows as 999.
        if (SynchroAccount.isAccount() && manager.getNotificationState().getEmail() && unreadCount > 0) {
            unreadCount = unreadCount > 999 ? 999 : unreadCount;
            counter.setText(String.valueOf(unreadCount));
            counter.setVisibility(View.VISIBLE);

            int padding = context.getResources().getDimensionPixelSize(R.dimen.email_indicator_padding);
            // Top and right padding shrink the icon away from those edges while the counter is
            // shown, and the else branch resets the padding to zero.
            icon.setPadding(0, padding, padding, 0);
        } else {
            counter.setText("");
            counter.setVisibility(View.GONE);
            icon.setPadding(0, 0, 0, 0);
        }
    }
}
