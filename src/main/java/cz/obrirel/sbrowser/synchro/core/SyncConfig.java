/*
 * Describes one sync target: the names of its sync tree and meta tables, the data class, the user
 * current when the config is built, and a batch size that defaults to 50. toJson writes only the
 * @Expose fields through Gson, and setBatch returns the same object so subclass configs can chain.
 */
package cz.obrirel.sbrowser.synchro.core;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.user.UserProvider;

import java.io.Serializable;
import java.lang.reflect.Modifier;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class SyncConfig implements Serializable {
    @Expose
    public final transient String synchroTreeName;
    @Expose
    public final transient String metaTableName;
    public final Class cls;
    transient public SznUser account;

    @Expose
    transient public int batch;

    protected transient Gson gson;

    public SyncConfig(String synchroTableName,
                         String syncTreeTableName,
                         Class cls) {
        // Serializer used by toJson()
        gson = createGson();

        this.synchroTreeName = synchroTableName;
        this.metaTableName = syncTreeTableName;
        this.cls = cls;
        this.account = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        this.batch = 50;
    }

    /**
     * Returns null whenever account is null, for example when no user was signed in at
     * construction.
     */
    public Integer getRusId() {
        if (this.account == null) return null;
        return this.account.getUserId();
    }

    /**
     * Returns this, cast unchecked to the caller's type so a subclass can keep chaining its own
     * setters.
     */
    public <T extends SyncConfig> T setBatch(int batch) {
        this.batch = batch;
        return (T) this;
    }

    public String toJson() {
        // gson is transient, so after Java deserialization it is null and is rebuilt here before
        // use.
        if (gson == null) gson = createGson();
        return gson.toJson(this);
    }

    private static Gson createGson() {
        // Limiting modifier exclusion to STATIC replaces Gson's default, which also drops
        // transient fields. The three @Expose fields, all transient, are therefore written, while
        // cls, account and gson lack @Expose and are left out.
        return new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.STATIC)
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
    }
}
