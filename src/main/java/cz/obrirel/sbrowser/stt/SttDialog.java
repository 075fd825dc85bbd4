/*
 * A full-screen dialog that runs a speech recognition session and hands its listener either the
 * recognized text or a page address for a spoken service alias. Calling show starts recording, and
 * the SttManager callbacks then move the UI through waiting, listening (stop controls active,
 * pulsing circles while speech is heard), translating (loader) and dismissal. Every exit path
 * (result, error, cancel, stop tap) calls dismiss, and the dismiss listener destroys the
 * recognizer. Each dialog builds its own SttManager and registers itself as that manager's only
 * listener.
 */
package cz.obrirel.sbrowser.stt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.helper.AppReference;
import cz.obrirel.sbrowser.helper.EndAnimationListenerAdapter;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;

public class SttDialog extends Dialog implements SttManager.SttListener {

	private final Context context;
	private final SttManager sttManager;
	private final ImageView sttLogo;
	private final ImageView sttLoader;
	private final ImageView animCircle1;
	private final ImageView animCircle2;
	private final TextView sttStatus;
	private final TextView stopBtn;

	private final SttDialogListener listener;

	private boolean animRunning = false;
	private boolean loaderAnimRunning = false;

	/**
	 * Throws IllegalStateException when recognition isn't available on the device;
	 * SttManager.isAvailable reports this beforehand.
	 */
	public SttDialog(Context context, SttDialogListener listener) {
		super(context, R.style.SttDialog);
		this.context = context;
		this.listener = listener;
		this.sttManager = SttManager.getInstance(context);
		if(sttManager == null) {
			throw new IllegalStateException("Speech recognition not available");
		}
		// Registered before any recording starts, so no recognizer callback is lost.
		this.sttManager.setSttListener(this);

		View v = LayoutInflater.from(context).inflate(R.layout.stt_dialog, null);
		setContentView(v);
		sttLogo = v.findViewById(R.id.stt_logo);
		sttLoader = v.findViewById(R.id.stt_loader);
		sttStatus = v.findViewById(R.id.stt_status);
		animCircle1 = v.findViewById(R.id.stt_anim_circle_1);
		animCircle2 = v.findViewById(R.id.stt_anim_circle_2);
		stopBtn = v.findViewById(R.id.stt_stop);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Cancel (back key or outside tap) aborts recording and plays the cancel sound, then
		// dismisses. Every dismissal, including that one, goes through handleDismiss and destroys
		// the recognizer.
		setOnCancelListener(dialog -> handleCancel(context, dialog));
		setOnDismissListener(dialog -> handleDismiss(context, dialog));
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		Analytics.logEvent(AnalyticsEvent.STT_START);

		// Clears handlers left from an earlier session and hides the stop button until
		// onSttReadyForSpeech, so the user can't abort before the recognizer is listening.
		sttLogo.setOnClickListener(null);
		stopBtn.setOnClickListener(null);
		sttStatus.setText(R.string.wait);
		stopBtn.setVisibility(View.INVISIBLE);
		startRecording();
	}

	@Override
	public void onSttBeginningOfSpeech() {
		startAnim();
	}

	@Override
	public void onSttEndOfSpeech() {
		// Once speech ends, the pulse gives way to the loader and the stop controls are removed
		// (GONE rather than INVISIBLE), so no abort is offered while the result is awaited.
		sttStatus.setText(R.string.speed_dial_stt_translating);
		stopAnim();
		startLoader();
		sttLogo.setOnClickListener(null);
		stopBtn.setOnClickListener(null);
		stopBtn.setVisibility(View.GONE);
	}

	@Override
	public void onSttError(int error) {
		// Every error code SttManager forwards is shown as a connection error. Speech timeout and
		// no-match arrive through onSttResult instead.
		Utils.playSound(context, R.raw.stt_cancel);
		Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
		dismiss();
	}

	@Override
	public void onSttPartialResult(String partial) {
		sttStatus.setText(partial);
	}

