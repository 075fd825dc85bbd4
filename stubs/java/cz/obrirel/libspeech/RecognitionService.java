// Stand-in for the maker's speech library (cz.obrirel.libspeech), which no registry serves: the
// bound service that listens for the keyword and a spoken command, here on Android's
// SpeechRecognizer, and reports to the app by broadcast.
package cz.obrirel.libspeech;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import cz.obrirel.libspeech.utils.RegexSkillMap;

/**
 * Recognises one utterance per {@link #startListening()}. An utterance that starts with the
 * keyword ("seznam") is reported as {@link RCServiceEnum#Keyword} and the rest of it is taken as
 * the command. A command that the skill map matches is reported as {@link RCServiceEnum#Service}
 * with the skill code ("RCActionKey") and the pattern's groups ("RCDataKey"); any other command as
 * {@link RCServiceEnum#NoMatch} with its text; a recogniser failure as {@link RCServiceEnum#Error}
 * with SpeechRecognizer's error code and its name. Broadcasts carry the action
 * {@code RecognitionService.class.getCanonicalName()} and go to the app's own package only.
 */
public class RecognitionService extends Service {

    public static final String KEYWORD = "seznam";
    public static final String CALLBACK_TYPE_KEY = "RCCallbackTypeKey";
    public static final String ACTION_KEY = "RCActionKey";
    public static final String DATA_KEY = "RCDataKey";

    public enum RCServiceEnum {
        Keyword, NoMatch, Error, Service;

        /** The value of the given ordinal, or Error for an unknown one. */
        public static RCServiceEnum ordinalOf(int ordinal) {
            RCServiceEnum[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : Error;
        }
    }

    public class RCServiceBinder extends Binder {
        public RecognitionService getService() {
            return RecognitionService.this;
        }
    }

    private final IBinder binder = new RCServiceBinder();
    private SpeechRecognizer commandRecognizer;
    private SpeechRecognizer resultRecognizer;
    private RegexSkillMap skillMap;
    private boolean allowGoogle = true;

    @Override
    public IBinder onBind(Intent intent) {
        allowGoogle = intent == null || intent.getBooleanExtra("RCAllowGoogle", true);
        return binder;
    }

    @Override
    public void onDestroy() {
        if (commandRecognizer != null) commandRecognizer.destroy();
        if (resultRecognizer != null) resultRecognizer.destroy();
        super.onDestroy();
    }

    /** The patterns that spoken commands are matched against. */
    public void setSkillMap(RegexSkillMap skillMap) {
        this.skillMap = skillMap;
    }

    /** Listens for one command and reports it by broadcast. */
    public void startListening() {
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            broadcast(RCServiceEnum.Error, SpeechRecognizer.ERROR_CLIENT, "recognition not available");
            return;
        }
        if (commandRecognizer == null) {
            commandRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            commandRecognizer.setRecognitionListener(new CommandListener());
        }
        commandRecognizer.startListening(recognizerIntent(false));
    }

    /** Runs the recogniser with the caller's own listener (partial results when asked). */
    public void startGoogleListeningForResults(RecognitionListener listener, boolean partialResults) {
        if (!allowGoogle) return;
        if (resultRecognizer == null) {
            resultRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        }
        resultRecognizer.setRecognitionListener(listener);
        resultRecognizer.startListening(recognizerIntent(partialResults));
    }

    /** Stops listening; with getResults the words heard so far are still delivered. */
    public void stopGoogleListeningForResults(boolean getResults) {
        if (resultRecognizer == null) return;
        if (getResults) resultRecognizer.stopListening();
        else resultRecognizer.cancel();
    }

    public void cancelGoogleListeningForResults() {
        if (resultRecognizer != null) resultRecognizer.cancel();
    }

    /** Reports one recognised utterance: the keyword first if it starts with it, then the command. */
    void onUtterance(String text) {
        String command = text.trim();
        String lower = command.toLowerCase();
        if (lower.startsWith(KEYWORD)) {
            broadcast(RCServiceEnum.Keyword, 0, null);
            command = command.substring(KEYWORD.length()).trim();
        }
        kotlin.Pair<Integer, ArrayList<String>> match = skillMap == null ? null : skillMap.match(command);
        if (match == null) {
            broadcast(RCServiceEnum.NoMatch, -1, command);
        } else {
            Intent intent = broadcastIntent(RCServiceEnum.Service, match.getFirst());
            intent.putStringArrayListExtra(DATA_KEY, match.getSecond());
            sendBroadcast(intent);
        }
    }

    private Intent recognizerIntent(boolean partialResults) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "cs-CZ");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partialResults);
        return intent;
    }

    private Intent broadcastIntent(RCServiceEnum type, int action) {
        Intent intent = new Intent(RecognitionService.class.getCanonicalName());
        intent.setPackage(getPackageName());
        intent.putExtra(CALLBACK_TYPE_KEY, type.ordinal());
        intent.putExtra(ACTION_KEY, action);
        return intent;
    }

    private void broadcast(RCServiceEnum type, int action, String data) {
        Intent intent = broadcastIntent(type, action);
        intent.putExtra(DATA_KEY, data);
        sendBroadcast(intent);
    }

    private class CommandListener implements RecognitionListener {
        @Override public void onReadyForSpeech(Bundle params) { }
        @Override public void onBeginningOfSpeech() { }
        @Override public void onRmsChanged(float rmsdB) { }
        @Override public void onBufferReceived(byte[] buffer) { }
        @Override public void onEndOfSpeech() { }
        @Override public void onPartialResults(Bundle partialResults) { }
        @Override public void onEvent(int eventType, Bundle params) { }

        @Override
        public void onError(int error) {
            broadcast(RCServiceEnum.Error, error, errorName(error));
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts == null || texts.isEmpty()) {
                broadcast(RCServiceEnum.Error, SpeechRecognizer.ERROR_NO_MATCH, errorName(SpeechRecognizer.ERROR_NO_MATCH));
            } else {
                onUtterance(texts.get(0));
            }
        }
    }

    private static String errorName(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: return "network timeout";
            case SpeechRecognizer.ERROR_NETWORK: return "network";
            case SpeechRecognizer.ERROR_AUDIO: return "audio";
            case SpeechRecognizer.ERROR_SERVER: return "server";
            case SpeechRecognizer.ERROR_CLIENT: return "client";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: return "speech timeout";
            case SpeechRecognizer.ERROR_NO_MATCH: return "no match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: return "recognizer busy";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: return "insufficient permissions";
            default: return "error " + error;
        }
    }
}
