package unnamed

/**
 * A class proto together with the data needed to read it.
 */
data class ClassData(val nameResolver: NameTable, val classProto: ClassProto, val metadataVersion: ClassMetadataVersion, val sourceElement: SourceElementRef)
