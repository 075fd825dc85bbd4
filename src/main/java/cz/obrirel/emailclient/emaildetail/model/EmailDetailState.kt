package cz.obrirel.emailclient.emaildetail.model

import cz.obrirel.emailclient.emaildetail.data.LoadingState
import cz.obrirel.emailclient.emaildetail.data.MessageModel

/**
 * Actual state of the view.
 *
 * @param loadingState Loading state.
 * @param message Message to show.
 */
data class EmailDetailState(
  val loadingState: LoadingState,
  val message : MessageModel?
) {

  /**
   * Indicates whether there is a loading error in the view.
   */
  fun isLoadingError() = loadingState is LoadingState.Error
}
