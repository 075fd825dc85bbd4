package unnamed;

import androidx.databinding.DataBinderMapperImpl;

/**
 * The app's merged binding mapper, which the generated binding classes read before they inflate or
 * bind.
 */
public final class DataBinderMapperHolder {
    public static final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    private DataBinderMapperHolder() {
    }
}
