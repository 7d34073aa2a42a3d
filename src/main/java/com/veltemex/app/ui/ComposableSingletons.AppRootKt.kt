package com.veltemex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry
import com.veltemex.app.ui.screens.DictionaryScreen

internal object `ComposableSingletons$AppRootKt` {
  @Suppress("UNCHECKED_CAST")
  internal val `lambda-1`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      composableLambdaInstance(-1416494601, false,
          @Composable fun AnimatedContentScope.(it: NavBackStackEntry) {
            DictionaryScreen()
          }) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
}
