package cz.obrirel.sbrowser.synchro.hist;

import cz.obrirel.sbrowser.synchro.core.SyncConfig;

import com.google.gson.annotations.Expose;

public class HistorySyncConfig extends SyncConfig {

    /**
     * Transient excludes these from default Java serialization. All three values start at 0, so a
     * config used without setters has zero timeouts and a sampleLimit of 0.
     */
    @Expose
    public transient long
            lastSyncTimeout,
            sampleModeTimeout;

    @Expose
    public transient int
            sampleLimit;

    /**
     * Arguments pass straight to SyncConfig.
     */
    public HistorySyncConfig(String syncTreeName, String metaTableName, Class cls) {
        super(syncTreeName, metaTableName, cls);
    }

    /**
     * Utility method for config copying.
     * @param source config to be copied
     * @return copy of the config
     */
    public static HistorySyncConfig copy(HistorySyncConfig source) {
        return new HistorySyncConfig(source.synchroTreeName, source.metaTableName, source.cls)
                .setLastSyncTimeout(source.lastSyncTimeout)
                .setSampleModeTimeout(source.sampleModeTimeout)
                .setSampleLimit(source.sampleLimit);
    }

    /**
     * Set the last synchronization timeout.
     * @param lastSyncTimeout timeout of the last synchronization
     * @return self with updated field
     */
    public HistorySyncConfig setLastSyncTimeout(long lastSyncTimeout) {
        this.lastSyncTimeout = lastSyncTimeout;
        return this;
    }

    /**
     * Set the sample limit.
     * @param sampleLimit the sample limit
     * @return self with updated field
     */
    public HistorySyncConfig setSampleLimit(int sampleLimit) {
        this.sampleLimit = sampleLimit;
        return this;
    }

    /**
     * Set the sample mode timeout.
     * @param sampleModeTimeout the sample mode timeout
     * @return self with updated field
     */
    public HistorySyncConfig setSampleModeTimeout(long sampleModeTimeout) {
        this.sampleModeTimeout = sampleModeTimeout;
        return this;
    }
}
