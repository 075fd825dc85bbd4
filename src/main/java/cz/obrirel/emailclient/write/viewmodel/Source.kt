/*
 * Tags whether a change came from the user or the view model.
 */
package cz.obrirel.emailclient.write.viewmodel

enum class Source {
  USER,
  VIEWMODEL
}
