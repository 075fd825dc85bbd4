/*
 * The gallery's view type, a scrollable bindable view that adds no members of its own.
 */
package cz.obrirel.emailclient.gallery.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.gallery.viewmodel.IGalleryViewModel

interface IGalleryView :
    IScrollableBindableView<IGalleryViewModel, IGalleryViewActions> {
}
