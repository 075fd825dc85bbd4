/*
 * Runs one of two state transitions on a CameraController, chosen by the id. Id 0 closes the
 * camera unless its state is 1 or 2. Any other id clears both config-and-close flags, then acts on
 * the state's ordinal.
 */
package unnamed;

public final class SwitchRunnable implements Runnable {
    public final int id;
    public final CameraController session;

    public SwitchRunnable(CameraController camera, int i) {
        this.id = i;
        this.session = camera;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.id;
        CameraController camera = this.session;
        switch (i) {
            case 0:
                camera.toString();
                int state = camera.state;
                // If closing proceeds, it reports CLOSED with a CameraStateError and sets state 2.
                // It then cancels any scheduled reopen and the pending task. Finally it closes the
                // device if one is held, or finishes closing directly.
                if (state == 2 || state == 1) {
                    return;
                }
                CameraStateError error = new CameraStateError(8, null);
                camera.statusObserver.update(CameraStatus.CLOSED, error);
                camera.setState(2, error, true);
                camera.reopenHandler.cancelScheduledReopen();
                camera.pendingTask.cancel();
                if (camera.cameraDevice != null) {
                    camera.closeCamera();
                    return;
                } else {
                    camera.finishClose();
                    return;
                }
            default:
                camera.configAndCloseQueued = false;
                camera.configAndCloseRunning = false;
                camera.toString();
                int ordinal = StateOrdinals.ordinalOf(camera.state);
                // Ordinals 1 and 5 both verify that no sessions are still releasing and then
                // finish closing. Ordinal 7 schedules a reopen when an error code is set, or else
                // opens the camera. Any other ordinal does nothing further.
                if (ordinal != 1) {
                    if (ordinal == 5) {
                        StateChecks.verify(null, camera.releasingSessions.isEmpty());
                        camera.finishClose();
                        return;
                    } else if (ordinal != 7) {
                        camera.toString();
                        return;
                    } else {
                        int errorCode = camera.errorCode;
                        if (errorCode != 0) {
                            "OpenCameraConfigAndClose in error: ".concat(CameraController.errorName(errorCode));
                            camera.toString();
                            camera.reopenHandler.scheduleReopen();
                            return;
                        }
                        camera.openCamera(false);
                        return;
                    }
                }
                StateChecks.verify(null, camera.releasingSessions.isEmpty());
                camera.finishClose();
                return;
        }
    }
}
