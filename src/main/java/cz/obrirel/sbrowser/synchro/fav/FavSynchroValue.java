/*
 * Plain holder for the value fields a put changelog entry carries.
 */
package cz.obrirel.sbrowser.synchro.fav;

public class FavSynchroValue {
    public String title;
    public String url;
    public int color;
    public String special;
}
