/*
 * Exception carrying an integer error code, set by its single constructor.
 */
package cz.obrirel.ads.vast.model

class VastException : Exception {
    val errorCode: Int

    constructor(errorCode: Int) {
        this.errorCode = errorCode
    }
}
