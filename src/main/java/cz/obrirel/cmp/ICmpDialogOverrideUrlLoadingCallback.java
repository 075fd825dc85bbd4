package cz.obrirel.cmp;

/**
 * Lets the host open a link of the consent dialog itself.
 */
public interface ICmpDialogOverrideUrlLoadingCallback {
    boolean shouldOverrideUrlLoading(String url);
}
