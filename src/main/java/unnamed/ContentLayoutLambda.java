/*
 * Stores every argument of a ContentLayout.Content call so that the call can be repeated later
 * with a supplied Composer. invoke rebuilds the flag words, makes the call and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentLayoutLambda implements Function2 {
	public final Function0 content;
	public final Modifier2 modifier;
	public final ContentColors colors;
	public final float elevation;
	public final boolean enabled;
	public final ContentShape shape;
	public final long backgroundColor;
	public final long contentColor;
	public final float borderWidth;
	public final long borderColor;
	public final Function2 leadingContent;
	public final Function2 trailingContent;
	public final ContentAlignment alignment;
	public final ResolverRef resolver;
	/**
	 * Flag word handed back to Content on each invoke; of the three flag words, only this one is
	 * changed before use.
	 */
	public final int changed;
	public final int changed1;
	public final int defaultFlags;

	public ContentLayoutLambda(
		Function0 content,
		Modifier2 modifier,
		ContentColors colors,
		float elevation,
		boolean enabled,
		ContentShape shape,
		long backgroundColor,
		long contentColor,
		float borderWidth,
		long borderColor,
		Function2 leadingContent,
		Function2 trailingContent,
		ContentAlignment alignment,
		ResolverRef resolver,
		int changed,
		int changed1,
		int defaultFlags) {

		this.content = content;
		this.modifier = modifier;
		this.colors = colors;
		this.elevation = elevation;
		this.enabled = enabled;
		this.shape = shape;
		this.backgroundColor = backgroundColor;
		this.contentColor = contentColor;
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		this.leadingContent = leadingContent;
		this.trailingContent = trailingContent;
		this.alignment = alignment;
		this.resolver = resolver;
		this.changed = changed;
		this.changed1 = changed1;
		this.defaultFlags = defaultFlags;
	}

	@Override
	public final Object invoke(Object composerArg, Object changedArg) {
		// The composer drives the call. changedArg is cast to Integer and null-checked through
		// getClass, but its value is not used.
		Composer composer = (Composer) composerArg;
		((Integer) changedArg).getClass();

		// Bit 0 is forced on before the update, so changed 6 becomes 7. changed1 goes through the
		// same update without that bit, and defaultFlags passes through unchanged.
		int changedFlags = ComposerUtils.updateChangedFlags(this.changed | 1);
		int changed1Flags = ComposerUtils.updateChangedFlags(this.changed1);
		int defaultFlags = this.defaultFlags;

		ContentLayout.Content(
			this.content,
			this.modifier,
			this.colors,
			this.elevation,
			this.enabled,
			this.shape,
			this.backgroundColor,
			this.contentColor,
			this.borderWidth,
			this.borderColor,
			this.leadingContent,
			this.trailingContent,
			this.alignment,
			this.resolver,
			composer,
			changedFlags,
			changed1Flags,
			defaultFlags);

		return Unit.INSTANCE;
	}
}