	@Override
	public void onSttReadyForSpeech() {
		sttStatus.setText(R.string.speed_dial_stt_listening);
		// Both the logo and the stop button abort from here on.
		sttLogo.setOnClickListener(stopBtnListener);
		stopBtn.setOnClickListener(stopBtnListener);
		stopBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSttResult(String result) {
		// Dismissed first, so the recognizer is destroyed before anything is published. Matching
		// below runs on a trimmed, lower-cased copy, while unmatched input is published as
		// received.
		dismiss();

		// SttManager reports speech timeout and no-match as an empty result, which ends quietly
		// with only the cancel sound.
		if (TextUtils.isEmpty(result)) {
			Utils.playSound(context, R.raw.stt_cancel);
			return;
		}

		//Hlasové aliasy služeb se převádějí na jejich adresy
		final String internalLink = result.trim().toLowerCase();

		// String.matches must match the whole phrase. For example, "Homepage " becomes "homepage"
		// and opens the home page, but "homepage news" falls through. Checks run in order, and the
		// first hit wins.
		if(internalLink.matches("portal|portal\\.example|portal example|domů|homepage")) {
			publish(SeznamSoftware.getHomePageUrl(context));
			return;
		}

		if(internalLink.matches("email|email\\.example|email example|portal email|email portal|email od portalu")) {
			publish(AppReference.SEZNAM_EMAIL.url);
			return;
		}

		if(internalLink.matches("novinky|novinky\\.example|novinky example")) {
			publish(AppReference.SEZNAM_NOVINKY.url);
			return;
		}

		if(internalLink.matches("zprávy|portal zprávy|zprávy od portalu")) {
			publish("https://www.portal.example/zpravy");
			return;
		}

		if(internalLink.matches("super|super\\.example|super example")) {
			publish(AppReference.SEZNAM_SUPER.url);
			return;
		}

		if(internalLink.matches("sport|sport\\.example|sport example")) {
			publish(AppReference.SEZNAM_SPORT.url);
			return;
		}

		if(internalLink.matches("mapy|mapy\\.example|mapy example|portal mapy|mapy portal|mapy od portalu")) {
			publish(AppReference.SEZNAM_MAPY.url);
			return;
		}

		if(internalLink.matches("stream|stream\\.example|stream example")) {
			publish(AppReference.SEZNAM_STREAM.url);
			return;
		}

		//Ostatní text se předá beze změny
		publish(result);
	}

	/**
	 * Aborting cancels and destroys the recognizer. The dismiss that follows also fires
	 * handleDismiss, so destroy runs on this path as well.
	 */
	private void handleCancel(Context context, DialogInterface dialogInterface) {
		sttManager.abortRecording(context);
		Utils.playSound(this.context, R.raw.stt_cancel);
		dismiss();
	}

	private void handleDismiss(Context context, DialogInterface dialogInterface) {
		sttManager.destroy(context);
	}

	/**
	 * This guard drops a delayed start that fires after stopAnim has cleared the flag.
	 */
	private void runCircle2Start() {
		if(!animRunning) return;

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.stt_anim_circle_2);
		anim.setAnimationListener(new EndAnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!animRunning) return;
				startAnim2();
			}
		});
		animCircle2.setVisibility(View.VISIBLE);
		animCircle2.startAnimation(anim);
	}

	private void publish(String url) {
		if(listener != null) {
			listener.onSttText(url);
		}
	}

	/**
	 * stopAnim resets both circles and clears the flag before it is raised again for the new
	 * pulse.
	 */
	private void startAnim() {
		stopAnim();
		animRunning = true;
		startAnim1();
		startAnim2();
	}

	/**
	 * Restarts itself at each end until animRunning is false. stopAnim clears the flag before
	 * clearAnimation, so an end callback fired then stops the chain.
	 */
	private void startAnim1() {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.stt_anim_circle_1);
		anim.setAnimationListener(new EndAnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!animRunning) return;
				startAnim1();
			}
		});
		animCircle1.startAnimation(anim);
	}

	/**
	 * Circle 2 stays hidden for 500 ms after each cycle, then runCircle2Start shows and animates
	 * it again, which offsets its rhythm from circle 1.
	 */
	private void startAnim2() {
		animCircle2.setVisibility(View.INVISIBLE);
		new Handler(Looper.getMainLooper()).postDelayed(this::runCircle2Start, 500);
	}

	/**
	 * Same pattern as startAnim: reset first, then raise loaderAnimRunning so the self-restarting
	 * loop in startLoaderAnim keeps going.
	 */
	private void startLoader() {
		stopLoaderAnim();
		loaderAnimRunning = true;
		startLoaderAnim();
	}

	private void startLoaderAnim() {
		sttLoader.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.stt_anim_loader);
		anim.setAnimationListener(new EndAnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!loaderAnimRunning) return;
				startLoaderAnim();
			}
		});
		sttLoader.startAnimation(anim);
	}

	private void startRecording() {
		this.sttManager.startRecording();
	}

	private void stopAnim() {
		animRunning = false;
		animCircle1.clearAnimation();
		animCircle2.clearAnimation();
		animCircle1.setVisibility(View.INVISIBLE);
		animCircle2.setVisibility(View.INVISIBLE);
	}

	private void stopLoaderAnim() {
		loaderAnimRunning = false;
		sttLoader.clearAnimation();
		sttLoader.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shared by the logo and the stop button. It unhooks itself from both so a second tap can't
	 * abort again, then dismisses without the cancel sound that handleCancel plays.
	 */
	private final View.OnClickListener stopBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sttManager.abortRecording(context);
			sttLogo.setOnClickListener(null);
			stopBtn.setOnClickListener(null);
			dismiss();
		}
	};

	/**
	 * Receives either a mapped service address or the recognized text exactly as spoken.
	 */
	public interface SttDialogListener {
		public void onSttText(String text);
	}

}
