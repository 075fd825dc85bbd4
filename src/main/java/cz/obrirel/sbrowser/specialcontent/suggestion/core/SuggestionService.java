/*
 * Runs suggestion lookups on one background thread and delivers the results to the listener on the
 * main looper. suggest pushes text onto a shared queue that the thread waits on. The thread takes
 * the newest text, drops older ones and calls the worker. The worker can poll
 * isSuggestionCancelled to give up once newer text arrives or stop is called. start may be called
 * only once, and a stopped service cannot be restarted.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.core;

import android.os.Handler;
import android.os.Looper;

import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion;

import java.util.LinkedList;
import java.util.List;

/**
 * Class suggestion service holds all suggest task sources and runs the suggest task on a new thread
 */
public class SuggestionService implements SuggestionCancelHandler {

	private final SuggestionWorker worker;
	private final SuggestionListener listener;
	private final LinkedList<String> queryQueue;
	private volatile boolean isCancelled;
	private final Handler handler;
	private final Thread thread = new Thread() {

		@Override
		public void run() {
			String text;

			while (!isCancelled) {

				synchronized (queryQueue) {
					while (queryQueue.isEmpty()) {
						try {
							queryQueue.wait();
						} catch (InterruptedException e) {}

						if (isCancelled) {
							return;
						}
					}

					if (isCancelled) {
						return;
					}

					// push adds at the head, so pop returns the latest text; for example, after
					// suggest("a") and suggest("ab") the queue is [ab, a], so "ab" runs and "a" is
					// cleared.
					text = queryQueue.pop();
					queryQueue.clear();
				}

				final List<Suggestion> suggestions = worker.suggest(text, SuggestionService.this);

				if (isCancelled) {
					return;
				}

				if (suggestions != null) {
					publishResults(suggestions);
				}
			}
		}
	};

	public SuggestionService(SuggestionWorker worker, SuggestionListener listener) {
		this.worker = worker;
		this.listener = listener;

		this.queryQueue = new LinkedList<>();
		this.isCancelled = false;

		handler = new Handler(Looper.getMainLooper());
	}

	private void publishResults(final List<Suggestion> suggestions) {
		handler.post(() -> listener.onSuggestionCompleted(suggestions));
	}

	public void clearSuggestions() {
		worker.clearSuggestions();
	}

	public void deleteSuggestion(Suggestion suggestion) {
		worker.deleteSuggestion(suggestion);
	}

	/** Interface method to check for canceled suggestion */
	@Override
	public boolean isSuggestionCancelled() {
		synchronized (queryQueue) {
			// A non-empty queue means newer text is waiting, so the running lookup counts as
			// cancelled.
			return isCancelled || !queryQueue.isEmpty();
		}
	}

	/** Start suggest service */
	public void start() {
		thread.start();
	}

	/** Stop suggest service */
	public void stop() {
		synchronized (queryQueue) {
			isCancelled = true;
			queryQueue.notifyAll();
		}
	}

	/**
	 * Run new suggest task
	 *
	 * @param text Text for suggest
	 */
	public void suggest(String text) {
		synchronized (queryQueue) {
			queryQueue.push(text);
			queryQueue.notifyAll();
		}
	}
}
