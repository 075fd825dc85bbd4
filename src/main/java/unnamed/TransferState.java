/*
 * Mutable holder for a transfer's target, converter, request, config, payload and offset.
 */
package unnamed;

public final class TransferState {
    public TransferTarget target;
    public DensityConverter converter;
    public TransferRequest request;
    public TransferConfig config;
    public Object payload;
    public long offset;
}
