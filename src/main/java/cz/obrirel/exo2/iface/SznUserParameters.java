package cz.obrirel.exo2.iface;

/**
 * The listener's account and consent data that goes with a played medium (adverts and playback
 * hits are targeted and counted with it).
 */
public interface SznUserParameters {
    Long getRusId();

    boolean isPremium();

    boolean isSbr();

    String getSaid();

    String getSid();

    String getConsent();

    default boolean isPremiumOrSbr() {
        return isPremium() || isSbr();
    }
}
