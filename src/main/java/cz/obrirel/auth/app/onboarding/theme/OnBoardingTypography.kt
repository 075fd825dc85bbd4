/*
 * Holds the text styles for the onboarding screens as one immutable value. Each of its five
 * Compose TextStyle fields has a default size, weight and line height. Letter spacing is
 * unspecified in every style, so it comes from whatever style it is merged with.
 */
package cz.obrirel.auth.app.onboarding.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight

/**
 * Because this is a data class, a caller can change one style with copy(title = ...) and keep the
 * other defaults. Title sets its line height equal to its 32sp size, while the body styles leave
 * extra room, such as 24sp lines for 16sp bodyM text.
 */
data class OnBoardingTypography(
    val button: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = TextUnit.Unspecified,
        lineHeight = 22.sp
    ),
    val title: TextStyle = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = TextUnit.Unspecified,
        lineHeight = 32.sp
    ),
    val bodyS: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = TextUnit.Unspecified,
        lineHeight = 20.sp
    ),
    val bodyM: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = TextUnit.Unspecified,
        lineHeight = 24.sp
    ),
    val mediumS : TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = TextUnit.Unspecified,
        lineHeight = 20.sp
    )
)
