/*
 * Binder stub registered under the cast framework's app-visibility listener descriptor. It holds a
 * synchronized set of listeners and a visibility state that starts at INITIAL_STATE, which is 1.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AppVisibilityListenerStub extends BinderStubBase
{
    public static final TagLogger LOG;
    public static final int INITIAL_STATE;
    public final Set listeners;
    public int visibilityState;
    
    static {
        LOG = new TagLogger("AppVisibilityProxy", null);
        INITIAL_STATE = 1;
    }
    
    public AppVisibilityListenerStub() {
        super("com.google.android.gms.cast.framework.IAppVisibilityListener", 0);
        // The wrapper synchronizes each single add, remove or contains call, but iterating the set
        // still needs a manual lock on the set itself.
        this.listeners = Collections.synchronizedSet(new HashSet());
        this.visibilityState = AppVisibilityListenerStub.INITIAL_STATE;
    }
}
