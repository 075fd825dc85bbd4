package cz.obrirel.sbrowser.synchro.handoff;

import cz.obrirel.sbrowser.synchro.core.SyncConfig;

import com.google.gson.annotations.Expose;

public class HandoffSyncConfig extends SyncConfig {

    /**
     * Transient keeps these out of default Java serialization. Each timeout stays 0 until its
     * setter runs.
     */
    @Expose
    public transient long
            deviceCleanTimeout,
            panelCleanTimeout;

    /**
     * Arguments pass unchanged to SyncConfig. The timeouts are set afterwards through the chaining
     * setters.
     */
    public HandoffSyncConfig(String synchroTreeName, String metaTableName, Class cls) {
        super(synchroTreeName, metaTableName, cls);
    }

    /**
     * Utility method for copying the configuration
     *
     * @param source config to be copied
     * @return copy of the config
     */
    public static HandoffSyncConfig copy(HandoffSyncConfig source) {
        return new HandoffSyncConfig(source.synchroTreeName, source.metaTableName, source.cls)
                .setDeviceCleanTimeout(source.deviceCleanTimeout)
                .setPanelCleanTimeout(source.panelCleanTimeout);
    }

    /**
     * Set device data clean up timeout.
     *
     * @param cleanTimeout timeout
     * @return self with updated field
     */
    public HandoffSyncConfig setDeviceCleanTimeout(long cleanTimeout) {
        this.deviceCleanTimeout = cleanTimeout;
        return this;
    }

    /**
     * Set panel data clean up timeout.
     *
     * @param cleanTimeout timeout
     * @return self with updated field
     */
    public HandoffSyncConfig setPanelCleanTimeout(long cleanTimeout) {
        this.panelCleanTimeout = cleanTimeout;
        return this;
    }

}
