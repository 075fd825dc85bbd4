/*
 * Describes a single call to the page's API: a fixed numeric id and method name, a fresh random
 * uuid per instance, and the argument strings. The static factories are the only way to build one.
 * Each factory chooses whether a returned string is converted by a ReturnValueProcessor and
 * whether the call registers a long-lived listener. HhpApiExecutor sends the call and passes the
 * page's reply back through the package-private publish methods. Those methods hand the converted
 * value or the error to the optional HhpApiReturnListener.
 */
package cz.obrirel.sbrowser.homepage.api;

import android.content.Context;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * HHP API Method short description which contains all necessary info for processing.
 *
 * Create a method using new[YOUR_METHOD] and pass it to the executor in a method batch.
 *
 * Those method's properties are required:
 * - id - unique number of method in HHP API - see values of constants
 * - name - HHP API method name
 * - uuid - unique id of method call, used for identification of
 *   responses from javascript bridge
 * - params - HHP API method params
 * - isAddingListener - flag indicating listening
 * - returnListener contains optional callbacks for executor
 * - returnValueProcessor is for preparing return value from HhpApiExecutor
 *
 */
public class HhpApiMethod<R> {

    /**
     * Ids are the keys of the executor's listener map and are put into the listener callback
     * script, so they must stay unique among methods.
     */
    public final static int RELOAD_ID = 1;
    public final static int RELOAD_MAILBOX_ID = 2;
    public final static int LOAD_ADVERTS_ID = 3;
    public final static int SEND_PAGE_LOAD_HITS_ID = 4;
    public final static int SET_PAGE_VISIBILITY_ID = 5;
    public final static int GET_CONTENT_WIDTH_ID = 6;
    public final static int GET_USER_INFO_ID = 7;
    public final static int GET_SKIN_INFO_ID = 8;
    public final static int SET_SKIN_CHANGE_LISTENER_ID = 9;
    public final static int SET_HEADER_HEIGHT_ID = 10;

    /**
     * Inserted verbatim as the method name in the call template, so each must match a function
     * under the API namespace.
     */
    private static String RELOAD_NAME = "reload";
    private static String RELOAD_MAILBOX_NAME = "reloadMailbox";
    private static String LOAD_ADVERTS_NAME = "loadAdverts";
    private static String SEND_PAGE_LOAD_HITS_NAME = "sendPageLoadHits";
    private static String SET_PAGE_VISIBILITY_NAME = "setPageVisibility";
    private static String GET_CONTENT_WIDTH_NAME = "getContentWidth";
    private static String GET_USER_INFO_NAME = "getUserInfo";
    private static String GET_SKIN_INFO_NAME = "getSkinInfo";
    private static String SET_SKIN_CHANGE_LISTENER_NAME = "setSkinChangeListener";
    private static String SET_HEADER_HEIGHT_NAME = "setHeaderHeight";

    public final int id;
    public final String name;
    /**
     * Generated per instance, so the executor can tell this call's reply apart. Putting one
     * instance into two batches would make both share this uuid.
     */
    public final String uuid;
    public final String[] params;
    public final boolean isAddingListener;

    private final HhpApiReturnListener<R> returnListener;
    private final ReturnValueProcessor<R> returnValueProcessor;

    public static HhpApiMethod<Void> newReload(HhpApiReturnListener<Void> returnListener) {
        return new HhpApiMethod<>(RELOAD_ID, RELOAD_NAME, returnListener, null);
    }

    public static HhpApiMethod<Void> newReloadMailbox(HhpApiReturnListener<Void> returnListener) {
        return new HhpApiMethod<>(RELOAD_MAILBOX_ID, RELOAD_MAILBOX_NAME, returnListener, null);
    }

    public static HhpApiMethod<Void> newLoadAdverts(HhpApiReturnListener<Void> returnListener) {
        return new HhpApiMethod<>(LOAD_ADVERTS_ID, LOAD_ADVERTS_NAME, returnListener, null);
    }

    public static HhpApiMethod<Void> newSendPageLoadHits(HhpApiReturnListener<Void> returnListener) {
        return new HhpApiMethod<>(SEND_PAGE_LOAD_HITS_ID, SEND_PAGE_LOAD_HITS_NAME, returnListener, null);
    }

    /**
     * The boolean becomes the bare literal true or false in the generated script.
     */
    public static HhpApiMethod<Void> newSetPageVisibility(boolean isVisible, HhpApiReturnListener<Void> returnListener) {
        return new HhpApiMethod<>(
                SET_PAGE_VISIBILITY_ID,
                SET_PAGE_VISIBILITY_NAME,
                returnListener,
                null,
                new String[]{isVisible ? "true" : "false"}
        );
    }

