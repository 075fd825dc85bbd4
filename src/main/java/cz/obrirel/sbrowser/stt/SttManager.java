/*
 * Wraps the platform SpeechRecognizer by creating one per instance, starting Czech web-search
 * recognition with partial results, and relaying RecognitionListener callbacks to a single
 * SttListener in simpler form. Results are reduced to the first hypothesis, trimmed. Speech
 * timeout and no-match become an empty result rather than an error, while the other listed errors
 * pass through as codes. Callbacks that arrive while no listener is set are dropped.
 */
package cz.obrirel.sbrowser.stt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import java.util.List;

public class SttManager implements RecognitionListener {

	private SpeechRecognizer speechRecognizer = null;
	private SttListener listener = null;

	private SttManager(Context context) {
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
		speechRecognizer.setRecognitionListener(this);
	}

	/**
	 * Returns null instead of throwing when no recognition service exists, so callers must check
	 * the result.
	 */
	public static SttManager getInstance(Context context) {
		return isAvailable(context) ? new SttManager(context) : null;
	}

	public static boolean isAvailable(Context context) {
		return SpeechRecognizer.isRecognitionAvailable(context);
	}

	/**
	 * cancel stops the session and discards pending results, then the recognizer is released.
	 */
	public void abortRecording(Context context) {
		speechRecognizer.cancel();
		destroy(context);
	}

	public void destroy(Context context) {
		speechRecognizer.destroy();
	}

	@Override
	public void onBeginningOfSpeech() {
		if(listener != null) {
			listener.onSttBeginningOfSpeech();
		}
	}

	@Override
	public void onBufferReceived(byte[] buffer) {}

	@Override
	public void onEndOfSpeech() {
		if(listener != null) {
			listener.onSttEndOfSpeech();
		}
	}

	@Override
	public void onError(int error) {
		if(listener != null) {
			// Error codes not listed here reach no listener method.
			switch(error) {
				case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				case SpeechRecognizer.ERROR_SERVER:
				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				case SpeechRecognizer.ERROR_NETWORK:
				case SpeechRecognizer.ERROR_AUDIO:
				case SpeechRecognizer.ERROR_CLIENT:
				case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
					listener.onSttError(error);
					break;
				// These count as "nothing was said" and are reported as an empty result rather
				// than a failure.
				case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				case SpeechRecognizer.ERROR_NO_MATCH:
					listener.onSttResult("");
					break;
			}
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {}

	@Override
	public void onPartialResults(Bundle partialResults) {
		if(listener != null) {
			String partial = "";
			// Only a non-empty first hypothesis is forwarded, so a blank partial never clears text
			// already shown.
			if(partialResults != null) {
				List<String> data = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if(data != null && !data.isEmpty()) {
					partial = data.get(0).trim();
				}
			}
			if(!TextUtils.isEmpty(partial)) listener.onSttPartialResult(partial);
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		if(listener != null) {
			listener.onSttReadyForSpeech();
		}
	}

	@Override
	public void onResults(Bundle results) {
		if(listener != null) {
			String data = "";
			if(results != null) {
				List<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if(list != null && !list.isEmpty()) {
					// The first entry is the top hypothesis. A missing bundle or list still
					// produces a callback, with an empty result.
					data = list.get(0).trim();
				}
			}
			listener.onSttResult(data);
		}
	}

	@Override
	public void onRmsChanged(float rmsdB) {}

	public void setSttListener(SttListener listener) {
		this.listener = listener;
	}

	public void startRecording() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Czech is requested, but with EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE false, results in
		// other languages are not excluded.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "cs-CZ");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "cs-CZ");
		intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, false);
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

		// Identifies this app's package as the caller of the recognition request.
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "cz.obrirel.sbrowser");
		speechRecognizer.startListening(intent);
	}

	public interface SttListener {
		void onSttBeginningOfSpeech();
		void onSttEndOfSpeech();
		void onSttPartialResult(String partial);
		void onSttReadyForSpeech();
		void onSttResult(String data);
		void onSttError(int error);
	}

}
