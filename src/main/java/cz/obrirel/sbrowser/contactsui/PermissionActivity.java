/*
 * Base activity that obtains the read-contacts, write-contacts and read-sync-settings runtime
 * permissions before calling doSomethingWithThePermission, which subclasses override.
 * askForPermissions is the entry point. If an earlier result marked the permissions as permanently
 * denied and they are still not granted, it shows a dialog that opens the app's system settings
 * when dismissed. Otherwise it requests the permissions directly, or after an explanation dialog
 * when the system reports that a rationale is due. onRequestPermissionsResult counts grants and
 * permanent denials to choose between the callback and the settings dialog. The context field is
 * assigned in onCreate, so every check depends on onCreate having run.
 */
package cz.obrirel.sbrowser.contactsui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import cz.obrirel.sbrowser.LoginResultActivity;
import cz.obrirel.sbrowser.R;

public class PermissionActivity extends LoginResultActivity {

  private static final int PERMISSIONS_REQUEST_CONTACTS = 100;
  private static final String PERMISSION_CONTACTS_READ = android.Manifest.permission.READ_CONTACTS;
  private static final String PERMISSION_CONTACTS_WRITE = android.Manifest.permission.WRITE_CONTACTS;
  private static final String PERMISSION_CONTACTS_SYNC = android.Manifest.permission.READ_SYNC_SETTINGS;

  /**
   * Set only by the permission result handler and cleared by the next askForPermissions once all
   * three permissions are granted. It is kept in memory only, so it resets when the activity is
   * recreated.
   */
  private boolean isPermissionContactsDeniedForever = false;
  private Context context;
  /**
   * All three permissions must be granted here, unlike the result handler, which accepts two.
   */
  private boolean isPermissionContactsGranted() {
    return (ContextCompat.checkSelfPermission(context, PERMISSION_CONTACTS_READ) == PackageManager.PERMISSION_GRANTED)
            && (ContextCompat.checkSelfPermission(context, PERMISSION_CONTACTS_WRITE) == PackageManager.PERMISSION_GRANTED)
            && (ContextCompat.checkSelfPermission(context, PERMISSION_CONTACTS_SYNC) == PackageManager.PERMISSION_GRANTED);
  }

  public void askForPermissions() {
    // The permanent-denial check runs first, so a user who chose not to be asked again is sent to
    // the settings dialog instead of getting a request that returns at once.
    permissonContactsDeniedForeverCheck();

  }

  private void permissonContactsCheck() {
    if (!isPermissionContactsGranted()) {
      if (!shouldShowRequestPermissionRationale(PERMISSION_CONTACTS_READ) &&
              !shouldShowRequestPermissionRationale(PERMISSION_CONTACTS_WRITE) &&
              !shouldShowRequestPermissionRationale(PERMISSION_CONTACTS_SYNC)) {
        // No explanation needed, we can request the permission.
        requestPermissions(new String[]{PERMISSION_CONTACTS_READ, PERMISSION_CONTACTS_WRITE, PERMISSION_CONTACTS_SYNC},
                PERMISSIONS_REQUEST_CONTACTS);
      } else {
        // Show an explanation to the user *asynchronously* -- don't block
        // this thread waiting for the user's response! After the user
        // sees the explanation, try again to request the permission.

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle("Přístup ke kontaktům");
        builder.setMessage("Pro zálohu či obnovu kontaktů je potřeba aplikaci povolit přístup ke kontaktům.");
        builder.setCancelable(true);
        builder.setPositiveButton((R.string.ok),
                (dialog, id) -> dialog.dismiss());

        // The request is tied to dismissal rather than to the OK button, so it is issued whether
        // the dialog closes through OK, the back button or an outside tap.
        builder.setOnDismissListener(dialog -> {
          requestPermissions(new String[]{PERMISSION_CONTACTS_READ, PERMISSION_CONTACTS_WRITE, PERMISSION_CONTACTS_SYNC},
                  PERMISSIONS_REQUEST_CONTACTS);
        });

        builder.show();

      }
    } else {
      doSomethingWithThePermission();
    }
  }

  private void permissonContactsDeniedForeverCheck() {
    if (isPermissionContactsGranted()) {
      isPermissionContactsDeniedForever = false;
    }
    if (!isPermissionContactsDeniedForever) {
      permissonContactsCheck();
    } else {
      showDeniedForever();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    switch (requestCode) {
      case PERMISSIONS_REQUEST_CONTACTS: {
        // The system reports a denial with no rationale to show as a permanent denial. For
        // example, read and write granted with sync denied gives two grants and proceeds, whereas
        // only read granted with write permanently denied gives one grant and one permanent denial
        // and leads to the settings dialog.
        int contactPermissionsGranted = 0;
        int contactPermissionsDeniedForever = 0;
        for (int i = 0; i < permissions.length; i++) {
          String permission = permissions[i];
          if (PERMISSION_CONTACTS_READ.equals(permission)) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              contactPermissionsGranted++;
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
                    !shouldShowRequestPermissionRationale(permission)) {
              contactPermissionsDeniedForever++;
            }
          } else if (PERMISSION_CONTACTS_WRITE.equals(permission)) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              contactPermissionsGranted++;
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
                    !shouldShowRequestPermissionRationale(permission)) {
              contactPermissionsDeniedForever++;
            }
          } else if (PERMISSION_CONTACTS_SYNC.equals(permission)) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              contactPermissionsGranted++;
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
                    !shouldShowRequestPermissionRationale(permission)) {
              contactPermissionsDeniedForever++;
            }
          }
        }
        if (contactPermissionsGranted >= 2) { // two of the three permissions are enough
          doSomethingWithThePermission();
        } else if(contactPermissionsDeniedForever != 0) {
          isPermissionContactsDeniedForever = true;
          showDeniedForever();
        }
      }
    }
  }

  /**
   * Like the rationale dialog, this acts on any dismissal, so closing it by any route opens the
   * settings screen.
   */
  private void showDeniedForever() {
    // Permission denied forever
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.setTitle("Přístup ke kontaktům");
    builder.setMessage("Pro zálohu či obnovu kontaktů je potřeba aplikaci povolit přístup ke kontaktům. Povolte ho prosím v nastavení aplikace.");
    builder.setCancelable(true);
    builder.setPositiveButton((R.string.ok), (dialog, id) -> {
      dialog.dismiss();
    });

    builder.setOnDismissListener(dialog -> {
      // The package URI opens this app's own details page in system settings.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.parse("package:" + context.getPackageName()));
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a separate task from this activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    });

    builder.show();
  }

  /**
   * Implement this in your extended activity to do something with the granted permission.
   * Example: call a restricted method
   */
  public void doSomethingWithThePermission() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The permission checks and dialogs use this field, so they must not run before onCreate.
    context = this;
  }
}
