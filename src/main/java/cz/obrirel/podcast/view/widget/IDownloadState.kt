/*
 * Contract for a view that exposes and accepts an integer download state.
 */
package cz.obrirel.podcast.view.widget

interface IDownloadState {
	val downloadState: Int
	fun setState(downloadState: Int)
}
