package unnamed

// Collects the source's flow with a collector for [out] and [mode].
internal suspend fun collectTo(
    parent: SharedSource,
    out: ProviderRef,
    mode: Int,
) {
    (parent as SharedSourceImpl).flow.collect(SourceCollectState(out, mode))
}
