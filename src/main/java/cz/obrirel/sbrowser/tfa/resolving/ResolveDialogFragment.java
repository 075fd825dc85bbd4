/*
 * Builds a non-cancelable confirmation dialog for an incoming two-factor request from three
 * parcelables in the arguments: the request, the account and an optional map response.
 * onCreateDialog unpacks them, and createCustomView fills in the action sentence and a location
 * line. When a map link exists, it also loads the map image with Glide behind a progress spinner.
 * The builder sets no buttons of its own; the layout's positive and negative buttons call the base
 * class's onPositive or onNegative and then dismiss the dialog.
 */
package cz.obrirel.sbrowser.tfa.resolving;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.common.network.response.GetMapResponse;
import cz.obrirel.sbrowser.common.network.response.TfaRequest;
import cz.obrirel.sbrowser.model.TfaAccount;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.appcompat.app.AlertDialog;

public class ResolveDialogFragment extends BaseDialogFragment
{
	private static final String KEY_TFA_REQUEST = "tfa_request";
	private static final String KEY_TFA_ACCOUNT = "tfa_account";
	private static final String KEY_MAP_RESPONSE = "map_response";

	private View createCustomView(GetMapResponse mapResponse, TfaRequest tfaRequest, TfaAccount tfaAccount)
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_with_title, null);

		TextView txtAction = (TextView) view.findViewById(R.id.txt_action);
		setActionText(txtAction, tfaRequest, tfaAccount);

		TextView txtMap = (TextView) view.findViewById(R.id.txt_map);
		// show the default text with country
		txtMap.setText(getString(R.string.two_fa_push_notification_alert_request_with) + " " + tfaRequest.country);

		// if the mapResponse is not null
		if(mapResponse != null) {
			ImageView mapImage = (ImageView) view.findViewById(R.id.img_map);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_map);
			View lay_map = view.findViewById(R.id.lay_map);

			// The spinner's drawable is replaced with the material indeterminate circular one
			// before any load starts.
			progressBar.setIndeterminateDrawable(new IndeterminateCircularProgressDrawable(getContext()));

			String mapLink = mapResponse.mapLink;

			// With a null or empty link, no load starts and nothing here hides the progress bar or
			// the map layout.
			if(!TextUtils.isEmpty(mapLink)) {
				// The map image is never written to Glide's disk cache, but it may still come from
				// the memory cache.
				RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false);

				// Glide.with needs a context, so a fragment with no context skips the load and
				// leaves the map area as the layout sets it.
				if(getContext() != null) {
					RequestManager glide = Glide.with(getContext());
					// The options are set as the manager's defaults before load, so this request
					// picks them up.
					glide.applyDefaultRequestOptions(options);

					RequestBuilder<Drawable> requestBuilder = glide.load(mapLink);

					requestBuilder
							.into(new CustomTarget<Drawable>() {
								@Override
								public void onLoadCleared(Drawable placeholder) {
									progressBar.setVisibility(View.GONE);
									mapImage.setVisibility(View.VISIBLE);
									lay_map.setVisibility(View.GONE);
								}

								@Override
								public void onLoadFailed(Drawable errorDrawable) {
									// A failed load hides the progress bar and the whole map
									// layout.
									progressBar.setVisibility(View.GONE);
									lay_map.setVisibility(View.GONE);
								}

								// A successful load hides the spinner and shows the image, and the
								// map layout stays visible.
								@Override
								public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
									progressBar.setVisibility(View.GONE);
									mapImage.setImageDrawable(resource);
									mapImage.setVisibility(View.VISIBLE);
								}
							});
				}
			}

			// When a map response exists, its place name replaces the country text set above, even
			// if the map link was empty.
			txtMap.setText(getString(R.string.two_fa_push_notification_alert_request_with) + " " + mapResponse.placeName);
		}

		TextView txtBtnPositive = view.findViewById(R.id.txt_btn_positive);

        // The custom layout holds the dialog's only buttons, because the builder below sets none.
        view.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				positiveClick(view);
			}
		});

		TextView txtBtnNegative = view.findViewById(R.id.txt_btn_negative);
		view.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				negativeClick(view);
			}
		});

		return view;
	}

	/**
	 * The base class callback runs first, then the dialog closes.
	 */
	private void positiveClick(View view) {
		onPositive();
		dismiss();
	}

	private void negativeClick(View view) {
		onNegative();
		dismiss();
	}

	/**
	 * "new_device" and "unpair" name both the account and the device, while "login" names only the
	 * account. Any other action leaves the text empty.
	 */
	private void setActionText(TextView txtAction, TfaRequest tfaRequest, TfaAccount tfaAccount)
	{
		String actionString = "";
		String deviceName = tfaRequest.params.deviceName;
		String userName = tfaAccount.getName();

		switch (tfaRequest.action)
		{
			case "new_device":
				actionString = getString(R.string.two_fa_push_notification_alert_action_pair_2, userName, deviceName);
				break;
			case "login":
				actionString = getString(R.string.two_fa_push_notification_alert_action_login, userName);
				break;
			case "unpair":
				actionString = getString(R.string.two_fa_push_notification_alert_action_unpair_2, userName, deviceName);
				break;
		}

		txtAction.setText(actionString);
	}

	/**
	 * mapResponse may be null, and createCustomView then shows only the country line with no map
	 * load.
	 */
	public static void showDialog(FragmentManager fm, TfaRequest tfaRequest, TfaAccount tfaAccount, GetMapResponse mapResponse, String tag)
	{
		Bundle bundle = BaseDialogFragment.createBundleWithTag(tag);
		bundle.putParcelable(KEY_TFA_REQUEST, tfaRequest);
		bundle.putParcelable(KEY_TFA_ACCOUNT, tfaAccount);
		bundle.putParcelable(KEY_MAP_RESPONSE, mapResponse);

		ResolveDialogFragment df = new ResolveDialogFragment();
		df.setArguments(bundle);
		df.show(fm, tag);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Turned off on both the fragment and the builder, so the dialog closes only through its
		// two buttons.
		setCancelable(false);

		TfaRequest tfaRequest = getArguments().getParcelable(KEY_TFA_REQUEST);
		TfaAccount tfaAccount = getArguments().getParcelable(KEY_TFA_ACCOUNT);

		GetMapResponse mapResponse = getArguments().getParcelable(KEY_MAP_RESPONSE);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
		builder.setCancelable(false);

		return builder
				.setView(createCustomView(mapResponse, tfaRequest, tfaAccount))
				.create();
	}
}
