/*
 * Declares, as a Parcelable, the analytics data carried with a played media: service and context
 * ids, the video's id, name, type, show, section and author, restriction results, product id
 * lists, custom attributes, and the picture-in-picture and podcast-mode flags.
 */
package cz.obrirel.exo2.iface;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public interface Analytics extends Parcelable {
    /**
     * Getters returning Integer or Boolean are boxed and may return null, so callers must check
     * before unboxing; getShowId, isPip and isPodcastMode return primitives and never do.
     */
    Integer getDopSeqNoSt();
    String getDopSeqNoHp();
    String getDopAbVariantHp();
    Integer getDopAbVariantSt();
    String getDopSrc();

    String getService();
    String getApid();
    String getContext();
    String getContextId();
    String getCause();
    String getCcId();
    String getVideoId();
    String getVideoName();
    String getVideoType();
    int getShowId();
    String getSectionName();
    String getAuthorName();
    String getRestrictionResultStatus();
    String getRestrictionResultReason();
    List<String> getRestrictionTypes();
    String getReferrer();
    String getMmId();
    List<String> getPurchasedProductIds();
    List<String> getContentProductIds();

    Map<String, ?> getCustomAttributes();
    String getVpid();
    Boolean getRestrictedPreview();

    boolean isPip();
    boolean isPodcastMode();
}
