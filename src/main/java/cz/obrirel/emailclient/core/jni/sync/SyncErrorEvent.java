/*
 * Plain holder for one sync error: the inbox, the numeric code from NSyncErrorLoggerCallback, and
 * the log text. All fields are public and mutable.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.emailclient.core.jni.account.NInbox;

public class SyncErrorEvent {
    public NInbox account;
    public int errorCode;
    public String log;

    public SyncErrorEvent(NInbox account,int errorCode,String log) {
        this.account = account;
        this.errorCode = errorCode;
        this.log = log;
    }
}
