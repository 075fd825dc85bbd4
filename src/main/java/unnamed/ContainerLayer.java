/*
 * Wraps a layer model in a content group and delegates bounds, drawing and key-path resolution to
 * that group. The group is created with empty contents and this layer as its parent. Font and text
 * assets come from this layer's model, and fall back to the owning parent layer's model when this
 * layer's own value is null.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContainerLayer extends BaseLayer {

    public final LayerContentGroup contents;
    public final ParentLayer owner;

    public ContainerLayer(AnimationHost animationHost, LayerModel layerModel, ParentLayer parentLayer) {
        super(animationHost, layerModel);
        this.owner = parentLayer;
        LayerContentGroup contentGroup = new LayerContentGroup(animationHost, this, new LayerData("__container", layerModel.layerId, false));
        this.contents = contentGroup;
        List emptyList = Collections.EMPTY_LIST;
        // Both content lists start empty here.
        contentGroup.setContents(emptyList, emptyList);
    }

    @Override // unnamed.BaseLayer
    public final void getBounds(RectF rectF, Matrix matrix, boolean z) {
        super.getBounds(rectF, matrix, z);
        // The base bounds are computed first. The group's bounds are then applied with this
        // layer's transform rather than the passed matrix.
        this.contents.getBounds(rectF, this.transform, z);
    }

    @Override // unnamed.BaseLayer
    public final void draw(Canvas canvas, Matrix matrix, int i) {
        // Only the group is drawn; the base class draw is not called.
        this.contents.drawLayer(canvas, matrix, i);
    }

    @Override // unnamed.BaseLayer
    public final FontAsset getFontAsset() {
        LayerModel layerModel = this.model;
        FontAsset fontAsset = layerModel.fontAsset;
        if (fontAsset != null) {
            return fontAsset;
        }
        // The owner is read only when this layer has no font asset of its own, and it must be
        // non-null in that case.
        return this.owner.model.fontAsset;
    }

    @Override // unnamed.BaseLayer
    public final CookieAction getTextAsset() {
        LayerModel layerModel = this.model;
        CookieAction cookieAction = layerModel.textAsset;
        if (cookieAction != null) {
            return cookieAction;
        }
        return this.owner.model.textAsset;
    }

    @Override // unnamed.BaseLayer
    public final void resolveKeyPath(KeyPath keyPath, int i, ArrayList arrayList, KeyPath keyPath2) {
        this.contents.resolve(keyPath, i, arrayList, keyPath2);
    }
}
