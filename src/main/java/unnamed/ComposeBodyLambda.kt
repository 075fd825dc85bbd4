/*
 * A composable body that keeps its inputs as fields and, when called with a composer, builds one
 * layout node and fills it through two t87 calls. It casts the composer to ps1 and asks O whether
 * to run. If O agrees, it remembers a jt6 callback and builds the modifier. It then opens or
 * reuses the node and writes the measure policy, locals, composite hash and modifier into it.
 * Finally, it passes most of the stored fields on to t87.b. If O declines, it calls R instead.
 */
package unnamed

class ComposeBodyLambda(@JvmField val seed: Long,
						@JvmField val onAction: () -> Unit,
						@JvmField val visibility: w5a,
						@JvmField val style: u87,
						@JvmField val colors: pq,
						@JvmField val shape: y42,
						@JvmField val onValueChange: (Any) -> Unit,
						@JvmField val modifier: t97,
						@JvmField val elevation: Float,
						@JvmField val enabled: Boolean,
						@JvmField val textStyle: f2a,
						@JvmField val contentColor: Long,
						@JvmField val backgroundColor: Long,
						@JvmField val borderWidth: Float,
						@JvmField val leadingContent: (hs1, Int) -> Unit,
						@JvmField val trailingContent: (hs1, Int) -> Unit,
						@JvmField val transition: uq1) : (hs1, Int) -> Unit {

	public override fun invoke(composer: hs1, changed: Int) {
		// This is false only when the low two bits of changed equal 2. For example, changed 2
		// gives false and changed 3 gives true.
		val shouldRun = (changed and 3) != 2
		val forced = changed and 1
		val composerImpl = composer as ps1
		if (composerImpl.O(forced, shouldRun)) {
			val baseModifier = zid.c(x9a.c, zrb(9))
			// Created once, then reused from the composition's remembered slot
			var remembered = composerImpl.L()
			if (remembered === gs1.a) {
				remembered = jt6(4)
				composerImpl.i0(remembered)
			}
			@Suppress("UNCHECKED_CAST")
			val nodeModifier = nv9.a(baseModifier, false, remembered as (Any?) -> Unit)
			val measurePolicy = fs0.d(tf4.d_2, false)
			val hashCode = composerImpl.T.hashCode()
			val locals = composerImpl.l()
			val materializedModifier = ie2.f(composerImpl, nodeModifier)
			val factory = as1.b
			// Emit a new node when inserting, otherwise reuse the existing one
			composerImpl.b0()
			if (composerImpl.S) {
				composerImpl.k(factory)
			} else {
				composerImpl.l0()
			}
			z8e.f(composerImpl, measurePolicy, as1.e)
			z8e.f(composerImpl, locals, as1.d)
			val hashSetter = as1.f
			// The hash is written on insertion, or when the value stored in the slot differs from
			// the current hashCode.
			if (composerImpl.S || composerImpl.L() != hashCode) {
				c41.v(hashCode, composerImpl, hashCode, hashSetter)
			}
			z8e.f(composerImpl, materializedModifier, as1.c)
			// Any state other than Hidden counts as visible.
			val visible = visibility.d() != x5a.Hidden
			val styleFlag = style.c
			t87.c(seed, onAction, visible, styleFlag, composerImpl, 0)
			t87.b(colors, shape, onAction, onValueChange, modifier, visibility, elevation, enabled, textStyle, contentColor, backgroundColor, borderWidth, leadingContent, trailingContent, transition, composerImpl, 70)
			composerImpl.p(true)
		} else {
			composerImpl.R()
		}
	}
}
