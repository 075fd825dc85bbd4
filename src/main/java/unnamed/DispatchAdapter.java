/*
 * Bundles many single-method callbacks into one object whose int variant, fixed at construction,
 * picks the behaviour of apply and applyTransferFunction; every other method ignores it. apply
 * covers list and error helpers, rebuilding a TextCue and its styled spans from a Bundle, reading
 * a cue's z-index or a group's time, and JSON-encoding a payload. applyTransferFunction covers an
 * inverse pair of piecewise curves computed inline plus four curves from TransferCurves. The
 * remaining methods find an optional FLAC extractor by reflection, parse a ChaCha20-Poly1305 key,
 * and forward context-menu actions and reset steps to static helpers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.firebase.components.ComponentRegistrar;

import cz.obrirel.common.media.model.IBaseMediaModel;
import cz.obrirel.common.media.podcast.model.PodcastChannelModel;
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel;
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuPreviewUtilKt$exampleActions$1;
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuActions;
import cz.obrirel.sbrowser.browser.ClearBrowsingUtils;
import cz.obrirel.sbrowser.mainactivity.controller.CookieAndAccountController;
import cz.obrirel.sbrowser.panels.core.ClosedPanelRepositoryImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DispatchAdapter implements ObjectFunction, DoubleTransform, EventHandler, ObjectConsumer, IContextMenuActions.IContextMenuShareAction, IContextMenuActions.IContextMenuDiscussionAction, IContextMenuActions.IContextMenuNavigationEpisodeAction, IContextMenuActions.IContextMenuNavigationChannelAction, IContextMenuActions.IContextMenuPlayerAction, ConstructorSupplier, ValueMapper, ComponentsProvider, ResultMapper, KeyParser, StreamMapper {
    /**
     * Selects a branch in apply (1–3, 23–25, otherwise JSON encoding) and in applyTransferFunction
     * (4–8, otherwise decodeSecond). A value outside a method's listed cases takes that method's
     * default branch, so the caller must pair the variant with the interface method it actually
     * calls.
     */
    public final int variant;

    public DispatchAdapter(int i) {
        this.variant = i;
    }

    @Override
    public Constructor findFlacConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Reflection keeps the FLAC decoder optional: the extractor constructor is returned only
        // when FlacLibrary.isAvailable() yields Boolean.TRUE, and Boolean.TRUE.equals treats a
        // null result as unavailable. If the classes are absent, Class.forName throws
        // ClassNotFoundException to the caller rather than returning null.
        if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", null).invoke(null, null))) {
            // asSubclass throws ClassCastException unless FlacExtractor extends MediaExtractor, so
            // the returned constructor, which takes one int, always builds a MediaExtractor.
            return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(MediaExtractor.class).getConstructor(int.class);
        }
        return null;
    }

    @Override
    public void accept(Object obj) {
        // The argument is cast to String, so any other type fails with ClassCastException before
        // the reset step runs.
        CookieAndAccountController.onResetStep((String) obj);
    }

    @Override
    public Object apply(Object obj) {
        switch (this.variant) {
            case 1:
                return ClearBrowsingUtils.allTrue$lambda$4((List) obj);
            case 2:
                return ClosedPanelRepositoryImpl.falseOnErrorDefault$lambda$3((Throwable) obj);
            case 3:
                return ClosedPanelRepositoryImpl.falseOnError$lambda$2((Throwable) obj);
            // Rebuilds a TextCue from its Bundle form, covering text with optional styling spans,
            // both alignments, an optional bitmap, the position and size fields, window colour,
            // vertical type, shear and z-index. A missing key falls back to a default instead of
            // failing.
            case 23: {
                Bundle bundle = (Bundle) obj;
                CharSequence charSequence = bundle.getCharSequence(TextCue.FIELD_TEXT);
                if (charSequence != null) {
                    ArrayList parcelableArrayList = bundle.getParcelableArrayList(TextCue.FIELD_CUSTOM_SPANS);
                    if (parcelableArrayList != null) {
                        // Spans are restored only when there is both text and a custom-span list.
                        // The text is then replaced by a SpannableString that the loop below
                        // changes in place.
                        SpannableString spannableString = SpannableString.valueOf(charSequence);
                        charSequence = spannableString;
                        for (Bundle spanBundle : (ArrayList<Bundle>) parcelableArrayList) {
                            int start = spanBundle.getInt(SpanBundleKeys.START);
                            int end = spanBundle.getInt(SpanBundleKeys.END);
                            int flags = spanBundle.getInt(SpanBundleKeys.FLAGS);
                            // A span bundle without a type key gets -1. Like any other unknown
                            // type, it matches none of the branches and is skipped silently.
                            int spanType = spanBundle.getInt(SpanBundleKeys.TYPE, -1);
                            BaseBundle params = spanBundle.getBundle(SpanBundleKeys.PARAMS);
                            if (spanType == 1) {
                                // params.getClass() throws NullPointerException when a ruby,
                                // emphasis or speaker span has no params bundle. Vertical spans
                                // (type 3) need no params.
                                params.getClass();
                                spannableString.setSpan(new RubyTextSpan(Objects.requireNonNull(params.getString(RubyTextSpan.KEY_TEXT)), params.getInt(RubyTextSpan.KEY_POSITION)), start, end, flags);
                            } else if (spanType == 2) {
                                params.getClass();
                                spannableString.setSpan(new EmphasisSpan(params.getInt(EmphasisSpan.KEY_MARK_SHAPE), params.getInt(EmphasisSpan.KEY_MARK_FILL), params.getInt(EmphasisSpan.KEY_POSITION)), start, end, flags);
                            } else if (spanType == 3) {
                                spannableString.setSpan(new VerticalTextSpan(), start, end, flags);
                            } else if (spanType == 4) {
                                params.getClass();
                                // Ruby and speaker spans also need their text or name string. A
                                // missing one throws through requireNonNull and aborts the whole
                                // cue conversion, not just that span.
                                spannableString.setSpan(new SpeakerSpan(Objects.requireNonNull(params.getString(SpeakerSpan.KEY_NAME))), start, end, flags);
                            }
                        }
                    }
                }
                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(TextCue.FIELD_TEXT_ALIGNMENT);
                if (alignment == null) {
                    alignment = null;
                }
                Layout.Alignment alignment2 = (Layout.Alignment) bundle.getSerializable(TextCue.FIELD_MULTI_ROW_ALIGNMENT);
                // A bitmap takes precedence over text. A parcelable Bitmap is used first,
                // otherwise the byte array is decoded, and in either case the text becomes null so
                // the cue carries only the image.
                Bitmap bitmap = (Bitmap) bundle.getParcelable(TextCue.FIELD_BITMAP_PARCELABLE);
                if (bitmap != null) {
                    charSequence = null;
                } else {
                    byte[] byteArray = bundle.getByteArray(TextCue.FIELD_BITMAP_BYTES);
                    if (byteArray != null) {
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        charSequence = null;
                    }
                }
                // Line and lineType are read as a pair. If either key is missing, both keep their
                // defaults (-Float.MAX_VALUE and Integer.MIN_VALUE), so a cue never gets a line
                // without its type.
                float line = -3.4028235E38f;
                int lineType = Integer.MIN_VALUE;
                if (bundle.containsKey(TextCue.FIELD_LINE) && bundle.containsKey(TextCue.FIELD_LINE_TYPE)) {
                    line = bundle.getFloat(TextCue.FIELD_LINE);
                    lineType = bundle.getInt(TextCue.FIELD_LINE_TYPE);
                }
                // Each standalone optional field uses the same defaults when its key is absent:
                // Integer.MIN_VALUE for ints and -Float.MAX_VALUE for floats.
                int lineAnchor = bundle.containsKey(TextCue.FIELD_LINE_ANCHOR) ? bundle.getInt(TextCue.FIELD_LINE_ANCHOR) : Integer.MIN_VALUE;
                float position = bundle.containsKey(TextCue.FIELD_POSITION) ? bundle.getFloat(TextCue.FIELD_POSITION) : -3.4028235E38f;
                int positionAnchor = bundle.containsKey(TextCue.FIELD_POSITION_ANCHOR) ? bundle.getInt(TextCue.FIELD_POSITION_ANCHOR) : Integer.MIN_VALUE;
                float textSize = -3.4028235E38f;
                int textSizeType = Integer.MIN_VALUE;
                // Text size and its type follow the same both-or-neither rule as line and
                // lineType.
                if (bundle.containsKey(TextCue.FIELD_TEXT_SIZE) && bundle.containsKey(TextCue.FIELD_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(TextCue.FIELD_TEXT_SIZE);
                    textSizeType = bundle.getInt(TextCue.FIELD_TEXT_SIZE_TYPE);
                }
                float size = bundle.containsKey(TextCue.FIELD_SIZE) ? bundle.getFloat(TextCue.FIELD_SIZE) : -3.4028235E38f;
                float bitmapHeight = bundle.containsKey(TextCue.FIELD_BITMAP_HEIGHT) ? bundle.getFloat(TextCue.FIELD_BITMAP_HEIGHT) : -3.4028235E38f;
                boolean containsKey = bundle.containsKey(TextCue.FIELD_WINDOW_COLOR);
                int windowColor = -16777216;
                if (containsKey) {
                    windowColor = bundle.getInt(TextCue.FIELD_WINDOW_COLOR);
                }
                // The window colour falls back to -16777216 when absent. windowColorSet is true
                // only when the stored flag is true and the colour key exists, so a flag without a
                // colour is ignored.
                boolean windowColorSet = bundle.getBoolean(TextCue.FIELD_WINDOW_COLOR_SET, false) & containsKey;
                int verticalType = bundle.containsKey(TextCue.FIELD_VERTICAL_TYPE) ? bundle.getInt(TextCue.FIELD_VERTICAL_TYPE) : Integer.MIN_VALUE;
                // Unlike the fields above, shear degrees and z-index default to 0 rather than to a
                // min-value marker.
                return new TextCue(charSequence, alignment, alignment2, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, bundle.containsKey(TextCue.FIELD_SHEAR_DEGREES) ? bundle.getFloat(TextCue.FIELD_SHEAR_DEGREES) : 0.0f, bundle.containsKey(TextCue.FIELD_Z_INDEX) ? bundle.getInt(TextCue.FIELD_Z_INDEX) : 0);
            }
            case 24:
                // Returns the cue's zIndex boxed as an Integer, since apply returns Object.
                return ((TextCue) obj).zIndex;
            case 25: {
                // Returns timeUs as a Long, except that the exact value -9223372036854775807
                // (Long.MIN_VALUE + 1) becomes 0. For example, 1_500_000 passes through unchanged.
                long j = ((TimedCueGroup) obj).timeUs;
                long j2 = 0;
                if (j != -9223372036854775807L) {
                    j2 = j;
                }
                return j2;
            }
            default: {
                // Every variant not listed above, including 0, lands here. The object must be a
                // PayloadModel; it is encoded to a JSON string by JsonEncoder.DEFAULT and returned
                // as UTF-8 bytes.
                PayloadModel payloadModel = (PayloadModel) obj;
                PayloadSerializer.Companion.getClass();
                return JsonEncoder.DEFAULT.encode(payloadModel).getBytes(Charset.forName("UTF-8"));
            }
        }
    }

    @Override
    public List getComponents(ComponentRegistrar componentRegistrar) {
        // Returns the registrar's own component list as is.
        return componentRegistrar.getComponents();
    }

    @Override
    public CryptoKey parseChaCha20Key(SerializedKey serializedKey) throws GeneralSecurityException {
        // A type URL other than the ChaCha20-Poly1305 key URL is rejected with
        // IllegalArgumentException before any parsing. This is not a GeneralSecurityException, so
        // callers that catch only that exception will not see it.
        if (!((String) serializedKey.typeUrl).equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
            throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters");
        }
        try {
            // Parses the serialized bytes as the key proto with an empty extension registry.
            // Malformed bytes raise InvalidProtocolBufferException, which the catch below turns
            // into GeneralSecurityException.
            ChaChaKeyProto keyProto = ChaChaKeyProto.parseFrom((ProtoBytes) serializedKey.value, ProtoExtensions.empty());
            if (keyProto.getVersion() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            OutputPrefix outputPrefix = (OutputPrefix) serializedKey.outputPrefix;
            // Maps the output-prefix ordinal to a key variant: 1 gives TINK, 2 and 4 give CRUNCHY,
            // and 3 gives NO_PREFIX. Ordinal 0 or anything above 4 throws, and the message reports
            // the prefix's proto number rather than its ordinal.
            int ordinal = outputPrefix.ordinal();
            KeyVariant keyVariant;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            keyVariant = KeyVariant.CRUNCHY;
                        } else {
                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefix.getNumber());
                        }
                    } else {
                        keyVariant = KeyVariant.NO_PREFIX;
                    }
                } else {
                    keyVariant = KeyVariant.CRUNCHY;
                }
            } else {
                keyVariant = KeyVariant.TINK;
            }
            byte[] keyBytes = keyProto.getKeyValue().toByteArray();
            // Copies the raw key bytes into SecretData, then builds the key from the chosen
            // variant and the serialized key's ID requirement.
            return ChaChaKey.create(keyVariant, new SecretData(ByteSequence.copyFrom(keyBytes), 25), (Integer) serializedKey.idRequirement);
        } catch (InvalidProtocolBufferException unused) {
            throw new GeneralSecurityException("Parsing ChaCha20Poly1305Key failed");
        }
    }

    @Override
    public void consume(Object obj, EventContext eventContext) {
        TrackedEvent event = (TrackedEvent) obj;
    }

    @Override
    public double applyTransferFunction(double d) {
        // Variants 4 and 5 compute a sign-preserving piecewise curve inline. Variants 6–8 and the
        // default delegate to TransferCurves with either the first or the second parameter set.
        switch (this.variant) {
            case 4: {
                double magnitude;
                // The curve works on |d| and copySign restores the sign afterwards, so the result
                // is odd-symmetric: f(-x) = -f(x).
                if (d < 0.0d) {
                    magnitude = -d;
                } else {
                    magnitude = d;
                }
                // Below the 0.0031308… threshold the result is linear (|d| / 0.0774); above it,
                // the result is (|d|^(1/2.4) − 0.0521) / 0.9479. This inverts variant 5: 0.214
                // gives 0.214^0.4167 ≈ 0.526, then (0.526 − 0.0521) / 0.9479 ≈ 0.5.
                return Math.copySign(magnitude >= 0.0031308049535603718d ? (Math.pow(magnitude, 0.4166666666666667d) - 0.05213270142180095d) / 0.9478672985781991d : magnitude / 0.07739938080495357d, d);
            }
            case 5: {
                double magnitude;
                if (d < 0.0d) {
                    magnitude = -d;
                } else {
                    magnitude = d;
                }
                // Forward curve paired with variant 4: linear (|d| · 0.0774) below 0.04045,
                // otherwise (0.9479·|d| + 0.0521)^2.4. For d = -0.5: 0.9479·0.5 + 0.0521 ≈ 0.526,
                // then 0.526^2.4 ≈ 0.214, and copySign gives -0.214.
                return Math.copySign(magnitude >= 0.04045d ? Math.pow(0.9478672985781991d * magnitude + 0.05213270142180095d, 2.4d) : magnitude * 0.07739938080495357d, d);
            }
            case 6: {
                float[] coefficients = TransferCurves.COEFFICIENTS;
                return TransferCurves.encodeFirst(TransferCurves.FIRST_PARAMS, d);
            }
            case 7: {
                float[] coefficients = TransferCurves.COEFFICIENTS;
                return TransferCurves.decodeFirst(TransferCurves.FIRST_PARAMS, d);
            }
            case 8: {
                float[] coefficients = TransferCurves.COEFFICIENTS;
                return TransferCurves.encodeSecond(TransferCurves.SECOND_PARAMS, d);
            }
            // Any variant other than 4–8, including the ones that apply handles, falls through to
            // decodeSecond.
            default: {
                float[] coefficients = TransferCurves.COEFFICIENTS;
                return TransferCurves.decodeSecond(TransferCurves.SECOND_PARAMS, d);
            }
        }
    }

    /**
     * These five context-menu methods ignore the variant and pass their arguments unchanged to the
     * static example-action lambdas, so every instance gives the same menu behaviour.
     */
    @Override
    public void openBrowserTab(PodcastEpisodeModel podcastEpisodeModel) {
        ContextMenuPreviewUtilKt$exampleActions$1.discussEpisode$lambda$8(podcastEpisodeModel);
    }

    @Override
    public void openChannelDetail(Activity activity, String str, PodcastChannelModel podcastChannelModel, IBaseMediaModel iBaseMediaModel) {
        ContextMenuPreviewUtilKt$exampleActions$1.navigateToChannel$lambda$7(activity, str, podcastChannelModel, iBaseMediaModel);
    }

    @Override
    public void openEpisodeDetail(Activity activity, String str, PodcastEpisodeModel podcastEpisodeModel) {
        ContextMenuPreviewUtilKt$exampleActions$1.navigateToEpisode$lambda$6(activity, str, podcastEpisodeModel);
    }

    @Override
    public void startChooser(Context context, PodcastEpisodeModel podcastEpisodeModel) {
        ContextMenuPreviewUtilKt$exampleActions$1.shareEpisode$lambda$5(context, podcastEpisodeModel);
    }

    @Override
    public void stop(IBaseMediaModel iBaseMediaModel) {
        ContextMenuPreviewUtilKt$exampleActions$1.playMedia$lambda$4(iBaseMediaModel);
    }
}
