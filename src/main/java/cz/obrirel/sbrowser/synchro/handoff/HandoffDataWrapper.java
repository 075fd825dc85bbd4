/*
 * Holds one handoff record as eight public, mutable strings set by the constructor, with no logic
 * of its own.
 */
package cz.obrirel.sbrowser.synchro.handoff;

public class HandoffDataWrapper {

    public String
            key,
            name,
            type,
            title,
            url,
            parent,
            predecessor,
            clientTime;

    /**
     * Stores each argument as given, with no null checks or parsing, so clientTime stays in the
     * caller's text form.
     */
    public HandoffDataWrapper(String key, String name, String type, String title, String url, String parent, String predecessor, String clientTime) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.title = title;
        this.url = url;
        this.parent = parent;
        this.predecessor = predecessor;
        this.clientTime = clientTime;
    }

}
