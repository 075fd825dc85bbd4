package cz.obrirel.kommons.kexts

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Creates arguments [Bundle] for given [applyArgs] to the fragment with its arguments. */
fun <T : Fragment> T.withArgs(applyArgs: Bundle.() -> Unit): T =
  apply {
    // Replaces any existing arguments. Returns the fragment, e.g. F().withArgs { putInt("k", 1) }.
    arguments = Bundle().apply(applyArgs)
  }
