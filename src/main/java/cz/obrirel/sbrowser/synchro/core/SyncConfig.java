package cz.obrirel.sbrowser.synchro.core;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.user.UserProvider;

import java.io.Serializable;

import unnamed.al3;
import unnamed.di3;
import unnamed.qj4;
import unnamed.rj4;

public class SyncConfig implements Serializable {
    @al3
    public final transient String synchroTreeName;
    @al3
    public final transient String metaTableName;
    public final Class cls;
    transient public SznUser account;

    @al3
    transient public int batch;

    protected qj4 gson;

    public SyncConfig(String synchroTableName,
                         String syncTreeTableName,
                         Class cls) {
        // Serializer used by toJson()
        rj4 builder = new rj4();
        di3 excluder = builder.a.clone();
        excluder.d = true;
        builder.a = excluder;
        builder.g = true;
        gson = builder.a();

        this.synchroTreeName = synchroTableName;
        this.metaTableName = syncTreeTableName;
        this.cls = cls;
        // The account is captured once, so a later login or logout does not change getRusId for
        // this config.
        this.account = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        this.batch = 50;
    }

    public Integer getRusId() {
        // Returns null when no user was signed in at construction.
        if (this.account == null) return null;
        return this.account.getUserId();
    }

    /**
     * Returns this for chaining. T is unchecked, so a mismatched target type fails with
     * ClassCastException at the call site.
     */
    public <T extends SyncConfig> T setBatch(int batch) {
        this.batch = batch;
        return (T) this;
    }

    public String toJson() {

        return gson.i(this);
    }
}
