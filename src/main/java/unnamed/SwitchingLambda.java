/*
 * Packs many unrelated two-argument callbacks into one Function2. The arity field picks a case in
 * invoke, and receiver is the object that case captured, cast back to the type the case needs.
 * Single-line cases pass receiver and both arguments on to another component. Braced cases do the
 * work inline: sizing grid columns, computing sheet anchors, matching rectangles, ordering two
 * laid-out items, recording remembered holders, gathering changed-state sets under a lock,
 * checking coroutine context during flow emission, and merging change notifications with
 * compare-and-set.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementDefaultKt;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementLikeKt;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementPlaylistKt;
import cz.obrirel.podcast.compose.state.contextmenu.LikeVote;
import cz.obrirel.podcast.compose.state.contextmenu.PlaylistState;
import cz.obrirel.podcast.media.widget.PodcastMediaMiniplayer;
import cz.obrirel.sbrowser.notification.model.Category;
import cz.obrirel.sbrowser.notification.view.NotificationPreference;
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade;
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserErrorHandler;
import cz.obrirel.sbrowser.preferences.AboutCookiesActivity;
import cz.obrirel.sbrowser.preferences.advert.AdvertConfigBottomSheetKt;
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler;
import cz.obrirel.sbrowser.view.phishing.PhishingPageErrorView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.KotlinNothingValueException;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class SwitchingLambda implements Function2 {

    /**
     * Selects the branch of invoke, and is fixed at construction.
     */
    public final int arity;
    /**
     * Captured object for the selected branch; each case casts it to its own type, so a receiver
     * that does not match the arity fails with ClassCastException on invoke.
     */
    public final Object receiver;

    /**
     * Always selects branch 15, with the arrangement as receiver.
     */
    public SwitchingLambda(GridSpec gridSpec, HorizontalArrangement arrangement) {
        this.arity = 15;
        this.receiver = arrangement;
    }


    @Override
    public final Object invoke(Object first, Object second) {
        int arity = this.arity;
        switch (arity) {
            case 0:
                return AboutCookiesActivity.screenSnackbar((CookieScreenModel) this.receiver, (Composer) first, (Integer) second);
            case 1:
                return AdvertConfigBottomSheetKt.dropdownItemLabel((Enum) this.receiver, (Composer) first, (Integer) second);
            case 2: {
                RectMatcher matcher = (RectMatcher) this.receiver;
                RectF rectF = (RectF) first;
                RectF rectF2 = (RectF) second;
                // Both rectangles become bounds and are tested by the matcher's kind: kind 26 asks
                // whether they overlap at all, and any other kind asks whether the first one's
                // center lies inside the second.
                Bounds firstBounds = RectConversions.toBounds(rectF);
                Bounds secondBounds = RectConversions.toBounds(rectF2);
                boolean matches;
                switch (matcher.kind) {
                    case 26:
                        matches = firstBounds.overlaps(secondBounds);
                        break;
                    default:
                        matches = secondBounds.contains(firstBounds.center());
                        break;
                }
                return Boolean.valueOf(matches);
            }
            case 3: {
                TimeWindow timeWindow = (TimeWindow) this.receiver;
                // Returns the same Long when the window includes it and null otherwise, and the
                // first argument is not read.
                Long time = (Long) second;
                return TimeWindows.includes(timeWindow, time.longValue()) ? time : null;
            }
            case 4:
                return BrowserDialogFacade.invokeOpenQuery((BrowserDialogFacade) this.receiver, (androidx.fragment.app.s) first, (String) second);
            case 5:
                return BrowserErrorHandler.handlePhishingUrlClick((BrowserErrorHandler) this.receiver, (String) first, (Boolean) second);
            case 6: {
                RememberDispatcher dispatcher = (RememberDispatcher) this.receiver;
                // The three type checks are independent, so an object of several kinds is handled
                // by each matching branch in turn.
                if (second instanceof RememberedHolder) {
                    RememberedHolder holder = (RememberedHolder) second;
                    SlotHashSet leaving = (SlotHashSet) dispatcher.leaving;
                    // The leaving set is created on first use and stored on the dispatcher, and
                    // the holder then goes into both it and the forgetting list.
                    if (leaving == null) {
                        leaving = SetDefaults.EMPTY;
                        leaving = new SlotHashSet();
                        dispatcher.leaving = leaving;
                    }
                    leaving.include(holder);
                    ((HolderList) dispatcher.forgetting).add(holder);
                }
                if (second instanceof LifecycleNode) {
                    dispatcher.deactivating((LifecycleNode) second);
                }
                if (second instanceof ReleasableScope) {
                    ((ReleasableScope) second).release();
                }
                return Unit.INSTANCE;
            }
            case 7:
                return CompositeFlowHandler.handleSttResult((CompositeFlowHandler) this.receiver, (androidx.fragment.app.s) first, (String) second);
            case 8: {
                ListItemModel listItemModel = (ListItemModel) this.receiver;
                Composer composer = (Composer) first;
                // Renders with flags from updateFlags(1), the same value that branches 14 and 17
                // pass.
                ListItemContent.render(listItemModel, composer, ComposerUtils.updateFlags(1));
                return Unit.INSTANCE;
            }
            case 9: {
                TextSource textSource = (TextSource) this.receiver;
                Composer composer2 = (Composer) first;
                ComposerImpl composerImpl = (ComposerImpl) composer2;
                // Start and end are paired around the text read, so the composer's group nesting
                // stays balanced before the string is returned.
                composerImpl.startReplaceGroup(666084174);
                String string = textSource.text;
                composerImpl.end(false);
                return string;
            }
            case 10: {
                // The input change is consumed before the float is stored.
                FloatHolder floatHolder = (FloatHolder) this.receiver;
                ((InputChange) first).consume();
                floatHolder.value = ((Float) second).floatValue();
                return Unit.INSTANCE;
            }
            case 11:
                return ElementDefaultKt.invokeDefaultPreviewContent((ContextMenuItemSource.ContextMenuDefaultType) this.receiver, (Composer) first, (Integer) second);
            case 12:
                return ElementLikeKt.likePreviewContent((LikeVote) this.receiver, (Composer) first, (Integer) second);
            case 13:
                return ElementPlaylistKt.playlistPreviewContent((PlaylistState) this.receiver, (Composer) first, (Integer) second);
            case 14: {
                ComposableContent content = (ComposableContent) this.receiver;
                Composer composer3 = (Composer) first;
                content.render(composer3, ComposerUtils.updateFlags(1));
                return Unit.INSTANCE;
            }
            case 15: {
                // Splits the available width into four columns of (nearly) equal size
                HorizontalArrangement arrangement = (HorizontalArrangement) this.receiver;
                DensityConverter densityConverter = (DensityConverter) first;
                Constraints constraints = (Constraints) second;
                // A max width of Integer.MAX_VALUE means the width is unbounded and cannot be
                // divided, so an error is raised before any sizing.
                if (Constraints.maxWidth(constraints.value) == Integer.MAX_VALUE) {
                    ArgumentErrors.raise("LazyVerticalGrid's width should be bound by parent.");
                }
                int width = Constraints.maxWidth(constraints.value);
                // Three gaps separate four columns, so three spacings, rounded to whole pixels,
                // are removed first.
                int available = width - densityConverter.roundToPx(arrangement.spacing()) * 3;
                // Leftover pixels go one each to the leftmost columns. A width of 1000 with 10px
                // spacing leaves 970, which gives cells of 242 with remainder 2, so the sizes are
                // 243, 243, 242 and 242, summing back to 970.
                int cellSize = available / 4;
                int remainder = available % 4;
                ArrayList list = new ArrayList<>(4);
                for (int column = 0; column < 4; column++) {
                    list.add(Integer.valueOf((column < remainder ? 1 : 0) + cellSize));
                }
                int[] sizes = CollectionsKt.toIntArray(list);
                int[] positions = new int[sizes.length];
                // arrange writes into positions, allocated to the same length as sizes, using the
                // full width and a left-to-right direction.
                arrangement.arrange(densityConverter, width, sizes, LayoutDir.Ltr, positions);
                return new MultiRoleHolder(16, sizes, positions);
            }
            case 16: {
                DragHandler dragHandler = (DragHandler) this.receiver;
                // Only the second argument, a packed offset, reaches the drag handler.
                dragHandler.onDrag(((BoxedOffset) second).packedValue);
                return Unit.INSTANCE;
            }
            case 17: {
                ContentView contentView = (ContentView) this.receiver;
                Composer composer4 = (Composer) first;
                contentView.Content(composer4, ComposerUtils.updateFlags(1));
                return Unit.INSTANCE;
            }
            case 18: {
                BottomSheetModel sheetModel = (BottomSheetModel) this.receiver;
                BoxedSize size = (BoxedSize) first;
                // The Hidden anchor is always added, at the full max height.
                float maxHeight = Constraints.maxHeight(((Constraints) second).value);
                Map map = new LinkedHashMap<>();
                SheetPosition target = SheetPosition.Hidden;
                map.put(target, maxHeight);
                // The partial anchor at half the max height is added only when the content is
                // taller than half the max height and partial expansion is not skipped; the low 32
                // bits of the packed size are read as the content height.
                if ((int) (size.packedValue & 4294967295L) > maxHeight / 2 && !sheetModel.skipPartiallyExpanded) {
                    map.put(SheetPosition.PartiallyExpanded, maxHeight / 2.0f);
                }
                int contentHeight = (int) (size.packedValue & 4294967295L);
                // Expanded sits at the max height minus the content height, floored at 0. With max
                // 800 and content 600 the map is Hidden 800, PartiallyExpanded 400, Expanded 200;
                // with content 300 it is Hidden 800, Expanded 500.
                if (contentHeight != 0) {
                    map.put(SheetPosition.Expanded, Math.max(0.0f, maxHeight - contentHeight));
                }
                AnchorMap anchors = new AnchorMap(map);
                // The target comes from the current drag state's ordinal. Ordinal 0 keeps Hidden,
                // 1 takes Expanded if it has an anchor, and 2 prefers PartiallyExpanded, then
                // Expanded. When the wanted anchor is missing the target falls back to Hidden, and
                // any other ordinal throws.
                int iOrdinal = ((SheetPosition) ((DerivedState) sheetModel.dragState.currentValue).getValue()).ordinal();
                if (iOrdinal != 0) {
                    if (iOrdinal != 1) {
                        if (iOrdinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        SheetPosition position = SheetPosition.PartiallyExpanded;
                        if (!map.containsKey(position)) {
                            position = SheetPosition.Expanded;
                            if (map.containsKey(position)) {
                                target = position;
                            }
                        } else {
                            target = position;
                        }
                    } else {
                        SheetPosition position2 = SheetPosition.Expanded;
                        if (map.containsKey(position2)) {
                            target = position2;
                        }
                    }
                }
                // The target always has an anchor, because it is only reassigned after a
                // containsKey check and Hidden is always present.
                return new Pair<>(anchors, target);
            }
            case 19:
                return NotificationPreference.categoryTitleBar((Category) this.receiver, (Composer) first, (Integer) second);
            case 20:
                return PhishingPageErrorView.renderContent((PhishingPageErrorView) this.receiver, (Composer) first, (Integer) second);
            case 21:
                return PodcastMediaMiniplayer.composeMiniPlayer((PodcastMediaMiniplayer) this.receiver, (Composer) first, (Integer) second);
            case 22: {
                ChangeCollector collector = (ChangeCollector) this.receiver;
                Set set = (Set) first;
                Object waiter = null;
                // Reading the phase and filling the invalidation set happen under stateLock, and
                // the waiter is resumed only after the lock is released, so its continuation does
                // not run while the lock is held.
                synchronized (collector.stateLock) {
                    // Changes are recorded only when the phase is Idle or later in enum order;
                    // otherwise the set is dropped and no waiter is taken.
                    if (((CollectorPhase) collector.state.getValue()).compareTo(CollectorPhase.Idle) >= 0) {
                        SlotHashSet invalidations = collector.invalidations;
                        if (set instanceof SetWrapper) {
                            // Walks the metadata groups of the wrapped set, eight slots per long
                            SlotHashSet wrapped = ((SetWrapper) set).set;
                            Object[] elements = wrapped.elements;
                            long[] metadata = wrapped.metadata;
                            // Metadata holds one long per group of eight slots, and the last group
                            // index is the length minus 2, so a negative value means there is
                            // nothing to scan.
                            int lastGroup = metadata.length - 2;
                            if (lastGroup >= 0) {
                                int group = 0;
                                while (true) {
                                    long slots = metadata[group];
                                    // A group that fails this mask test is skipped whole, without
                                    // reading its slots.
                                    if (((((~slots) << 7) & slots) & (-9187201950435737472L)) != -9187201950435737472L) {
                                        // This is 8 for every group before the last and 7 for the
                                        // last one. For group 0 with last 3, ~(-3) is 2, which
                                        // shifts to 0; at group 3, ~0 is -1, which shifts to 1.
                                        int slotCount = 8 - ((~(group - lastGroup)) >>> 31);
                                        for (int slot = 0; slot < slotCount; slot++) {
                                            // A low byte below 128 marks a filled slot, and
                                            // shifting by 8 brings the next slot's byte into
                                            // place. The element index is group times 8 plus slot,
                                            // so group 2, slot 3 is index 19.
                                            if ((255 & slots) < 128) {
                                                Object element = elements[(group << 3) + slot];
                                                // A tracked state is kept only when isReadIn(1)
                                                // holds, and any other element is always added.
                                                if (!(element instanceof TrackedState) || ((TrackedState) element).isReadIn(1)) {
                                                    invalidations.add(element);
                                                }
                                            }
                                            slots >>= 8;
                                        }
                                        if (slotCount != 8) {
                                            break;
                                        }
                                    }
                                    if (group != lastGroup) {
                                        group++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Any other Set is walked with its iterator, under the same filter.
                            Iterator it = set.iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                if (!(next instanceof TrackedState) || ((TrackedState) next).isReadIn(1)) {
                                    invalidations.add(next);
                                }
                            }
                        }
                        // A waiter is taken only on the recording path, and it stays null
                        // otherwise.
                        waiter = collector.takeWaiter();
                    }
                }
                if (waiter != null) {
                    ResultCompanion companion = Results.COMPANION;
                    Unit unit = Unit.INSTANCE;
                    ((ResumableContinuation) waiter).resumeWith(unit);
                }
                return Unit.INSTANCE;
            }
            case 23: {
                FlowContextHolder contextHolder = (FlowContextHolder) this.receiver;
                int count = (Integer) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                CoroutineContext.Key key = element.getKey();
                // Folds over the emitting context: each element is compared with the collect
                // context's element under the same key, and the running count grows by one per
                // match.
                CoroutineContext.Element collectElement = contextHolder.collectContext.get(key);
                // For the job key, the emitting job's parent chain is climbed through ScopedJob
                // links until it reaches the collecting job or a job that is not a ScopedJob; a
                // null parent handle ends the climb at null.
                if (key == JobKeys.JOB) {
                    JobHandle collectJob = (JobHandle) collectElement;
                    JobHandle current = (JobHandle) element;
                    JobHandle emissionParent = null;
                    while (current != null) {
                        if (current == collectJob || !(current instanceof ScopedJob)) {
                            emissionParent = current;
                            break;
                        }
                        ParentHandle parentHandle = (ParentHandle) JobFields.PARENT_HANDLE.get((ScopedJob) current);
                        current = parentHandle != null ? parentHandle.getParent() : null;
                    }
                    // The first job reached must be the collecting job itself, otherwise emission
                    // is rejected with IllegalStateException.
                    if (emissionParent != collectJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + emissionParent + ", expected child of " + collectJob
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    }
                    // A null collecting job does not add to the count.
                    if (collectJob != null) {
                        count++;
                    }
                } else if (element != collectElement) {
                    // A mismatch on any other key sets the count to Integer.MIN_VALUE, and later
                    // elements add at most one each.
                    count = Integer.MIN_VALUE;
                } else {
                    count++;
                }
                return count;
            }
            case 24: {
                ScrollNode scrollNode = (ScrollNode) this.receiver;
                float fFloatValue = ((Float) first).floatValue();
                float fFloatValue2 = ((Float) second).floatValue();
                // Starts the scroll on the node's coroutine scope and returns true at once,
                // without waiting for the scroll to finish.
                CoroutineBuilders.launch(scrollNode.coroutineScope(), null, null, new ScrollTask(scrollNode, fFloatValue, fFloatValue2, null), 3);
                return Boolean.TRUE;
            }
            case 25: {
                // The change is consumed, then the packed offset is stored.
                LongHolder longHolder = (LongHolder) this.receiver;
                ((InputChange) first).consume();
                longHolder.value = ((BoxedOffset) second).packedValue;
                return Unit.INSTANCE;
            }
            case 26: {
                PopupHost popupHost = (PopupHost) this.receiver;
                PopupAnchor anchor = (PopupAnchor) first;
                Context context = (Context) second;
                Pair pair = popupHost.currentSelection();
                // With no current selection, both items are passed as null.
                PrimaryItem primaryItem = pair != null ? (PrimaryItem) pair.getFirst() : null;
                SecondaryItem secondaryItem = null;
                if (pair != null) {
                    secondaryItem = (SecondaryItem) pair.getSecond();
                }
                PopupLauncher.show(anchor, context, false, primaryItem, secondaryItem, popupHost.listener, new ContextLambda(5, popupHost, context));
                return Unit.INSTANCE;
            }
            case 27: {
                // Items that share a row are ordered by x, all others by y
                Coordinates origin = (Coordinates) this.receiver;
                PositionedItem item = (PositionedItem) first;
                PositionedItem item2 = (PositionedItem) second;
                Coordinates coordinates = item.coordinates();
                Coordinates coordinates2 = item2.coordinates();
                long offset2 = 0L;
                long offset;
                long end;
                // For each item, offset is its top-left corner in the origin's space and end is
                // offset plus size. Both are packed as two floats, x in the high 32 bits and y in
                // the low 32. An item without coordinates becomes a zero box at 0,0.
                if (coordinates != null) {
                    offset = origin.localPositionOf(coordinates, 0L);
                    float endX = Float.intBitsToFloat((int) (offset >> 32)) + (int) (coordinates.size() >> 32);
                    float endY = Float.intBitsToFloat((int) (offset & 4294967295L)) + (int) (coordinates.size() & 4294967295L);
                    long packedX = Float.floatToRawIntBits(endX);
                    end = Float.floatToRawIntBits(endY) & 4294967295L | packedX << 32;
                } else {
                    offset = 0L;
                    end = 0L;
                }
                long end2;
                if (coordinates2 != null) {
                    offset2 = origin.localPositionOf(coordinates2, 0L);
                    float endX2 = Float.intBitsToFloat((int) (offset2 >> 32)) + (int) (coordinates2.size() >> 32);
                    float endY2 = Float.intBitsToFloat((int) (offset2 & 4294967295L)) + (int) (coordinates2.size() & 4294967295L);
                    end2 = (long) Float.floatToRawIntBits(endX2) << 32 | Float.floatToRawIntBits(endY2) & 4294967295L;
                } else {
                    end2 = 0L;
                }
                float bottom = Float.intBitsToFloat((int) (end & 4294967295L));
                float top = Float.intBitsToFloat((int) (offset & 4294967295L));
                float right = Float.intBitsToFloat((int) (end >> 32));
                float left = Float.intBitsToFloat((int) (offset >> 32));
                float bottom2 = Float.intBitsToFloat((int) (end2 & 4294967295L));
                float top2 = Float.intBitsToFloat((int) (offset2 & 4294967295L));
                float right2 = Float.intBitsToFloat((int) (end2 >> 32));
                float left2 = Float.intBitsToFloat((int) (offset2 >> 32));
                float height = bottom - top;
                float width = right - left;
                float height2 = bottom2 - top2;
                float width2 = right2 - left2;
                // fMax2 is the vertical overlap of the two boxes and fMax4 the horizontal overlap,
                // each floored at 0.
                float fMax = Math.max(top, top2);
                float fMax2 = Math.max(0.0f, Math.min(bottom, bottom2) - fMax);
                float fMax3 = Math.max(left, left2);
                float fMax4 = Math.max(0.0f, Math.min(right, right2) - fMax3);
                // Two items share a row when their vertical overlap is at least half of either
                // height and their horizontal overlap is under half of both widths. For A at 0,0
                // and B at 120,10, both 100 by 50, the vertical overlap of 40 is at least 25 and
                // the horizontal overlap of 0 is under 50, so they are compared by left, 0 against
                // 120.
                return (fMax2 >= height * 0.5f || fMax2 >= height2 * 0.5f) && fMax4 < width * 0.5f && fMax4 < width2 * 0.5f
                        ? IntCompare.compare(Float.valueOf(left), Float.valueOf(left2))
                        : IntCompare.compare(Float.valueOf(top), Float.valueOf(top2));
            }
            case 28: {
                // onChanged is called once, with the whole set, as soon as one element is either
                // not a tracked state or a tracked state for which isReadIn(4) holds; otherwise
                // nothing happens.
                ObserverNode observerNode = (ObserverNode) this.receiver;
                Set set2 = (Set) first;
                if (set2 instanceof SetWrapper) {
                    SlotHashSet wrapped2 = ((SetWrapper) set2).set;
                    Object[] elements2 = wrapped2.elements;
                    long[] metadata2 = wrapped2.metadata;
                    int lastGroup2 = metadata2.length - 2;
                    if (lastGroup2 >= 0) {
                        int group2 = 0;
                        while (true) {
                            long slots2 = metadata2[group2];
                            // Same group scan as branch 22, but it returns at the first qualifying
                            // element instead of collecting all of them.
                            if ((((~slots2) << 7) & slots2 & (-9187201950435737472L)) != -9187201950435737472L) {
                                int slotCount2 = 8 - ((~(group2 - lastGroup2)) >>> 31);
                                for (int slot2 = 0; slot2 < slotCount2; slot2++) {
                                    if ((255 & slots2) < 128) {
                                        Object element2 = elements2[(group2 << 3) + slot2];
                                        if (!(element2 instanceof TrackedState) || ((TrackedState) element2).isReadIn(4)) {
                                            observerNode.onChanged(set2);
                                            return Unit.INSTANCE;
                                        }
                                    }
                                    slots2 >>= 8;
                                }
                                if (slotCount2 != 8) {
                                    break;
                                }
                            }
                            if (group2 != lastGroup2) {
                                group2++;
                            } else {
                                break;
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                // An empty collection returns without notifying.
                if (set2 instanceof Collection && ((Collection) set2).isEmpty()) {
                    return Unit.INSTANCE;
                }
                Iterator it2 = ((Iterable) set2).iterator();
                while (it2.hasNext()) {
                    Object next2 = it2.next();
                    if (!(next2 instanceof TrackedState) || ((TrackedState) next2).isReadIn(4)) {
                        observerNode.onChanged(set2);
                        break;
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ChangeBuffer changeBuffer = (ChangeBuffer) this.receiver;
                Set set3 = (Set) first;
                // Merges the new set into pending without a lock. A null value becomes the set
                // itself, a single set becomes a two-element list with the new set, and an
                // existing list gains the new set.
                AtomicReference atomicReference = changeBuffer.pending;
                while (true) {
                    Object current = atomicReference.get();
                    Collection collection;
                    if (current == null) {
                        collection = (Collection) set3;
                    } else if (current instanceof Set) {
                        collection = (Collection) ArrayToList.of(new Set[]{(Set) current, set3});
                    } else {
                        // Any other pending type fails with an error.
                        if (!(current instanceof List)) {
                            ComposeErrors.fail("Unexpected notification");
                            throw new KotlinNothingValueException();
                        }
                        collection = CollectionsKt.i0((Iterable) CollectionsKt2.of(set3), (Collection) current);
                    }
                    // The compare-and-set is retried while pending still holds the value that was
                    // read. Once another thread swaps it, the outer loop rebuilds the merge from
                    // the new value.
                    do {
                        if (atomicReference.compareAndSet(current, collection)) {
                            // After a successful swap, shouldSchedule decides whether a change
                            // task is handed to the executor.
                            if (changeBuffer.shouldSchedule()) {
                                changeBuffer.executor.invoke(new ChangeTask(changeBuffer, 1));
                            }
                            return Unit.INSTANCE;
                        }
                    } while (atomicReference.get() == current);
                }
            }
        }
    }

    /**
     * General constructor, where arity picks the branch that handles invoke.
     */
    public SwitchingLambda(Object receiver, int arity) {
        this.arity = arity;
        this.receiver = receiver;
    }

    public SwitchingLambda(Object receiver, int flags, int arity) {
        this.arity = arity;
        this.receiver = receiver;
    }
}
