package unnamed;

public interface OutcomeReporter {

    /**
     * Adds the outcome with the given name.
     */
    void addOutcome(String name);

    /**
     * Adds the outcome with the given name and value.
     */
    void addOutcomeWithValue(String name, float value);

    /**
     * Adds the outcome with the given name, counted as unique.
     */
    void addUniqueOutcome(String name);
}
