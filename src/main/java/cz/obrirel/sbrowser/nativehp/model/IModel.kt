/*
 * Common Parcelable type shared by these model classes.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcelable

interface IModel : Parcelable
