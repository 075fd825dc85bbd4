/*
 * Writes the call's parameters as a name=value&name=value form body.
 */
package cz.obrirel.anuc.connectionwrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import cz.obrirel.anuc.AnucPair;

/**
 * Plain HTTP wrapper: sends the call's parameters as a URL-encoded form body.
 */
public class BasicHttpConnectionWrapper extends AbstractConnectionWrapper {

    @Override
    public void flush(OutputStream outputStream) throws IOException {
        // With no parameters, no body is written.
        if (mParams == null) {
            return;
        }
        StringBuilder form = new StringBuilder();
        for (AnucPair pair : mParams) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Name and value are URL-encoded as UTF-8, and a value goes through String.valueOf;
            // for example, "q" and "a b" give q=a+b.
            form.append(URLEncoder.encode(pair.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(pair.value), "UTF-8"));
        }
        outputStream.write(form.toString().getBytes("UTF-8"));
    }
}
