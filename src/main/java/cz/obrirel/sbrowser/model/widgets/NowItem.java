/*
 * Mutable holder for one entry: Type, icon URL or resource id, texts, link, Alarm.
 */
package cz.obrirel.sbrowser.model.widgets;

public class NowItem {

    public Type type = null;

    public String iconUrl = null;
    public Integer iconId = null;

    public String title = null;
    public String perex = null;
    public String url = null;

    public Alarm alarm = null;

}
