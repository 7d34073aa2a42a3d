package com.veltemex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.veltemex.app.ui.screens.DictionaryScreen

internal object AppRootRoutes {
  // The compiler wraps this lambda in its own composableLambdaInstance; a second wrapper would fail
  // the runtime's function-arity check when the route draws.
  internal val dictionaryRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      @Composable fun AnimatedContentScope.(it: NavBackStackEntry) {
        DictionaryScreen()
      }
}
