/*
 * Builds and shows the update prompt with its changelog, and routes each of the three outcomes
 * through a public on*Clicked method to a private handler that calls UpdateManager. Update records
 * a postpone time and then opens the store page. The negative button and cancelling the dialog
 * both only record a postpone time, so the prompt can return once the configured interval passes.
 */
package cz.obrirel.sbrowser.update;

import android.content.Context;
import android.content.DialogInterface;

import cz.obrirel.sbrowser.R;

import java.util.List;

import androidx.appcompat.app.AlertDialog;

public class UpdateDialog {

	public static void onPostponeClicked(Context context, DialogInterface dialogInterface, int i) {
		UpdateDialog.handlePostpone(context, dialogInterface, i);
	}

	public static void onUpdateClicked(Context context, DialogInterface dialogInterface, int i) {
		UpdateDialog.handleUpdate(context, dialogInterface, i);
	}

	public static void onCancelClicked(Context context, DialogInterface dialogInterface) {
		UpdateDialog.handleCancel(context, dialogInterface);
	}

	private static void handleUpdate(Context context, DialogInterface dialogInterface, int i) {
		UpdateManager.getLatestVersion(context);
	}

	private static void handlePostpone(Context context, DialogInterface dialogInterface, int i) {
		UpdateManager.postpone(context);
	}

	private static void handleCancel(Context context, DialogInterface dialogInterface) {
		UpdateManager.postpone(context);
	}

	public static AlertDialog show(Context context, List<String> changes) {
		StringBuilder sb = new StringBuilder();
		// A null or empty list leaves the message empty, so the dialog shows just the title and
		// buttons.
		if (changes != null && !changes.isEmpty()) {
			sb.append(context.getString(R.string.update_app_changelog_title));

			String indent = context.getString(R.string.update_app_changelog_indent);
			for (String change : changes) {
				// Each entry is preceded by a blank line and the indent string from resources.
				sb.append("\n\n").append(indent).append(change);
			}
		}

		// Passing 0 as the theme makes the builder use the context's default alert dialog theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
		builder.setTitle(R.string.update_app_title);
		// dialog message
		builder.setMessage(sb.toString());
		builder = builder.setPositiveButton(R.string.update_app_update,
				(dialog, which) -> onUpdateClicked(context, dialog, which));
		builder.setNegativeButton(R.string.update_app_postpone,
				(dialog, which) -> onPostponeClicked(context, dialog, which));
		// cancel listener
		builder.setOnCancelListener(dialog -> onCancelClicked(context, dialog));
		return builder.show();
	}
}
