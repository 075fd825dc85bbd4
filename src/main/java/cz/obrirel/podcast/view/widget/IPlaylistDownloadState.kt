/*
 * Adds a playlist flag to download state; the single-argument setState passes false for the
 * playlist and DOWNLOAD as the initializer.
 */
package cz.obrirel.podcast.view.widget

interface IPlaylistDownloadState : IDownloadState  {
	fun getPlaylistState(): Boolean
	fun setState(playlistState: Boolean, downloadState: Int, initializer: PlaylistDownloadStateInitializer)
	override fun setState(downloadState: Int) {
		setState(false, downloadState, PlaylistDownloadStateInitializer.DOWNLOAD)
	}
	enum class PlaylistDownloadStateInitializer {
		PLAYLIST, DOWNLOAD
	}
}
