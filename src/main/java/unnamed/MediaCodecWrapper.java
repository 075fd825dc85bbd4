/*
 * Bundles several unrelated adapters into one class that holds two untyped fields, primary and
 * secondary, whose meaning depends on the method called. For the codec methods, primary is a
 * MediaCodec and secondary a loudness tracker. For the boundary methods, primary is the text and
 * secondary a segment source. The remaining methods treat the pair as a cast session and a string,
 * a player and an artwork target, or a listener and a pending load. Every method casts on each
 * call, so an instance must only be used through the interface that matches how its fields were
 * filled, or a ClassCastException follows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.view.Surface;

import com.google.android.gms.common.api.Status;

import java.nio.ByteBuffer;
import java.util.HashSet;

public final class MediaCodecWrapper implements CodecAdapter, BitmapCallback, LoadEventListener, BinderCall, BoundaryFinder {

    public Object primary;
    public Object secondary;

    /**
     * Always passes offset 0, so the sample must start at the beginning of the input buffer.
     */
    @Override  // unnamed.CodecAdapter
    public final void queueSecureInputBuffer(int index, SampleCryptoInfo info, long presentationTimeUs, int flags) {
        ((MediaCodec)this.primary).queueSecureInputBuffer(index, 0, info.cryptoInfo, presentationTimeUs, flags);
    }

    /**
     * Sends the string in secondary, with request options, to the remote cast service, then
     * records the caller's task as pending on the session.
     */
    @Override  // unnamed.BinderCall
    public final void accept(Object client, Object taskSource) {
        CastSession session = (CastSession)this.primary;
        RemoteServiceClient serviceClient = (CastRemoteClient)client;
        TaskSource source = (TaskSource)taskSource;
        ClientLogger logger = CastSession.LOG;
        // Checked before any parcel is built, so nothing is sent for a session that fails the
        // check.
        session.checkConnected();
        Context context = serviceClient.appContext;
        RequestOptions options = new RequestOptions(-1, -1, 0, true);
        ParcelProxy proxy = (CastServiceProxy)serviceClient.service();
        OptionsParcel optionsParcel = new OptionsParcel(options);
        Parcel parcel = proxy.obtainData();
        // The string is written first and the options parcel second, then the data goes out as
        // transaction 5.
        parcel.writeString(((String)this.secondary));
        ParcelCodec.writeTyped(parcel, optionsParcel);
        proxy.sendTransaction(parcel, 5);
        // Under the session lock only one task can be pending. The first is stored in pendingTask;
        // a later one fails at once with status 0x7D1 while the stored task stays in place.
        synchronized(session.lock) {
            if(session.pendingTask == null) {
                session.pendingTask = source;
                return;
            }
            source.fail(StatusErrors.toException(new Status(0x7D1, null, null, null)));
        }
    }

    @Override  // unnamed.CodecAdapter
    public final void setParameters(Bundle bundle) {
        ((MediaCodec)this.primary).setParameters(bundle);
    }

    /**
     * Reorders the arguments for MediaCodec: offset 0, then size, time and flags.
     */
    @Override  // unnamed.CodecAdapter
    public final void queueInputBuffer(int index, int size, int flags, long presentationTimeUs) {
        ((MediaCodec)this.primary).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override  // unnamed.CodecAdapter
    public final MediaFormat getOutputFormat() {
        return ((MediaCodec)this.primary).getOutputFormat();
    }

    @Override  // unnamed.CodecAdapter
    public final void setOnFrameRenderedListener(FrameRenderedCallback callback, Handler handler) {
        // Rendered-frame events reach the callback through an adapter built from this wrapper and
        // the callback.
        FrameRenderedAdapter adapter = new FrameRenderedAdapter(this, callback, 1);
        ((MediaCodec)this.primary).setOnFrameRenderedListener(adapter, handler);
    }

    @Override  // unnamed.CodecAdapter
    public final void detachOutputSurface() {
        ((MediaCodec)this.primary).detachOutputSurface();
    }

    @Override  // unnamed.CodecAdapter
    public final void flush() {
        ((MediaCodec)this.primary).flush();
    }

    /**
     * Steps forward through boundaries until one falls on a non-whitespace char. For "a  b", if
     * the boundaries come at 1, 2 and 3, the spaces at 1 and 2 are skipped and 3 is returned.
     * Reaching -1 or the text's end gives -1.
     */
    @Override  // unnamed.BoundaryFinder
    public final int nextStart(int offset) {
        do {
            offset = ((SegmentSource)this.secondary).following(offset);
            if(offset == -1 || offset == ((CharSequence)this.primary).length()) {
                return -1;
            }
        }
        while(Character.isWhitespace(((CharSequence)this.primary).charAt(offset)));
        return offset;
    }

    @Override  // unnamed.CodecAdapter
    public final void setVideoScalingMode(int mode) {
        ((MediaCodec)this.primary).setVideoScalingMode(mode);
    }

    /**
     * Steps back through boundaries and returns the first one whose char is not whitespace, or -1
     * when the source returns -1.
     */
    @Override  // unnamed.BoundaryFinder
    public final int previousStart(int offset) {
        while(true) {
            offset = ((SegmentSource)this.secondary).preceding(offset);
            if(offset == -1) {
                return -1;
            }
            if(!Character.isWhitespace(((CharSequence)this.primary).charAt(offset))) {
                return offset;
            }
        }
    }

    @Override  // unnamed.CodecAdapter
    public final ByteBuffer getInputBuffer(int index) {
        return ((MediaCodec)this.primary).getInputBuffer(index);
    }

    @Override  // unnamed.CodecAdapter
    public final void setOutputSurface(Surface surface) {
        ((MediaCodec)this.primary).setOutputSurface(surface);
    }

    /**
     * An end is a boundary that directly follows a non-whitespace char, so the char at offset - 1
     * is checked.
     */
    @Override  // unnamed.BoundaryFinder
    public final int nextEnd(int offset) {
        while(true) {
            offset = ((SegmentSource)this.secondary).following(offset);
            if(offset == -1) {
                return -1;
            }
            if(!Character.isWhitespace(((CharSequence)this.primary).charAt(offset - 1))) {
                return offset;
            }
        }
    }

    /**
     * Passing false returns the buffer to the codec without rendering it.
     */
    @Override  // unnamed.CodecAdapter
    public final void discardOutputBuffer(int index) {
        ((MediaCodec)this.primary).releaseOutputBuffer(index, false);
    }

    /**
     * Passing a timestamp renders the buffer at that system time, given in nanoseconds.
     */
    @Override  // unnamed.CodecAdapter
    public final void renderOutputBuffer(int index, long renderTimeNs) {
        ((MediaCodec)this.primary).releaseOutputBuffer(index, renderTimeNs);
    }

    /**
     * A timeout of 0 polls without waiting. When no buffer is free, MediaCodec's -1 is passed
     * through.
     */
    @Override  // unnamed.CodecAdapter
    public final int dequeueInputBufferIndex() {
        return ((MediaCodec)this.primary).dequeueInputBuffer(0L);
    }

    @Override  // unnamed.LoadEventListener
    public final void report(String name, long first, long second, long third) {
        // A null listener is skipped, so the report is dropped.
        if(((LoadEventListener)this.primary) != null) {
            ((LoadEventListener)this.primary).report(name, first, second, third);
        }
    }

    /**
     * Offset 0 has no preceding char, so it ends the search with -1, just as -1 from the source
     * does.
     */
    @Override  // unnamed.BoundaryFinder
    public final int previousEnd(int offset) {
        do {
            offset = ((SegmentSource)this.secondary).preceding(offset);
            if(offset == -1 || offset == 0) {
                return -1;
            }
        }
        while(Character.isWhitespace(((CharSequence)this.primary).charAt(offset - 1)));
        return offset;
    }

    @Override  // unnamed.CodecAdapter
    public final void release() {
        LoudnessTracker tracker = (LoudnessTracker)this.secondary;
        MediaCodec codec = (MediaCodec)this.primary;
        int sdk;
        try {
            sdk = Build.VERSION.SDK_INT;
            // Below API 33 the codec is stopped before it is released.
            if(sdk < 33) {
                codec.stop();
            }
        }
        catch(Throwable throwable) {
            // If stopping throws, the codec is still unregistered on API 35 and above and released
            // before the error is rethrown.
            if(Build.VERSION.SDK_INT >= 35 && tracker != null) {
                tracker.unregister(codec);
            }
            codec.release();
            throw throwable;
        }
        // Uses the same API 35 and tracker checks under which the constructor added the codec.
        if(sdk >= 35 && tracker != null) {
            tracker.unregister(codec);
        }
        codec.release();
    }

    /**
     * Stores the bitmap on the player, marks that player as pending on the target, then refreshes
     * the target.
     */
    @Override  // unnamed.BitmapCallback
    public final void onBitmap(Bitmap bitmap) {
        ((PlayerWrapper)this.primary).artwork = bitmap;
        ((ArtworkTarget)this.secondary).pending = (PlayerWrapper)this.primary;
        ((ArtworkTarget)this.secondary).refresh();
    }

    @Override  // unnamed.CodecAdapter
    public final int dequeueOutputBufferIndex(MediaCodec.BufferInfo info) {
        int index;
        // -3 means the output buffers changed; ask again
        do {
            index = ((MediaCodec)this.primary).dequeueOutputBuffer(info, 0L);
        }
        while(index == -3);
        return index;
    }

    /**
     * The pending load is cleared before forwarding, even when there is no listener.
     */
    @Override  // unnamed.LoadEventListener
    public final void reportDetailed(String name, long first, int kind, Object data, long second, long third) {
        ((PendingLoad)this.secondary).current = null;
        if(((LoadEventListener)this.primary) != null) {
            ((LoadEventListener)this.primary).reportDetailed(name, first, kind, data, second, third);
        }
    }

    @Override  // unnamed.CodecAdapter
    public final ByteBuffer getOutputBuffer(int index) {
        return ((MediaCodec)this.primary).getOutputBuffer(index);
    }

    public MediaCodecWrapper(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Takes the secondary value before the primary one; the boolean only tells this constructor
     * apart from the others.
     */
    public MediaCodecWrapper(boolean swapped, Object secondary, Object primary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public MediaCodecWrapper(MediaCodec codec, LoudnessTracker tracker) {
        this.primary = codec;
        this.secondary = tracker;
        // On API 35 and above the codec is added to the tracker's set when there is no controller
        // or the controller accepts it. checkState is given whether the codec was newly added.
        if(Build.VERSION.SDK_INT >= 35 && tracker != null) {
            LoudnessCodecController controller = (LoudnessCodecController)tracker.controller;
            if(controller == null || controller.addMediaCodec(codec)) {
                CoroutineCancellation.checkState(((HashSet)tracker.codecs).add(codec));
            }
        }
    }

    /**
     * Both fields start null and must be assigned before any method that casts them is called.
     */
    public MediaCodecWrapper() {
    }
}
