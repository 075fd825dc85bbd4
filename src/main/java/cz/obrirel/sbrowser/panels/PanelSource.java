/*
 * Lists the two panel sources, each with a numeric id: NATIVE_HP is 1 and NATIVE_EMAIL is 2.
 */
package cz.obrirel.sbrowser.panels;

public enum PanelSource {
    NATIVE_HP(1),
    NATIVE_EMAIL(2);

    public int sourceId;

    PanelSource(int sourceId) {
        this.sourceId = sourceId;
    }

}
