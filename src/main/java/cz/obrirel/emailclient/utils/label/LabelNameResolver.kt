package cz.obrirel.emailclient.utils.label

import android.content.Context

import cz.obrirel.emailclient.core.jni.data.NLabel

/**
 * Resolves label name to localized version
 * or returns the original name from [label]
 */
fun LabelNameResolver(label: NLabel): Context.() -> String = {
    LabelUtils.getLabelName(this, label.name)
}
