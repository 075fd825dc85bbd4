/*
 * Maps the item type strings of suggestion results to enum constants, and any string it doesn't
 * recognise falls back to NONE.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model;

public enum SuggestionItemType {
    CALCULATOR("ItemType.CALCULATOR"),
    EXCHANGE("ItemType.EXCHANGE"),
    MORSE_CODE("ItemType.MORSE_CODE"),
    ROMAN_NUMERALS("ItemType.ROMAN_NUMERALS"),
    CONVERTER("ItemType.CONVERTER"),
    GRAPHICS("ItemType.GRAPHICS"),
    TEXT("ItemType.TEXT"),
    NONE("");

    String type;

    SuggestionItemType(String t) {
        this.type = t;
    }

    /**
     * Linear scan with an exact, case-sensitive comparison. A null value or an unknown string
     * matches no constant, so the result is NONE.
     */
    public static SuggestionItemType parse(String value) {
        for(SuggestionItemType t : SuggestionItemType.values()) {
            if(t.type.equals(value)) {
                return t;
            }
        }
        return NONE;
    }
}
