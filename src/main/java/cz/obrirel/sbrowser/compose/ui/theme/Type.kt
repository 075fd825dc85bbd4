package cz.obrirel.sbrowser.compose.ui.theme

import androidx.compose.material3.Typography

// Set of Material typography styles to start with
val Typography = Typography()
