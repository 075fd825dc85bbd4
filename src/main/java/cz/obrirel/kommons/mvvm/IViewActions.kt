package cz.obrirel.kommons.mvvm

/**
 * <pre>
 * app:getter="@{model.data}"
 * app:setter="@{model.cookModel}"
 * </pre>
 */
interface IViewActions
