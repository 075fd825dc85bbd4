package cz.obrirel.sbrowser.krasty.speech;

/**
 * Definice chyby při rozpoznávání řeči, součástí je kód chyby a její bližší specifikace
 */

public class SpeechRecognitionError extends Exception {
    private int mErrCode;
    private String mErrMessage;

    /**
     * The message is not passed to Exception, so getMessage() returns null. Read it through
     * getmErrorMessage().
     */
    public SpeechRecognitionError(int aErrCode, String aErrMessage) {
        mErrCode = aErrCode;
        mErrMessage = aErrMessage;
    }

    public int getmErrorCode() {
        return mErrCode;
    }

    public String getmErrorMessage() {
        return mErrMessage;
    }
}
