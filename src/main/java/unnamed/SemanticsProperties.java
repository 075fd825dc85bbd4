/*
 * Two shared ScoreKey constants, each pairing a key name with its merge policy and a boolean flag.
 */
package unnamed;

public abstract class SemanticsProperties {
    public static final ScoreKey ACCESSIBILITY_CLASS_NAME = new ScoreKey(MergePolicies.CLASS_NAME_MERGE, "AccessibilityClassName", true);

    public static final ScoreKey TEST_TAGS_AS_RESOURCE_ID = new ScoreKey(MergePolicies.TEST_TAGS_MERGE, "TestTagsAsResourceId", false);
}
