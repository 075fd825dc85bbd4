/*
 * Obtains an SSID in the background with two RPC calls to the same register URL. getTicket fetches
 * a ticket, then getSSID sends it back with its checksum signature and a map of device and partner
 * details. If either step yields null, the task cancels and the listener gets onSsidError;
 * otherwise it gets onSsidSuccess with the SSID. The static helpers log non-200 statuses as
 * non-fatal and return null on any exception.
 */
package cz.obrirel.sbrowser.seznamsoftware;

import android.os.AsyncTask;

import cz.obrirel.anuc.frpc.Frpc;
import cz.obrirel.anuc.frpc.FrpcResponseData;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Service for obtaining SSID.
 */
public class SSIDService extends AsyncTask<String, Void, String> {

    private SSIDServiceListener listener = null;


    /**
     * Set listener to notify about operation result.
     *
     * @param l listener
     */
    public void setSSIDServiceListener(SSIDServiceListener l) {
        this.listener = l;
    }


    @Override
    protected void onPreExecute() {

    }

    /**
     * Obtain a ticket and register it to get the SSID.
     *
     * @param params Register URL, partner id.
     * @return SSID
     */
    @Override
    protected String doInBackground(String... params) {
        // Expects the register URL and the partner id as decimal text; with fewer than two strings
        // this throws ArrayIndexOutOfBoundsException.
        String registerUrl  = params[0];
        String partnerId    = params[1];
        String ticket       = null;
        String ssid         = null;

        ticket = getTicket(registerUrl);

        // cancel(false) only flags the task, so the isCancelled check below is what skips the
        // register call.
        if (ticket == null)
            cancel(false); // no ticket received

        if (!isCancelled()) {
            ssid = getSSID(registerUrl, ticket, partnerId);

            if (ssid == null)
                cancel(false); // no ssid received

            // Also covers a cancel from outside during the register call, discarding any SSID
            // received.
            if (isCancelled())
                ssid = null;
        }

        return ssid;
    }

    @Override
    protected void onPostExecute(String ssid) {
        if (isCancelled()) {
            onCancelled();
        }
        else if (listener != null){
            listener.onSsidSuccess(ssid);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null)
            listener.onSsidError();
    }

    public static String getTicket(String registerUrl) {
        // get ticket
        String ticket = null;

        try{
            FrpcResponseData data = Frpc.call(registerUrl, "getTicket");
            long status = data.data.getLong("status");

            if (status == 200){
                ticket = data.data.getString("ticket");
            }else{
                // The throw lands in the catch below, so a non-200 status is logged once and the
                // method returns null, the same as a network or parsing failure.
                Exception e = new Exception("Could not get ticket: "+status+" ("+data.data.getString("statusMessage")+")");
                Analytics.logNonFatalException(e);
                throw e;
            }
        }catch (Exception e){
            //ignored
        }

        return ticket;
    }

    public static String getSSID(String registerUrl, String ticket, String partnerId){
        String ssid = null;

        try{
            // get ssid
            FrpcResponseData data = Frpc.call(registerUrl, "register", getRegisterParams(ticket, partnerId));
            long status = data.data.getLong("status");

            if (status == 200){
                ssid = data.data.getString("ssid");
            }else{
                Exception e = new Exception("Could not get ssid: "+status+" ("+data.data.getString("statusMessage")+")");
                Analytics.logNonFatalException(e);
                throw e;
            }


        }catch (Exception e){
            //ignored
        }

        return ssid;
    }

    private static Object[] getRegisterParams(String ticket, String partnerId){
        HashMap<String, Object> info = new HashMap<>();

        String androidId =  Utils.getAndroidId();
        // Doubling keeps only 16-character ids: 16 characters become 32 and are sent, while 15
        // become 30 and are replaced by an empty string.
        androidId = (androidId + androidId).toUpperCase(Locale.US);

        if (androidId.length() != 32)
            androidId = "";

        info.put("computerHash", androidId);
        // A partner id that is not an integer throws NumberFormatException here, which getSSID
        // catches and turns into a null SSID.
        info.put("release", Integer.valueOf(partnerId));
        info.put("product", 101);
        info.put("os", Utils.getOsVersion());
        info.put("browser", "sBrowser");

        // Positional RPC arguments: the ticket, its signature, then the info map.
        Object[] params = new Object[3];
        params[0] = ticket;
        params[1] = signTicket(ticket);
        params[2] = info;

        return params;
    }

    private static String signTicket(String ticket){
        // The signature is the CRC32 of the ticket plus a fixed suffix, as hex text.
        String newTicket = ticket+"SeznamSoftware";

        return Utils.textToCRC32InHex(newTicket);
    }

}
