/*
 * Declares a class whose constructor takes a nullable DefaultConstructorMarker and ignores it.
 */
package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("UNUSED_PARAMETER")
class DefaultCtorStub(marker: DefaultConstructorMarker?)
