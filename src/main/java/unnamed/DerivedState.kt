/*
 * Holds a computed value whose record caches the result together with the states read while
 * computing it. Reading value reports this object to the current snapshot's read observer and then
 * passes the current record to recalculate. recalculate returns that record unchanged while it is
 * valid, and otherwise runs the calculation under read tracking and stores the result. While
 * reusing a valid record, value also replays its recorded dependencies to the read observer;
 * refreshRecord skips both that replay and the self report. Derived-state observers are started
 * before, and finished after, each replay or calculation.
 */
package unnamed

class DerivedState(val policy: EquivalencePolicy?, val calculation: () -> Any?) : StateObjectBase(), DerivedValue {
    /**
     * The first record is stamped with the snapshot id current at construction; prependRecord
     * replaces it and firstRecord returns it.
     */
    var record: DerivedRecord = DerivedRecord(SnapshotRegistry.currentSnapshot().snapshotId())

    fun recalculate(
        eq: DerivedRecord,
        snapshot: StateSnapshot,
        forceReads: Boolean,
        function: () -> Any?
    ): DerivedRecord {
        var result = eq
        /**
         * A valid record skips the calculation entirely, and its dependencies are replayed first
         * only when forceReads is true.
         */
        if (eq.isValid(this, snapshot)) {
            if (forceReads) {
                val observers = DerivedObservers.observers()
                val items = observers.items
                val size = observers.size
                for (index in 0 until size) {
                    (items[index] as DerivedStateObserver).start()
                }
                try {
                    val dependencies = eq.dependencies
                    val depthRef = NestingLevel.calculationDepth
                    var depth = depthRef.get() as DepthCounter?
                    if (depth == null) {
                        depth = DepthCounter()
                        depthRef.set(depth)
                    }
                    val base = depth.count
                    val keys = dependencies.keys
                    val counts = dependencies.counts
                    val metadata = dependencies.metadata
                    // lastGroup is metadata.size minus 2, so an array of one word skips the walk,
                    // and with three words groups 0 and 1 are visited.
                    val lastGroup = metadata.size - 2
                    // Walk the map's control bytes in groups of eight and report every occupied slot.
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                // Before lastGroup, (group - lastGroup).inv() is non-negative, so
                                // slots is 8; at lastGroup the inverse of 0 is -1, shifted it
                                // gives 1, so slots is 7 and the loop stops after that group.
                                val slots = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slots) {
                                    // A slot counts as occupied when its low byte is below 128;
                                    // shifting the word right by 8 after each slot brings the next
                                    // slot's byte down.
                                    if ((word and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val observedObject = keys[index]
                                        val observedCount = counts[index]
                                        val state = observedObject as TrackedState
                                        // During each replayed read the shared depth counter holds
                                        // base plus the count recorded for that dependency, and it
                                        // is reset to base afterwards.
                                        depth.count = base + observedCount
                                        val readObserver = snapshot.readObserver()
                                        readObserver?.invoke(state)
                                    }
                                    word = word shr 8
                                }
                                if (slots != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                    depth.count = base
                } finally {
                    val finalItems = observers.items
                    val finalSize = observers.size
                    for (index in 0 until finalSize) {
                        (finalItems[index] as DerivedStateObserver).done()
                    }
                }
            }
            return eq
        }
        /**
         * A stale record is recomputed: the ReadTracker gets the base depth, this object, the
         * depth counter and a fresh map that collects the states function reads.
         */
        val newDependencies = ObjectCountMap()
        val depthRef = NestingLevel.calculationDepth
        var depth = depthRef.get() as DepthCounter?
        if (depth == null) {
            depth = DepthCounter()
            depthRef.set(depth)
        }
        val base = depth.count
        val observers = DerivedObservers.observers()
        val items = observers.items
        val size = observers.size
        for (index in 0 until size) {
            (items[index] as DerivedStateObserver).start()
        }
        val nextDepth = base + 1
        val value: Any?
        try {
            // The depth is one higher while function runs, so derived states calculated inside it
            // see a nested level.
            depth.count = nextDepth
            value = ReadObservation.observe(ReadTracker(base, 1, this, depth, newDependencies), function)
            depth.count = base
        } finally {
            val finalItems = observers.items
            val finalSize = observers.size
            for (index in 0 until finalSize) {
                (finalItems[index] as DerivedStateObserver).done()
            }
        }

        val lock = SnapshotRegistry.lock
        synchronized(lock) {
            val current = SnapshotRegistry.currentSnapshot()
            val previous = eq.result
            val policy = this.policy
            // If the policy calls the new value equivalent to the previous result, the existing
            // record keeps its result and only its dependencies and hash change; an UNSET result
            // or a null policy always leads to a new record.
            if (previous !== DerivedRecord.UNSET && policy != null && policy.equivalent(value, previous)) {
                eq.dependencies = newDependencies
                eq.resultHash = eq.readableHash(this, current)
            } else {
                val stored = this.record
                // The new record comes from newOverwritableRecord, copies the stored record
                // through assign and gets the current snapshot id before its dependencies, hash
                // and value are set.
                val writable = synchronized(lock) {
                    val fresh = SnapshotRegistry.newOverwritableRecord(stored, this)
                    fresh.assign(stored)
                    fresh.snapshotId = current.snapshotId()
                    fresh
                }
                result = writable as DerivedRecord
                result.dependencies = newDependencies
                result.resultHash = result.readableHash(this, current)
                result.result = value
            }
        }

        val depthAfter = NestingLevel.calculationDepth.get() as DepthCounter?
        if (depthAfter != null && depthAfter.count == 0) {
            SnapshotRegistry.currentSnapshot().notifyObjectsInitialized()
            synchronized(lock) {
                val current = SnapshotRegistry.currentSnapshot()
                result.validSnapshotId = current.snapshotId()
                result.validWriteCount = current.writeCount()
            }
            return result
        }
        return result
    }

    override val value: Any?
        get() {
            // Reporting this object first lets an observer register the derived state itself as
            // well as the sources replayed later.
            val readObserver = SnapshotRegistry.currentSnapshot().readObserver()
            if (readObserver != null) {
                readObserver.invoke(this)
            }
            val snapshot = SnapshotRegistry.currentSnapshot()
            return recalculate(
                SnapshotRegistry.current(this.record, snapshot) as DerivedRecord,
                snapshot, true, this.calculation
            ).result
        }

    /**
     * Works like value but passes forceReads false and does not report this object, so a valid
     * record comes back with no read notifications.
     */
    fun refreshRecord(): DerivedRecord {
        val snapshot = SnapshotRegistry.currentSnapshot()
        return recalculate(
            SnapshotRegistry.current(this.record, snapshot) as DerivedRecord,
            snapshot, false, this.calculation
        )
    }

    override fun prependRecord(aja1: StateRecordBase) {
        this.record = aja1 as DerivedRecord
    }

    override fun toString(): String {
        // The result is shown only when the latest record is valid for the current snapshot; no
        // calculation is started.
        val first = SnapshotRegistry.currentRecord(this.record) as DerivedRecord
        val sb = StringBuilder("DerivedState(value=")
        val latest = SnapshotRegistry.currentRecord(this.record) as DerivedRecord
        return sb.append(
            if (latest.isValid(this, SnapshotRegistry.currentSnapshot())) latest.result.toString() else "<Not calculated>"
        ).append(")@")
            .append(hashCode()).toString()
    }

    override fun firstRecord(): StateRecordBase {
        return this.record
    }
}
