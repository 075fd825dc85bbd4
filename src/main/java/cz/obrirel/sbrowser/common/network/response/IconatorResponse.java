/*
 * Holds an icon lookup result: url, domain, icon, uuid, key and expire as strings, plus a numeric
 * status. Unlike the other responses it does not extend BaseResponse.
 */
package cz.obrirel.sbrowser.common.network.response;

public class IconatorResponse {
    public final String url;
    public final String domain;
    public final String icon;
    public final String uuid;
    public final String key;
    public final String expire;

    /**
     * Left non-final, so status can be changed after the object is created.
     */
    public int status;

    private IconatorResponse(String url,
                             String domain,
                             String icon,
                             int status,
                             String uuid,
                             String key,
                             String expire) {
        this.url = url;
        this.domain = domain;
        this.icon = icon;
        this.status = status;
        this.uuid = uuid;
        this.key = key;
        this.expire = expire;
    }
}
