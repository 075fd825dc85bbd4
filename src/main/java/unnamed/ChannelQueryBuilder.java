package unnamed;

import android.content.ContentProviderOperation;

import java.util.List;

/**
 * Helpers that the compiler outlined from their callers: joining strings and adding one
 * operation with a value to a contacts batch.
 */
public final class ChannelQueryBuilder {

    private ChannelQueryBuilder() {
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static void addWithValue(ContentProviderOperation.Builder builder, String key, Object value,
                                    List<ContentProviderOperation> operations) {
        operations.add(builder.withValue(key, value).build());
    }
}
