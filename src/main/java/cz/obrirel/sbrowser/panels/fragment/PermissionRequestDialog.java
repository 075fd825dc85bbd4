/*
 * Answers WebView permission requests from web pages. Microphone and camera capture need Android
 * runtime permissions and the user's consent. Protected media IDs and MIDI sysex are granted
 * without asking, and any other resource is silently dropped. When no capture is requested the
 * request is granted or denied at once. Otherwise a non-cancelable dialog shows the origin and the
 * requested devices. Allow runs the matching runtime permission delegate and grants what it
 * allowed plus the free resources, while Deny grants only the free ones.
 */
package cz.obrirel.sbrowser.panels.fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback;
import cz.obrirel.sbrowser.runtimepermissions.delegates.CameraAndRecordAudioPermissionDelegate;
import cz.obrirel.sbrowser.runtimepermissions.delegates.CameraPermissionDelegate;
import cz.obrirel.sbrowser.runtimepermissions.delegates.RecordAudioPermissionDelegate;
import cz.obrirel.sbrowser.runtimepermissions.delegates.core.IPermissionDelegate;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class PermissionRequestDialog {

    public static void show(Context context, final PermissionRequest request) {
        // A null request is returned from without calling grant or deny.
        if (request == null) {
            return;
        }

        final Uri origin = request.getOrigin();
        if (origin == null) {
            request.deny();
            return;
        }

        final String[] requestedResources = request.getResources();
        if (requestedResources == null || requestedResources.length == 0) {
            request.deny();
            return;
        }

        // These ones need special permission handling.
        ArrayList<String> specialResources = new ArrayList<>();

        // These ones can be granted without special permission.
        ArrayList<String> grantedResources = new ArrayList<>();

        // Android WebView just asks for resources a page wants, we can group them as we want.
        // Some resources require special permissions while others can be granted for free.
        boolean mic = false;
        boolean camera = false;

        // For example [audio, midi] gives special = [audio], granted = [midi], and mic = true.
        // Resources not matched here appear in neither list, so they are never granted.
        for (String resource: requestedResources) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                specialResources.add(resource);
                mic = true;
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                specialResources.add(resource);
                camera = true;
            } else if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(resource)) {
                grantedResources.add(resource);
            } else if (PermissionRequest.RESOURCE_MIDI_SYSEX.equals(resource)) {
                grantedResources.add(resource);
            }
        }

        // If there are no resources which may be granted safely at all, deny.
        if (specialResources.isEmpty() && grantedResources.isEmpty()) {
            request.deny();
            return;
        }

        // If there are only resources which may be granted safely, grant them.
        if (specialResources.isEmpty() && !grantedResources.isEmpty()) {
            request.grant(createGrantedPermissionRequestArray(null, grantedResources));
            return;
        }

        // The page wants from user resources which require special permissions. Ask the user.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.permission_request_dialog, null);

        TextView originView = dialogView.findViewById(R.id.origin);
        TextView titleView = dialogView.findViewById(R.id.title);

        ViewGroup micLayout = dialogView.findViewById(R.id.mic_layout);
        TextView micLabel = dialogView.findViewById(R.id.mic_label);
        TextView micDescription = dialogView.findViewById(R.id.mic_description);

        ViewGroup cameraLayout = dialogView.findViewById(R.id.camera_layout);
        TextView cameraLabel = dialogView.findViewById(R.id.camera_label);
        TextView cameraDescription = dialogView.findViewById(R.id.camera_description);

        ViewGroup videocamLayout = dialogView.findViewById(R.id.videocam_layout);
        TextView videocamLabel = dialogView.findViewById(R.id.videocam_label);
        TextView videocamDescription = dialogView.findViewById(R.id.videocam_description);

        originView.setText(origin.toString());
        if (mic) {
            micLayout.setVisibility(View.VISIBLE);
        } else {
            micLayout.setVisibility(View.GONE);
        }

        // A camera request reveals both the camera and the videocam rows.
        if (camera) {
            cameraLayout.setVisibility(View.VISIBLE);
            videocamLayout.setVisibility(View.VISIBLE);
        } else {
            cameraLayout.setVisibility(View.GONE);
            videocamLayout.setVisibility(View.GONE);
        }

        // Copies are needed because the lambdas can capture only effectively final locals, and
        // `mic` and `camera` are reassigned in the loop.
        boolean mic2 = mic;
        boolean camera2 = camera;

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, 0).setView(dialogView)
                .setPositiveButton(R.string.allow, (dialogInterface, i) -> {
                    // When no Activity is obtained from the context, the Allow button does nothing
                    // further.
                    Activity activity = ViewUtils.getActivity(context);
                    if (activity != null) {
                        // Cannot hit the delegate's exception case, because the dialog is reached
                        // only when `specialResources` is non-empty, which sets `mic` or `camera`.
                        IPermissionDelegate delegate = createPermissionDelegate(mic2, camera2);

                        delegate.doWithNeededPermission(activity, new IRuntimePermissionCallback() {
                            @Override
                            public void show() {

                            }

                            @Override
                            public void doOnAllowed(List<String> allowed, boolean silent) {
                                // `allowed` holds Android permission names, which are mapped back
                                // to WebView resource names. A partial grant, such as audio but
                                // not camera, therefore grants only audio plus the free resources.
                                request.grant(createGrantedPermissionRequestArray(allowed, grantedResources));
                            }

                            @Override
                            public void doOnDenied(boolean onceForever) {
                                // Refusing the OS permission still grants the free resources when
                                // any were requested.
                                if (!grantedResources.isEmpty()) {
                                    request.grant(createGrantedPermissionRequestArray(null, grantedResources));
                                } else {
                                    request.deny();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.deny, ((dialogInterface, i) -> grantOrDenyResources(grantedResources, request, dialogInterface, i)));
        // Not cancelable, the user has to allow or deny.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    /**
     * Backs the Deny button. The dialog arguments only match the listener signature.
     */
    private static void grantOrDenyResources(ArrayList<String> grantedResources, PermissionRequest request, DialogInterface dialogInterface, int i) {
        if (!grantedResources.isEmpty()) {
            request.grant(createGrantedPermissionRequestArray(null, grantedResources));
        } else {
            request.deny();
        }
    }

    /**
     * Builds the grant array with mapped capture resources first, then the free ones. For example,
     * allowed [RECORD_AUDIO] with granted [MIDI_SYSEX] gives [AUDIO_CAPTURE, MIDI_SYSEX]. Null
     * `allowed` adds only the free list.
     */
    private static String[] createGrantedPermissionRequestArray(List<String> allowed, List<String> grantedResources) {
        List<String> grantedResourcesList = new ArrayList<>();
        if (allowed != null) {
            if (allowed.contains(RECORD_AUDIO)) {
                grantedResourcesList.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
            }
            if (allowed.contains(CAMERA)) {
                grantedResourcesList.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
            }
        }
        if (grantedResources != null) {
            grantedResourcesList.addAll(grantedResources);
        }
        final String[] grantedResourcesArray = new String[grantedResourcesList.size()];
        grantedResourcesList.toArray(grantedResourcesArray);
        return grantedResourcesArray;
    }

    /**
     * Picks the delegate covering both permissions, only the microphone, or only the camera.
     * Throws when neither flag is set.
     */
    private static IPermissionDelegate createPermissionDelegate(final boolean mic, final boolean camera) {
        if (mic && camera) {
            return new CameraAndRecordAudioPermissionDelegate();
        } else if (mic) {
            return new RecordAudioPermissionDelegate();
        } else if (camera) {
            return new CameraPermissionDelegate();
        } else {
            throw new UnsupportedOperationException("No permission required.");
        }
    }
}
