/*
 * Holds toolbar layouts as composable lambda values, so they can be passed straight into slot
 * parameters. The scaffold preview nests them: its top bar pulls in the title text and the
 * back-button box, which draws the back icon, and its content pads an empty box by the scaffold's
 * insets.
 */
package cz.obrirel.emailclient.ui.toolbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R

object ToolbarComposables {
    val titleOnlyToolbar:  @Composable () -> Unit = {
        Toolbar(title = { Text("Title") })
    }

  /**
   * These slots name properties declared further down. They are read only when the lambda is
   * composed, after the object has finished initializing, so the forward references resolve.
   */
  val scaffoldPreview: @Composable () -> Unit = {
    Scaffold(
      topBar = topAppBar,
      content = paddingContent
    )
  }

  // Top bar used by the scaffold preview
  @OptIn(ExperimentalMaterial3Api::class)
  val topAppBar: @Composable () -> Unit = {
    TopAppBar(title = titleSubtitleText, navigationIcon = toolbarWithBack)
  }

  val titleWithEmailToolbar: @Composable () -> Unit = {
    Toolbar(title = { Column { Text("Title"); Text("user@mail.example", style = MaterialTheme.typography.bodySmall) } })
  }

  /**
   * The 48 dp box fixes the navigation slot's height and centers the button inside it.
   */
  val toolbarWithBack: @Composable () -> Unit = {
    Box(Modifier.height(48.dp), contentAlignment = Alignment.Center) {
      IconButton({}) {
        backIcon()
      }
    }
  }

  val boxContent: @Composable BoxScope.() -> Unit = {}

  val titleSubtitleText: @Composable () -> Unit =
    @Composable {
      Text("Title 2")
    }

  val backIcon: @Composable () -> Unit =
    @Composable {
      Icon(painterResource(R.drawable.ic_back), null)
    }

  val emptyContent: @Composable () -> Unit =
    @Composable {}

  /**
   * Applies the insets that Scaffold passes in, so the empty box stays clear of the top bar.
   */
  val paddingContent: @Composable (PaddingValues) -> Unit = {
    Box(Modifier.padding(it))
  }
}
