package cz.obrirel.sbrowser.ab

import cz.obrirel.sbrowser.ab.preview.PreviewABTest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Lets tests with different variant enums share one registry list.
 */
typealias ABTest_ = ABTest<out ABTest.ABVariant>

/**
 * Represents a single AB test.
 *
 * To add a new test, create a subclass of this class and implement the abstract members.
 */
abstract class ABTest<V : ABTest.ABVariant> {
    // Runs before subclass properties are initialised, so register must not read members such as
    // rcKey. A test is registered only once its object is first touched.
    init {
        // Register the test
        ABTestRegistry.register(this)
    }

    /**
     * The key used for this AB test in Remote Config.
     *
     * The key is used for:
     * - fetching of the active test variant
     * - maintaining the "active" state of the test - see [isAbActive]
     */
    abstract val rcKey: String

    /*           ---------
     * ----------- Analytics ------------------------------------------
     *           ---------
     */

    /**
     * The name of this AB test for analytics.
     */
    abstract val analyticsEventName: String

    /*           ---------
     * ----------- Variants ------------------------------------------
     *           ---------
     */

    /**
     * Defines a variant of an AB test.
     */
    interface ABVariant {
        /**
         * The RemoteConfig value associated with this variant.
         */
        val rcValue: Any

        /**
         * Whether this variant is the one to use to signal that the AB test is inactive.
         */
        val isInactiveVariant: Boolean
    }

    /**
     * Returns all defined variants of an AB test.
     */
    inline fun <reified C : V> enumEntries(): Array<C> {
        // Requires C to be an enum class; the variants are its constants.
        return C::class.java.enumConstants
    }

    /**
     * Returns the current variant of an AB test, as defined in Remote Config.
     *
     * Falls back to the inactive variant if no variant matches the Remote Config value.
     */
    inline fun <reified C : V> getRcVariant(): C {
        // Only String and Boolean rcValues are read from Remote Config; any other type is compared
        // with Unit. The first matching variant in declaration order wins.
        val result = enumEntries<C>().firstOrNull { variant ->
            variant.rcValue == when (variant.rcValue) {
                is String -> FirebaseRemoteConfig.getInstance().getString(rcKey)
                is Boolean -> FirebaseRemoteConfig.getInstance().getBoolean(rcKey)
                else -> Unit
            }
        }
        // With no match, for example an unset key, this returns the single variant marked inactive
        // or throws.
        return result ?: inactiveVariant<C>()
    }

    /**
     * Extracts the dedicated "inactive" variant from all defined variants of an AB test.
     *
     * Throws if there is not exactly one inactive variant.
     */
    inline fun <reified C : V> inactiveVariant(): C {
        val inactiveVariants = enumEntries<C>().filter { it.isInactiveVariant }
        if (inactiveVariants.isEmpty()) {
            throw NoSuchElementException("No inactive variant found for type ${C::class.simpleName}")
        }
        if (inactiveVariants.size > 1) {
            throw IllegalArgumentException("Multiple inactive variants found for type ${C::class.simpleName}")
        }
        return inactiveVariants.first()
    }

    /**
     * Whether the AB test has been started or finished in Remote Config.
     *
     * The test is considered active if the RemoteConfig value exists and is not empty, otherwise it's inactive.
     */
    fun isAbActive(): Boolean = FirebaseRemoteConfig.getInstance().getString(rcKey).isNotEmpty()

    /**
     * Initialisation hook for this AB test; currently does nothing.
     */
    fun init() {
    }

    /**
     * A registry for all known [ABTest]s.
     */
    object ABTestRegistry {
        /**
         * A list of all registered tests.
         */
        private val registeredTests: MutableList<ABTest_> = mutableListOf()

        /**
         * A list of all registered tests that are active.
         *
         * See [ABTest.isAbActive] for what "active" means.
         */
        fun getActiveTests(): List<ABTest_> = getAllTests().filter { it.isAbActive() }

        /**
         * A list of all registered tests.
         */
        fun getAllTests(): List<ABTest_> = registeredTests.toList()

        /**
         * Initialize the state of the AB test objects.
         */
        fun init() {
            // Touching the object runs its initialiser, which registers it. Tests not referenced
            // here stay out of the registry until first used.
            PreviewABTest.init()
        }

        /**
         * Adds an AB test to the registry.
         */
        fun register(test: ABTest_) {
            // There is no duplicate check; each instance registers once from its init block.
            registeredTests.add(test)
        }
    }
}
