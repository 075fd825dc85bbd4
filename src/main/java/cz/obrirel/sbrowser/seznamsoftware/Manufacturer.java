package cz.obrirel.sbrowser.seznamsoftware;

enum Manufacturer {

    /**
     * Each constant pairs a display name with its numeric partner id.
     */
    SENCOR("Sencor", 20203);

    /** manufacturer of the product */
    public final String manufacturer;

    /** partner id of the manufacturer */
    public final int partnerId;


    Manufacturer(String manufacturer, int partnerId) {
        this.manufacturer = manufacturer;
        this.partnerId = partnerId;
    }
}
