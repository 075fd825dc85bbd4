/*
 * Layout item that builds EditorChoiceViewModel from the properties' application alone.
 */
package cz.obrirel.podcast.config.layout.item

import cz.obrirel.podcast.config.layout.item.base.GlobalSubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.viewmodel.editorchoice.EditorChoiceViewModel

class EditorChoiceConfigLayoutItem(position: Int = -1
) : GlobalSubscriptionConfigLayoutItem<EditorChoiceViewModel>(
    EditorChoiceViewModel::class,
    true,
    position
) {
    /**
     * Unlike the category and popular-channel items, this hands the view model no reference to the
     * item.
     */
    override fun initViewModel(properties: GlobalSubscriptionItemProperties): EditorChoiceViewModel {
        return EditorChoiceViewModel(properties.application)
    }
}