    public static HhpApiMethod<Integer> newGetContentWidth(HhpApiReturnListener<Integer> returnListener) {
        return new HhpApiMethod<>(
                GET_CONTENT_WIDTH_ID,
                GET_CONTENT_WIDTH_NAME,
                returnListener,
                new ReturnValueProcessor<Integer>() {
                    @Override
                    public Integer process(String returnValue) {
                        // -1 is both the fallback and the default for a missing "width" key:
                        // {"width":320} gives 320, while malformed JSON is logged and gives -1.
                        int integer = -1;
                        try {
                            JSONObject jsonObj = new JSONObject(returnValue);
                            integer = Utils.getJsonInteger(jsonObj, "width", -1);
                        } catch (Exception ex) {
                            Analytics.logNonFatalException(ex);
                        }
                        return integer;
                    }
                }
        );
    }

    public static HhpApiMethod<HhpUserInfo> newGetUserInfo(HhpApiReturnListener<HhpUserInfo> returnListener) {
        return new HhpApiMethod<>(
                GET_USER_INFO_ID,
                GET_USER_INFO_NAME,
                returnListener,
                new ReturnValueProcessor<HhpUserInfo>() {
                    @Override
                    public HhpUserInfo process(String returnValue) {
                        // May be null when parsing fails, so listeners must handle a null value.
                        return HhpUserInfo.parse(returnValue);
                    }
                }
        );
    }

    public static HhpApiMethod<HhpSkinInfo> newGetSkinInfo(HhpApiReturnListener<HhpSkinInfo> returnListener) {
        return new HhpApiMethod<>(
                GET_SKIN_INFO_ID,
                GET_SKIN_INFO_NAME,
                returnListener,
                new ReturnValueProcessor<HhpSkinInfo>() {
                    @Override
                    public HhpSkinInfo process(String returnValue) {
                        return HhpSkinInfo.parse(returnValue);
                    }
                }
        );
    }

    /**
     * The context is needed only to read the callback script template. Its single parameter is
     * that script, built with id 9, so later skin changes arrive through onHhpListener and are
     * parsed by the same processor.
     */
    public static HhpApiMethod<HhpSkinInfo> newSetSkinChangeListener(final Context context, HhpApiReturnListener<HhpSkinInfo> returnListener) {
        return new HhpApiMethod<>(
                SET_SKIN_CHANGE_LISTENER_ID,
                SET_SKIN_CHANGE_LISTENER_NAME,
                returnListener,
                new ReturnValueProcessor<HhpSkinInfo>() {
                    @Override
                    public HhpSkinInfo process(String returnValue) {
                        return HhpSkinInfo.parse(returnValue);
                    }
                },
                true,
                new String[]{HhpApiExecutor.createJsListenerCallback(context, SET_SKIN_CHANGE_LISTENER_ID)}
        );
    }

    /**
     * String.valueOf on the float always gives a decimal form, e.g. 48f becomes "48.0".
     */
    public static HhpApiMethod<Void> newSetHeaderHeight(float heightInPixels, HhpApiReturnListener<Void> returnListener) {
        return new HhpApiMethod<>(
                SET_HEADER_HEIGHT_ID,
                SET_HEADER_HEIGHT_NAME,
                returnListener,
                null,
                new String[]{String.valueOf(heightInPixels)}
        );
    }

    /**
     * Non-listener constructor; calls that pass no params end up with an empty array, not null.
     */
    private HhpApiMethod(int id, String name, HhpApiReturnListener<R> returnListener, ReturnValueProcessor<R> returnValueProcessor, String... params) {
        this(id, name, returnListener, returnValueProcessor, false, params);
    }

    private HhpApiMethod(int id, String name, HhpApiReturnListener<R> returnListener, ReturnValueProcessor<R> returnValueProcessor, boolean isListener, String... params) {
        this.id = id;
        this.name = name;
        this.uuid = UUID.randomUUID().toString();
        this.params = params;
        this.returnListener = returnListener;
        this.returnValueProcessor = returnValueProcessor;
        this.isAddingListener = isListener;
    }

    /**
     * With no listener the return value is never processed, so processor side effects such as
     * logging also do not happen.
     */
    void publishMethodSuccess(String returnValue) {
        if (returnListener != null) {
            returnListener.onHhpMethodReturn(this, processReturnValue(returnValue));
        }
    }

    /**
     * With no listener this returns false, so the executor drops the remaining methods of the
     * batch.
     */
    boolean publishMethodError(String error) {
        boolean continueBatchExecution = false;
        if (returnListener != null) {
            continueBatchExecution = returnListener.onHhpMethodError(this, error);
        }
        return continueBatchExecution;
    }

    /**
     * Goes through onHhpMethodFatalErrorBase, which logs the error before calling the subclass's
     * onHhpMethodFatalError.
     */
    void publishMethodFatalError(String error) {
        if (returnListener != null) {
            returnListener.onHhpMethodFatalErrorBase(this, error);
        }
    }

    private R processReturnValue(String returnValue) {
        // Methods built without a processor, all the Void ones, always publish null.
        return returnValueProcessor != null ? returnValueProcessor.process(returnValue) : null;
    }

    private interface ReturnValueProcessor<R> {
        R process(String returnValue);
    }

}
