/*
 * Routes many unrelated callback interfaces through one class: the constructor stores a target
 * object and an int type, and each interface method casts target to the class it expects and
 * forwards the call to it. In methods that switch, type picks both the branch and the cast; the
 * other methods ignore type and assume a single target class. A dispatcher therefore works only
 * for the methods its type serves and only with a matching target; a target of the wrong class
 * fails with ClassCastException when the method runs. The execute branches run their database work
 * inside SQLite transactions.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.tasks.Task;

import cz.obrirel.emailclient.write.view.WriteView;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SharedPrefSpeedNavigationConfigInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationInteractorImpl;
import cz.obrirel.sbrowser.updatescreen.UpdateScreenFragment;
import cz.obrirel.sbrowser.updatescreen.UpdateScreenViewModel;
import cz.obrirel.sbrowser.updatescreen.core.Action;
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenInteractorImpl;
import cz.obrirel.sbrowser.updatescreen.view.UpdateScreenAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class CallbackDispatcher implements TaskContinuation, ValueConsumer, EmitterSubscriber, ItemConsumer, CameraOpener, UpdateScreenAdapter.UpdateScreenItemListener, MenuItemClickHandler, Mapper, CriticalSection, TimedEventListener, ItemPredicate, ResultListener {
    /**
     * Selects the branch in the switching methods; a value matched by no case falls to that
     * switch's default branch.
     */
    public final int type;
    /**
     * Object every callback acts on; it is held as Object and cast in each method, so its real
     * class must fit the type value.
     */
    public final Object target;

    public CallbackDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public Object openCamera(final FutureCompleter completer) {
        // Stores the given completer where the target expects it and returns a fixed label string;
        // type 6 also appends the holder's hashCode to its label.
        switch (this.type) {
            case 6: {
                SettableFutureHolder holder = (SettableFutureHolder) this.target;
                holder.completer = completer;
                return "SettableFuture hashCode: " + holder.hashCode();
            }
            case 7:
                ((SurfaceOutputHandle) this.target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            default: {
                ((TextureViewPreview) this.target).nextFrameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
            }
        }
    }

    @Override
    public void notify(long value, ByteReader buffer) {
        // Ignores type and hands the timestamp and buffer straight to CaptionSeiParser together
        // with the target's output list.
        CaptionSeiParser.consume(value, buffer, ((SeiReaderState) this.target).outputs);
    }

    @Override
    public void accept(Object value) {

        // Types 1, 4, 5 and 12 have their own branches; every other type treats target as a
        // ConfigRepository and value as its config.
        int type = this.type;

        Object target = this.target;
        switch (type) {
            case 1:
                SharedPrefSpeedNavigationConfigInteractor.onConfigChanged((SharedPrefSpeedNavigationConfigInteractor) target, (SpeedNavigationConfig) value);
                break;
            case 4: {
                SubtitleSampleCollector collector = (SubtitleSampleCollector) target;
                final TimedCues cues = (TimedCues) value;

                // The encoded sample keeps the cue start time and is appended to samples before
                // the seek check, so it is retained even when it is not written now.
                final CueSample sample = new CueSample(cues.startTimeUs, CueEncoder.encode(cues.cues, cues.durationUs));
                collector.samples.add(sample);

                final long j = collector.seekTimeUs;
                // Writes at once when seekTimeUs holds the sentinel -9223372036854775807 or the
                // cue ends at or after it; with seekTimeUs 5,000,000 a cue ending at 4,000,000 is
                // only stored, while one ending at 6,000,000 is also written.
                if (j == -9223372036854775807L || cues.endTimeUs >= j) {
                    collector.writeSample(sample);
                }
                break;
            }
            case 5: {
                ((CueListener) target).onCues((TimedCues) value);
                break;
            }
            case 12: {
                UpdateScreenViewModel.postShowUpdate((ScreenStateHolder) target, value);
                break;
            }
            default: {
                UpdateScreenViewModel.acceptConfig((ConfigRepository) target, value);
                break;
            }
        }
    }

    @Override
    public Object apply(Object value) {
        // The cast runs before the switch, so every type must come with a ConfigRepository target;
        // type 14 takes the fetch-result path and any other type the find-config path.
        ConfigRepository repository = (ConfigRepository) this.target;
        switch (type) {
            case 14:
                return UpdateScreenViewModel.applyFetchResult(repository, value);
            default:
                return UpdateScreenViewModel.applyFindConfig(repository, value);
        }
    }

    /**
     * Does not depend on type; the target must be a Function2.
     */
    public void registerFunction() {
        final Function2 function2 = (Function2) target;
        // Reads and reassigns Registry.functions inside one block synchronized on Registry.lock,
        // so the update cannot interleave with other code holding that lock.
        synchronized (Registry.lock) {
            Registry.functions = CollectionsKt.f0((Iterable) Registry.functions, function2);
            final Unit unit = Unit.INSTANCE;
        }
    }

    public void sendBytes(byte[] payload) {
        final Object transport = this.target;
        // Wraps the payload in an event with default priority and null for the other fields, then
        // schedules it on the target transport with a new error handler for each call.
        final TransportEvent event = new TransportEvent(null, payload, EventPriority.DEFAULT, null);
        final ErrorHandler errorHandler = new ErrorHandler(9);
        ((EventTransport) transport).schedule(event, errorHandler);
    }

    @Override
    public void onComplete(DisposableCallback emitter) {
        // Type 3 subscribes the emitter to speed navigation; every other type subscribes it to the
        // update-screen config fetch.
        switch (this.type) {
            case 3:
                SpeedNavigationInteractorImpl.subscribeNavigation((SpeedNavigationInteractorImpl) this.target, emitter);
                break;
            default:
                UpdateScreenInteractorImpl.subscribeFetchConfig((UpdateScreenInteractorImpl) this.target, emitter);
                break;
        }
    }

    @Override
    public Object execute() {
        // Each branch opens its own transaction and ends it in finally; setTransactionSuccessful
        // is reached only when nothing throws, so a failure rolls the work back.
        switch (type) {
            case 17: {
                EventDatabase eventDatabase2 = (EventDatabase) ((DatabaseProvider) target);
                eventDatabase2.getClass();

                int defaultCount = DroppedEventsResult.defaultCount;
                DroppedEventsBuilder droppedEventsBuilder = new DroppedEventsBuilder();
                droppedEventsBuilder.header = null;
                droppedEventsBuilder.entries = new ArrayList<>();
                droppedEventsBuilder.summary = null;
                droppedEventsBuilder.label = "";
                final HashMap countHashMap = new HashMap();
                final SQLiteDatabase database = eventDatabase2.getDatabase();
                database.beginTransaction();
                try {
                    final String table = "SELECT log_source, reason, events_dropped_count FROM log_event_dropped";
                    final String[] selectionArgs = {};
                    final Cursor cursor = database.rawQuery(table, selectionArgs);
                    final Callback function = new Callback(eventDatabase2, countHashMap, droppedEventsBuilder, 25);
                    // The cursor is mapped through the callback into the result; the return inside
                    // try still runs the finally, which commits because the transaction was marked
                    // successful first.
                    final DroppedEventsResult result = (DroppedEventsResult) EventDatabase.mapCursor(cursor, function);
                    database.setTransactionSuccessful();
                    return result;
                } finally {
                    database.endTransaction();
                }
            }
            case 18: {
                final EventDatabase eventDatabase = (EventDatabase) ((EventStoreProvider) target);

                // With clock time 10,000 and maxEventAgeMs 3,000 the cutoff is 7,000, so rows with
                // timestamp_ms below 7,000 are counted and then deleted.
                final long cutoffMs = eventDatabase.clock.getTime() - eventDatabase.config.maxEventAgeMs;
                SQLiteDatabase sqLiteDatabase = eventDatabase.getDatabase();
                sqLiteDatabase.beginTransaction();
                int delete;
                try {
                    // The same argument array feeds both the count query and the delete, so both
                    // use one cutoff.
                    final String[] selectionArgs = {String.valueOf(cutoffMs)};
                    Cursor rawQuery1 = sqLiteDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs);
                    try {
                        // Records one dropped-event entry per transport_name group, with that
                        // group's row count, before the rows are removed.
                        while (rawQuery1.moveToNext()) {
                            final int int1 = rawQuery1.getInt(0);
                            final String string = rawQuery1.getString(1);
                            eventDatabase.recordDroppedEvent(int1, DropReason.MESSAGE_TOO_OLD, string);
                        }
                    } finally {
                        // Closed in its own finally so the cursor is released even if recording a
                        // drop throws.
                        rawQuery1.close();
                    }
                    delete = sqLiteDatabase.delete("events", "timestamp_ms < ?", selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
                // Returns the number of deleted rows, boxed as an Integer.
                return delete;
            }
            case 19: {
                // The target is a SettingsTuple whose store field holds the database.
                final EventDatabase eventDatabase = (EventDatabase) (DatabaseProvider) ((SettingsTuple) target).store;

                final SQLiteDatabase database = eventDatabase.getDatabase();
                database.beginTransaction();
                try {
                    // Clearing the dropped-event rows and stamping last_metrics_upload_ms with the
                    // current clock time share one transaction, so either both take effect or
                    // neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventDatabase.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                // The target must be a FlushTask; each request returned by the filtered
                // transaction is uploaded through its uploader, and null is returned.
                FlushTask flush = ((FlushTask) target);

                EventDatabase eventDatabase = (EventDatabase) (EventStoreProvider) flush.eventStore;
                final EventFilter filter = new EventFilter(2);
                final Iterable<PriorityRequest> requests = (Iterable<PriorityRequest>) eventDatabase.runInTransaction(filter);
                for (final PriorityRequest request : requests) {
                    ((EventSender) flush.uploader).upload(request, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void onImageAvailable(ImageProxyHolder image) {
        // Ignores type; a null latest image is skipped, and an IllegalStateException from
        // acquiring it is logged as a warning instead of propagating.
        final ZslImageControl control = (ZslImageControl) target;
        control.getClass();
        try {
            CameraImage cacheImage = image.acquireLatest();
            if (cacheImage != null) {
                ((ImageSink) control.imageSink).enqueue(cacheImage);
            }
        } catch (IllegalStateException ex) {
            LogUtils.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + ex.getMessage());
        }
    }

    @Override
    public void onActionClick(Action action) {
        // Ignores type and forwards the action to the fragment's static handler.
        final UpdateScreenFragment updateScreenFragment = (UpdateScreenFragment) target;
        UpdateScreenFragment.handleActionSelected(updateScreenFragment, action);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Ignores type; the toolbar handler's result becomes the click outcome.
        final WriteView writeView = (WriteView) target;
        return WriteView.onToolbarItemClick(writeView, item);
    }

    @Override
    public Object then(Task task) {
        // Type 0 handles a report-delivery task; any other type only counts down the target latch
        // and returns null.
        switch (this.type) {
            case 0: {
                ((FileDir) target).getClass();
                boolean b;
                // On success the report file is deleted and true is returned even if the delete
                // fails, which is only logged; on failure the task's exception is logged and false
                // is returned.
                if (task.isSuccessful()) {
                    final CrashReport report = (CrashReport) task.getResult();
                    final String reportId = report.reportId;
                    final File c = report.reportFile;
                    final boolean deleted = c.delete();
                    b = true;
                    if (deleted) {
                        c.getPath();
                    } else {
                        final StringBuilder sb = new StringBuilder("Crashlytics could not delete report file: ");
                        sb.append(c.getPath());
                        Log.w("FirebaseCrashlytics", sb.toString(), (Throwable) null);
                    }
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                    b = false;
                }
                return b;
            }
            default:
                ((CountDownLatch) target).countDown();
                return null;
        }
    }

    @Override
    public boolean test(Object value) {
        // Ignores type and returns the view model's filter decision for the value.
        boolean invokeFilter = UpdateScreenViewModel.invokeFilter((ScreenStateHolder) target, value);
        return invokeFilter;
    }

}
