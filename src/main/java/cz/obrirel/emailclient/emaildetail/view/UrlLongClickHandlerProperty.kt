/*
 * Holds a UrlLongClickHandler, passing the given handler to DefaultableProperty as its default
 * value.
 */
package cz.obrirel.emailclient.emaildetail.view

import cz.obrirel.emailclient.utils.property.DefaultableProperty

class UrlLongClickHandlerProperty(defaultValue: UrlLongClickHandler) : DefaultableProperty<UrlLongClickHandler>(defaultValue)
