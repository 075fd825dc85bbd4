/*
 * Builder that edits a wrapped LegacyRecord. Each setter calls ensureMutable before writing its
 * field to the instance, and that order must be kept: the check comes first, then the put.
 */
package unnamed;

public final class LegacyWriter extends RecordBuilder {
    public LegacyWriter(BaseRecord baseRecord) {
        super(baseRecord);
    }

    public final void setDescription(String str) {
        ensureMutable();
        ((LegacyRecord) this.instance).putDescription(str);
    }

    public final void setDisplayName(String str) {
        ensureMutable();
        ((LegacyRecord) this.instance).putDisplayName(str);
    }

    public final void setTimestamp(long j) {
        ensureMutable();
        ((LegacyRecord) this.instance).putTimestamp(j);
    }
}
