package cz.obrirel.emailclient.kexts

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import cz.obrirel.emailclient.core.jni.data.NMessageId

import java.io.Serializable

/**
 * [getMessageId] get message id from bundle
 */
fun Bundle.getMessageId(key: String): NMessageId? {
	// -1 marks a missing part; a stored id may have only one of the two parts set.
	val localId = getLong(key + localIdSuffix, -1)
	val remoteId = getLong(key + remoteIdSuffix, -1)

	// Null only when both parts are missing, so an id with one part still comes back.
	return if (localId < 0 && remoteId < 0) {
		null
	} else {
		NMessageId(localId, remoteId)
	}
}

/**
 * [putMessageId] put message id to bundle
 */
fun Bundle.putMessageId(key: String, messageId: NMessageId?) {
	messageId?.localId
	messageId?.remoteId
	// A null id writes -1 to both keys, which getMessageId reads back as null.
	putLong(key + localIdSuffix, messageId?.localId ?: -1)
	putLong(key + remoteIdSuffix, messageId?.remoteId ?: -1)
}

private const val localIdSuffix = "_localId"
private const val remoteIdSuffix = "_remoteId"

/**
 * [getSerializableCompat] returns serializable value compatible with all API levels
 */
inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? {
	// API 33 added the typed overload; older levels use the deprecated untyped call with a cast to
	// T.
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		this.getSerializable(key, T::class.java)
	} else {
		@Suppress("DEPRECATION")
		this.getSerializable(key) as T?
	}
}

/**
 * [getParcelableCompat] returns parcelable value compatible with all API levels
 */
inline fun <reified T: Parcelable> Bundle.getParcelableCompat(key: String): T? {
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		this.getParcelable(key, T::class.java)
	} else {
		this.getParcelable(key)
	}
}

/**
 * [getParcelableArrayListCompat] returns parcelable array list compatible with all API levels
 */
inline fun <reified T: Parcelable> Bundle.getParcelableArrayListCompat(key: String): ArrayList<T>? {
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		this.getParcelableArrayList(key, T::class.java)
	} else {
		this.getParcelableArrayList<T>(key)
	}
}
