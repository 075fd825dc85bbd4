// Stand-in for the legacy Google Cloud Messaging client (play-services-gcm, not served): the scope
// name that InstanceID tokens for GCM are asked for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
