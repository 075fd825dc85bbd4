/*
 * Static pass-throughs to JobParameters for the content URIs and content authorities that
 * triggered the job.
 */
package unnamed;

import android.app.job.JobParameters;
import android.net.Uri;

public abstract class JobParametersCompat {
    public static Uri[] getTriggeredUris(final JobParameters params) {
        return params.getTriggeredContentUris();
    }

    public static String[] getTriggeredAuthorities(final JobParameters params) {
        return params.getTriggeredContentAuthorities();
    }
}
