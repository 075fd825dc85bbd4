/*
 * Switch lookup tables that map enum ordinals to small case numbers for SyncStatus,
 * RequestFailure.Reason and ContactChannel. Any constant not listed here keeps the default value
 * 0.
 */
package unnamed;

public abstract class EnumMappings {
   public static final int[] $EnumSwitchMapping$0;
   
   public static final int[] $EnumSwitchMapping$1;
   
   public static final int[] $EnumSwitchMapping$2;
   
   static {
      // Each table is sized from values(), so every constant's ordinal is a valid index even when
      // it has no case.
      int[] statusMapping = new int[SyncStatus.values().length];
      statusMapping[SyncStatus.SUCCESS.ordinal()] = 1;
      statusMapping[SyncStatus.FAIL_CONFLICT.ordinal()] = 2;
      statusMapping[SyncStatus.FAIL_NORETRY.ordinal()] = 3;
      $EnumSwitchMapping$0 = statusMapping;
      int[] reasonMapping = new int[RequestFailure.Reason.values().length];
      reasonMapping[RequestFailure.Reason.RETRYABLE.ordinal()] = 1;
      reasonMapping[RequestFailure.Reason.UNAUTHORIZED.ordinal()] = 2;
      $EnumSwitchMapping$1 = reasonMapping;
      int[] channelMapping = new int[ContactChannel.values().length];
      channelMapping[ContactChannel.SMS.ordinal()] = 1;
      channelMapping[ContactChannel.EMAIL.ordinal()] = 2;
      $EnumSwitchMapping$2 = channelMapping;
   }
}
