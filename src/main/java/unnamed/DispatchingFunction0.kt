/*
 * Packs many unrelated zero-argument actions into one class. `kind` picks the body and `target` is
 * cast to the type that body expects. Kinds 0 to 28 each have their own branch, and any other
 * value, negatives included, runs the final branch. The branches delegate single calls, build
 * serialization descriptors, collect class-path roots, save state, and guard click handlers. The
 * two fields are the only state, and a mismatched kind/target pair fails at the cast.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import cz.obrirel.auth.app.onboarding.component.progressValue
import cz.obrirel.podcast.compose.components.player.getQueueSize
import cz.obrirel.podcast.compose.state.player.Playback
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.sbrowser.nativehp.recycler2.Services
import cz.obrirel.sbrowser.notification.view.NotificationPreference
import cz.obrirel.sbrowser.panels.gui.drawer.panels.PanView
import cz.obrirel.sbrowser.panels.refaktor.PanelWebViewClient
import cz.obrirel.sbrowser.qr.QrActivity
import cz.obrirel.sbrowser.view.phishing.PhishingPageErrorView
import java.io.File
import java.net.URI
import java.net.URL
import java.util.Collections
import java.util.concurrent.Callable

// Shared Function0 implementation; `kind` selects which body runs against `target`.
class DispatchingFunction0(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Function0<Any?> {
    /**
     * The result is whatever the chosen branch yields. Branches that only cause side effects
     * return Unit explicitly.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> NotificationPreference.doNavigateBack(target as NotificationPreference.Actions)
        1 -> DescriptorBuilders.buildDescriptor(
            "kotlin.Unit",
            ObjectKind.instance,
            arrayOf<TypeDescriptor>(),
            DescriptorElementsAction(target as UnitObjectSerializer, 19),
        )
        2 -> ViewHolderStateWrapper(target as ViewHolderState)
        3 -> (target as PictureAnimationState).progressValue()
        4 -> PanView.createPanelAdapter(target as PanView)
        5 -> PanelWebViewClient.createRequestHeadersWorkarounds(target as PanelWebViewClient)
        6 -> PhishingPageErrorView.onShowMoreClickAction(target as PhishingPageErrorView)
        7 -> (target as Playback).getQueueSize()
        8 -> PodcastViewModel.resolveAdapter(target as PodcastViewModel)
        // Builds an open polymorphic descriptor with no type parameters, then wraps it together
        // with the serializer's base class.
        9 -> {
            val serializer = target as PolymorphicValueSerializer
            val descriptor = DescriptorBuilders.buildDescriptor(
                "kotlinx.serialization.Polymorphic",
                PolymorphicKinds.OPEN,
                arrayOf<TypeDescriptor>(),
                PolymorphicElementsAction(serializer, 2),
            )
            val baseClass = serializer.baseClass
            ContextualDescriptor(descriptor, baseClass)
        }
        10 -> QrActivity.findViewFinder(target as QrActivity)
        11 -> {
            PendingWorks.complete(target as PendingWork)
            Unit
        }
        12 -> {
            (target as SimpleAction).perform()
            Unit
        }
        // Collects file-system roots for every class-path entry the class loader exposes. The
        // result is a list of pairs, each holding a file system and a root path inside it.
        13 -> {
            val fileSystem = target as ClassLoaderFileSystem
            val classLoader = fileSystem.classLoader
            val systemFileSystem = fileSystem.systemFileSystem
            // Plain directories on the class path
            val roots = ArrayList<Pair<Any, FilePath>>()
            // Only URLs with the "file" protocol are kept. For example, a directory URL such as
            // file:/app/classes/ becomes a pair, while a jar: URL from the same lookup is dropped
            // here.
            for (url: URL in Collections.list(classLoader.getResources(""))) {
                val pair = if (url.protocol != "file") {
                    null
                } else {
                    Pair<Any, FilePath>(systemFileSystem, FilePaths.fromFile(File(url.toURI())))
                }
                if (pair != null) {
                    roots.add(pair)
                }
            }
            // Jar archives on the class path, found through their manifests
            val jarRoots = ArrayList<Pair<Any, FilePath>>()
            for (url: URL in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                val urlString = url.toString()
                // For "jar:file:/libs/a.jar!/META-INF/MANIFEST.MF", separatorIndex points at "!",
                // and substring(4, separatorIndex) gives "file:/libs/a.jar". A URL without the
                // jar:file: prefix, or without "!", yields -1 and is skipped.
                val separatorIndex = if (urlString.startsWith("jar:file:")) urlString.indexOf("!") else -1
                val pair = if (separatorIndex != -1) {
                    // Drop the "jar:" prefix and the in-archive part to get the archive's file URI
                    val archiveUri = URI.create(urlString.substring(4, separatorIndex))
                    // Each archive is opened as its own zip file system through the system file
                    // system, and paired with the shared root path.
                    val zipFileSystem = ZipArchives.open(
                        FilePaths.fromFile(File(archiveUri)),
                        systemFileSystem,
                        ZipEntryFilter(1),
                    )
                    Pair<Any, FilePath>(zipFileSystem, ClassLoaderFileSystem.root)
                } else {
                    null
                }
                if (pair != null) {
                    jarRoots.add(pair)
                }
            }
            // Jar roots come before directory roots in the returned list.
            jarRoots + roots
        }
        14 -> {
            (target as Runnable).run()
            Unit
        }
        // Whatever the callable throws propagates out of invoke unchanged.
        15 -> (target as Callable<*>).call()
        16 -> {
            val entry = target as SaveableEntry
            val saver = entry.saver
            // A null value throws before the saver is called, so save never receives null.
            val value = entry.value ?: throw IllegalArgumentException("Value should be initialized")
            saver.save(entry, value)
        }
        17 -> {
            val writer = (target as SavedStateController).writer
            var result: Any? = null
            // The result is null when there is no writer or when the written bundle is empty. Only
            // a non-empty bundle is returned.
            if (writer != null) {
                StateChecks.verify()
                val bundle: Bundle = BundleFactory.create()
                writer.writeTo(bundle)
                if (!bundle.isEmpty) {
                    result = bundle
                }
            }
            result
        }
        18 -> StateReaders.read(target as StateSource)
        19 -> {
            val owner = target as StateRegistryOwner
            // Registers a RecreatorObserver built from the same owner on the owner's lifecycle,
            // and returns nothing.
            owner.lifecycle.a(RecreatorObserver(owner))
            Unit
        }
        20 -> {
            val host = target as RenderHost
            // The host's settings are overwritten even when the read yields null. In that case the
            // snapshot below is also set to null, clearing any earlier one.
            val settings = LocalReader.read(host, LocalKeys.settings) as RenderSettings?
            host.settings = settings
            var snapshot: RenderSettingsSnapshot? = null
            if (settings != null) {
                val context: Context = settings.context
                val metrics = settings.metrics
                val token = settings.token
                val insets = settings.insets
                snapshot = RenderSettingsSnapshot(context, metrics, token, insets)
            }
            host.snapshot = snapshot
            Unit
        }
        21 -> DescriptorBuilders.buildDescriptor(
            "cz.obrirel.ads.vast.model.AdWrap",
            PolymorphicKinds.SEALED,
            arrayOf<TypeDescriptor>(),
            AdWrapElementsAction(target as AdWrapSerializer, 0),
        )
        // Returns the target itself unchanged.
        22 -> target
        23 -> {
            val descriptor = target as Descriptor
            DescriptorHashes.combine(descriptor, descriptor.parameters)
        }
        // Resolves only the first list element, and an empty list throws
        // IndexOutOfBoundsException.
        24 -> ((target as ArrayList<*>)[0] as LazyEntry).resolve()
        25 -> Services.Adapter.readExpandedItem(target as Services.Adapter)
        26 -> {
            val content = target as SizedContent
            val sizeState = content.sizeState
            // Skip the unspecified sentinel and empty sizes
            if ((sizeState.value as PackedSize).packed != 9205357640488583168L &&
                !PackedSize.isEmpty((sizeState.value as PackedSize).packed)
            ) {
                // The mapper is called only when both checks pass. Otherwise the branch returns
                // null.
                content.sizeMapper.map((sizeState.value as PackedSize).packed)
            } else {
                null
            }
        }
        27 -> (target as ValueFactory).create()
        28 -> {
            val guard = target as ClickGuard
            // The trigger runs only while disabled is false. A null trigger makes the branch do
            // nothing.
            if (!(guard.disabled.value as Boolean)) {
                guard.onTrigger?.invoke()
            }
            Unit
        }
        else -> {
            // Nothing happens when the owner is null. Otherwise the matching entries are removed
            // first, then the job is cancelled if one is present.
            val registration = target as ListenerRegistration
            if (registration.owner != null) {
                EntryLists.removeMatching(registration.entries, EntryPredicate(2))
                registration.job?.cancel()
            }
            Unit
        }
    }
}
