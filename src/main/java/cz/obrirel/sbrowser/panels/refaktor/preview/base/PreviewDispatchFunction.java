/*
 * Adapts two URL callbacks to one Kotlin Function1: mode chooses the callback, and target and
 * container are cast to the types that callback needs.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base;

import android.view.ViewGroup;
import android.webkit.WebView;

import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView;

import kotlin.jvm.functions.Function1;

public final class PreviewDispatchFunction implements Function1 {
    // selects which callback receives the string argument
    public final int mode;
    public final Object target;
    public final ViewGroup container;

    public PreviewDispatchFunction(Object target, ViewGroup container, int mode) {
        this.mode = mode;
        this.target = target;
        this.container = container;
    }

    @Override
    public final Object invoke(Object it) {
        switch (this.mode) {
            case 0:
                // Mode 0 needs a PreviewWindowOpener target and a WebView container; other types
                // throw ClassCastException here.
                return PreviewView.PreviewWindowOpener.onUrlLoaded((PreviewView.PreviewWindowOpener) this.target, (WebView) this.container, (String) it);
            default:
                // Any nonzero mode lands here, needing a PreviewView target and a BrowserView
                // container.
                return PreviewView$initObservers$1.handleUrlUpdate((PreviewView) this.target, (BrowserView) this.container, (String) it);
        }
    }
}
