package unnamed

import java.io.File

object ClassIds {
    /**
     * A utility function to clamp a Float value between a minimum and maximum.
     */
    @JvmStatic
    fun clampFloat(value: Float, min: Float, max: Float): Float {
        // NaN fails both comparisons and is returned unchanged.
        return when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

    /**
     * A utility function to clamp an Int value between a minimum and maximum.
     */
    @JvmStatic
    fun clampInt(value: Int, min: Int, max: Int): Int {
        return when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

    /**
     * Splits a string at the last '/' before the first backtick into a package name
     * (slashes turned into dots) and a relative class name (backticks removed).
     */
    @JvmStatic
    fun parseClassId(string: String, local: Boolean): ClassId {
        val i = string.indexOf('`', 0, false)
        // The search runs backwards from the first backtick, so slashes inside a backticked name
        // stay in the class name. For example, "a/b/`c/d`" gives package "a.b" and class "c/d".
        val j = string.lastIndexOf("/", if (i == -1) string.length else i, false)
        // With no slash, the package is empty.
        return if (j == -1) {
            ClassId(
                FqName(""),
                FqName(string.replace("`", "")),
                local,
            )
        } else {
            val packageFqName =
                FqName(string.substring(0, j).replace('/', '.'))
            val relativeClassName =
                FqName(string.substring(j + 1).replace("`", ""))
            ClassId(packageFqName, relativeClassName, local)
        }
    }

    // Returns null when the directory is missing and cannot be created.
    @JvmStatic
    fun getMlModelDirectory(): File? {
        val directory = File(SettingsProvider.applicationContext().filesDir, "facebook_ml/")
        return if (!directory.exists()) {
            if (directory.mkdirs()) {
                directory
            }else {
                null
            }
        }else {
            directory
        }
    }

    @JvmStatic
    fun toClassId(topLevelFqName: FqName): ClassId {
        // The short name becomes the relative class name under the parent package.
        return ClassId(topLevelFqName.parent(), topLevelFqName.fqName.shortName())
    }
}
