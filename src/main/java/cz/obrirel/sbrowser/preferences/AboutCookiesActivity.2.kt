package cz.obrirel.sbrowser.preferences

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.obrirel.sbrowser.R

@Composable
fun backIconContent() {
    Icon(
        painter = painterResource(R.drawable.ic_back),
        contentDescription = stringResource(R.string.back)
    )
}

@Composable
fun cookieQuestionText() {
    // Literal text rather than a string resource, so it is shown the same in every locale.
    Text("Jakou cookie si žádáš...")
}

@Composable
fun clearIconContent() {
    Icon(
        painter = painterResource(R.drawable.btn_clear),
        contentDescription = stringResource(R.string.remove)
    )
}

@Composable
fun searchIconContent() {
    // Unlike the other icons, this one is tinted with primary_1 instead of inheriting the
    // surrounding content colour.
    Icon(
        painter = painterResource(R.drawable.ic_3_search),
        contentDescription = stringResource(R.string.search_hint),
        tint = colorResource(R.color.primary_1)
    )
}
