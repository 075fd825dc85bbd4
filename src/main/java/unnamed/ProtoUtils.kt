/*
 * Wraps Android Base64 with null passthrough, tests styled text for link ranges, and decodes a
 * package's Kotlin metadata annotation into a PackageModel. The decoder reads the name table and
 * package proto, marks metadata older than 1.4.0 as legacy, and reads functions, properties and
 * type aliases through one shared DecodeContext. It then fills the JVM package extension data from
 * the proto's extensions.
 */
package unnamed

import android.util.Base64

abstract class ProtoUtils {

    companion object {

        @JvmStatic
        fun decodeBase64(value: String?): ByteArray? {
            // Null in gives null out; malformed input makes Base64.decode throw
            // IllegalArgumentException.
            return if (value == null) {
                null
            } else {
                Base64.decode(value, 11) // URL_SAFE | NO_WRAP | NO_PADDING
            }
        }

        @JvmStatic
        fun encodeBase64(bytes: ByteArray?): String? {
            return if (bytes == null) {
                null
            } else {
                Base64.encodeToString(bytes, 11) // URL_SAFE | NO_WRAP | NO_PADDING
            }
        }

        @JvmStatic
        fun hasUnsafeRange(styledText: StyledText): Boolean {
            // Returns true as soon as one LinkMarker range overlaps the span from 0 to the text
            // length, as judged by SpanUtils.overlaps; null ranges, empty ranges and ranges
            // holding other items give false.
            val length = styledText.text.length
            val ranges = styledText.ranges
            if (ranges != null) {
                val size = ranges.size
                for (index in 0 until size) {
                    val range = ranges[index]
                    if (range.item is LinkMarker && SpanUtils.overlaps(0, length, range.start, range.end)) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun parseKmPackage(annotationData: Metadata): PackageModel {
            val pair = ProtoReader.readPackageData(MetadataStrings.read(annotationData), annotationData.data2)
            val strings = pair.first as NameTable
            val packageProto = pair.second as PackageProto

            val version = VersionNumber(annotationData.metadataVersion)
            val metadataVersion = VersionNumber(1, 4, 0)
            // For example, metadata version 1.3.x compares below 1.4.0 and is decoded as legacy,
            // while 1.4.0 or later is not.
            val isLegacy = version.compareTo(metadataVersion) < 0

            val extensionDefaults = ExtensionDefaults.EMPTY
            val packageModel = PackageModel(8)
            val typeTable = packageProto.typeTable
            val typeLookup = TypeLookup(typeTable)
            val emptyRequirements = RequirementTable.EMPTY
            val requirementTable = packageProto.versionRequirementTable
            val requirements = RequirementTables.create(requirementTable)

            val context = DecodeContext(strings, typeLookup, requirements, isLegacy, extensionDefaults, 16)

            val functions = packageProto.functionList
            val properties = packageProto.propertyList
            val typeAliases = packageProto.typeAliasList
            PackageDecoder.readDeclarations(packageModel, functions, properties, typeAliases, context)

            // Each handler must be a JvmExtensionHandler or the cast throws; every pass reads the
            // local-variable properties through the same context and appends them to the package's
            // JVM data.
            for (handler in context.extensions as List<ExtensionHandler>) {
                handler as JvmExtensionHandler
                val type = JvmPackageData.TYPE
                val packageData = ExtensionLists.findExtension(packageModel.extensions, type) as ExtensionData as JvmPackageData
                for (property in packageProto.getExtension(JvmProtoExtensions.localVariable) as List<PropertyProto>) {
                    packageData.localProperties.add(PackageDecoder.readProperty(property, context))
                }
                val moduleNameKey = JvmProtoExtensions.packageModuleName
                // The module name is stored as a string-table index; when it is absent, moduleName
                // is left as it was.
                val moduleName = ProtoExtensions.find(packageProto, moduleNameKey) as Int?
                if (moduleName != null) {
                    packageData.moduleName = (context.strings as StringTable).getString(moduleName)
                }
            }
            return packageModel
        }
    }
}
