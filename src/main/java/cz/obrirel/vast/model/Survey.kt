/*
 * Holds a survey's URI, type and MIME string, each null until set.
 */
package cz.obrirel.vast.model

class Survey {

	var uri: String? = null
	var type: String? = null
	var mime: String? = null
}
