/*
 * Gives small and medium components 4dp cut corners; other sizes keep Material 3 defaults.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes: Shapes = Shapes(
	small = CutCornerShape(4.dp),
	medium = CutCornerShape(4.dp)
)
