/*
 * Builds a list of container items by running a configuration block on itself during construction.
 * Each addItem call from that block wraps its two lambdas and theme in a ContainerItem and inserts
 * it at the given index.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ContainerBuilder extends BuilderBase implements RequestDispatcher {

    public final ItemList items = new ItemList(12, (byte) 0);

    @Override
    public final ItemList getItems() {
        return items;
    }

    public final void addItem(int index,
                              Function1 content,
                              Function1 onLeadingContentInsertion,
                              ContentTheme theme
    ) {
        ContainerItem item = new ContainerItem(content, onLeadingContentInsertion, theme);

        items.insert(index, item);
    }

    public ContainerBuilder(Function1 block) {

        // Runs after the items field initialiser, so the block can already call addItem.
        block.invoke(this);
    }

}
