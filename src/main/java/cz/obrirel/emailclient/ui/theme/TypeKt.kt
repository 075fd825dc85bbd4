package cz.obrirel.emailclient.ui.theme

import androidx.compose.material3.Typography

/**
 * Defines the typography of the email client
 */
val Typography: Typography = Typography()
