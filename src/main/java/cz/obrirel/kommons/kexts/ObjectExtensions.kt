package cz.obrirel.kommons.kexts

import android.util.Log

/** Verbose messages are not logged. */
inline fun Any.logV(message: String) {
    // Only reads javaClass; the message is dropped and nothing is written.
    javaClass
  }

/**
 * The tag is the receiver's simple class name.
 */
inline fun Any.logE(message: String) {
    Log.e(javaClass.simpleName, message)
  }

inline fun Any.logW(message: String) {
    Log.w(javaClass.simpleName, message)
  }

/** Debug messages are not logged. */
inline fun Any.logD(message: String) {
    javaClass
  }
