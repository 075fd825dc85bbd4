package cz.obrirel.sbrowser.synchro.fav;

/**
 * A favourite's colour as the sync server keeps it: an "#RRGGBB" string. The app's "no colour"
 * (-1) travels as null, and a value that is no colour reads back as -1.
 */
public final class FavSynchroColor {

    private FavSynchroColor() {
    }

    public static String create(int color) {
        return color == -1 ? null : String.format("#%06X", color & 0xFFFFFF);
    }

    public static int parse(String value) {
        if (value == null || !value.matches("#?[0-9a-fA-F]{6}")) {
            return -1;
        }
        return 0xFF000000 | Integer.parseInt(value.replace("#", ""), 16);
    }
}
