package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

// Stateless; the marker parameter only keeps this constructor apart from others.
class ConstructorMarkerHolder(marker: DefaultConstructorMarker?)
