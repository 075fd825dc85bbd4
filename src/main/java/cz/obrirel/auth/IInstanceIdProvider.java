package cz.obrirel.auth;

/**
 * Gives the id of this installation sent with every request, see SznAccountManager.instanceIdProvider.
 */
public interface IInstanceIdProvider {
    String getInstanceId();
}
