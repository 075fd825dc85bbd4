package cz.obrirel.sbrowser.nativeemail

/**
 * The two ways out of the unsupported-account screen.
 */
interface ILoginRequest {
    fun onChangeAccountClicked()
    fun onRemoveAccountClicked()
}
