package cz.obrirel.sbrowser;

/**
 * This class is a Data Binding Library trigger.
 */
public class DataBindingTriggerClass {
}
