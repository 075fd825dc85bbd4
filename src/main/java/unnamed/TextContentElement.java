/*
 * SVG container for text content that accepts only TextChildNode children and rejects any other
 * node with an SVGParseException naming it.
 */
package unnamed;

import com.caverock.androidsvg.SVGParseException;

public abstract class TextContentElement extends SvgNodeContainer
{
    @Override
    public final void addChild(final SvgNode node) throws SVGParseException {
        if (node instanceof TextChildNode) {
            this.children.add(node);
            return;
        }
        throw new SVGParseException("Text content elements cannot contain " + node + " elements.");
    }
}
