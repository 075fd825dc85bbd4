package cz.obrirel.sbrowser.update;

import android.content.Context;
import android.content.DialogInterface;

import cz.obrirel.sbrowser.R;

import java.util.List;

import unnamed.AppDialog;
import unnamed.CancelListener;
import unnamed.DialogClickListener;
import unnamed.StringBuilderHelper;
import unnamed.cp6;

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

	public static AppDialog show(Context context, List<String> changes) {
		StringBuilder sb = new StringBuilder();
		if (changes != null && !changes.isEmpty()) {
			sb.append(context.getString(R.string.update_app_changelog_title));

			String indent = context.getString(R.string.update_app_changelog_indent);
			for (String change : changes) {
				StringBuilderHelper.appendJoined(sb, "\n\n", indent, change);
			}
		}

		cp6 builder = new cp6(context, 0);
		builder.y(R.string.update_app_title);
		// dialog message
		builder.a.f = sb.toString();
		builder = builder.v(R.string.update_app_update,
				new DialogClickListener(context, 1));
		builder.t(R.string.update_app_postpone,
				new DialogClickListener(context, 2));
		// cancel listener
		builder.a.n = new CancelListener(context, 8);
		return builder.l();
	}
}
