/*
 * Builds the app's top-level UI, which shows a boot screen until the view model is ready, the
 * sign-in flow while no user is set, and a tabbed navigation shell otherwise. AppRoot reads state
 * from AppViewModel and passes its methods to the screens as callbacks. LoggedApp owns the
 * NavController and maps four tab routes and an about route to screens, all fed from the same
 * model. A new reading moves the app to the result tab by watching resultNonce. Sharing sends the
 * model's share text as a plain-text intent.
 */
package com.veltemex.app.ui

import android.content.Intent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.NightsStay
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.veltemex.app.ui.components.NightSky
import com.veltemex.app.ui.screens.AboutScreen
import com.veltemex.app.ui.screens.AuthFlow
import com.veltemex.app.ui.screens.BootScreen
import com.veltemex.app.ui.screens.EmptyResultScreen
import com.veltemex.app.ui.screens.HistoryScreen
import com.veltemex.app.ui.screens.HomeScreen
import com.veltemex.app.ui.screens.ResultScreen
import com.veltemex.app.ui.theme.nightElevated

@Composable
fun AppRoot(
  model: AppViewModel = viewModel(),
) {
  val context = LocalContext.current

  // This runs on each ON_RESUME event, so the account is reloaded whenever the screen comes back
  // to the foreground, not only on first launch.
  LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
    model.refreshAccount()
  }

  NightSky {
    // The ready check comes before the user check, so a null user during start-up shows the boot
    // screen instead of the sign-in flow.
    if (!model.ready) {
      BootScreen()
    } else if (model.user == null) {
      AuthFlow(
        authScreen = model.authScreen,
        error = model.authError,
        loading = model.authBusy,
        signupEmail = model.signupEmail,
        onSwitchScreen = model::go,
        onSignup = model::cadastrar,
        onLogin = model::login,
        onCreatePassword = model::criarSenha,
      )
    } else {
      // The share callback is built here because it needs the Android context to start an
      // activity. It wraps the send intent in a chooser so the user picks the target app.
      LoggedApp(
        model = model,
        onShare = {
          val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, model.shareText())
            putExtra(Intent.EXTRA_SUBJECT, "Oraculo25")
          }
          context.startActivity(Intent.createChooser(intent, "Compartilhar leitura"))
        },
      )
    }
  }
}

@Composable
private fun LoggedApp(
  model: AppViewModel,
  onShare: () -> Unit,
) {
  val navController = rememberNavController()
  val context = LocalContext.current
  val backStack = navController.currentBackStackEntryAsState().value
  val currentRoute = backStack?.destination?.route
  val tabs = listOf(
    Tab("home", "Sonho", Icons.Outlined.NightsStay),
    Tab("result", "Leitura", Icons.Outlined.AutoStories),
    Tab("dictionary", "Livro", Icons.Outlined.MenuBook),
    Tab("history", "Hist\u00f3rico", Icons.Outlined.History),
  )
  // The bar is hidden on any route outside the four tabs, which here means about. It is also
  // hidden when the route is still null before the first destination is set, because null is not
  // in the set.
  val noBottomBar = currentRoute !in setOf("home", "result", "dictionary", "history")
  val user = model.user
  // This is true when the user is null, when assinante is false or when assinante is null, so the
  // banner shows unless a subscription is confirmed. The price falls back to 60.0 when precoAnual
  // is null.
  val subscribeTarget = user?.assinante != true
  val price = user?.precoAnual ?: 60.0

  // Open the reading tab whenever a new result is produced.
  LaunchedEffect(model.resultNonce) {
    // The effect reruns only when the nonce changes. A nonce of 0 means no reading has been
    // requested yet. The null check keeps the app from jumping to a result tab that would only
    // show the empty screen.
    if (model.resultNonce > 0 && model.result != null) {
      navController.navigate("result") {
        // These are the same options the tabs use. The back stack is cut to the start destination,
        // and the state of the tab being left is saved. launchSingleTop stops a second copy of
        // result from being stacked, and restoreState brings back the result tab's saved state.
        popUpTo(navController.graph.findStartDestination().id) {
          saveState = true
        }
        launchSingleTop = true
        restoreState = true
      }
    }
  }

  Scaffold(
    bottomBar = {
      if (!noBottomBar) {
        NavigationBar(
          containerColor = nightElevated.copy(alpha = 0.96f),
        ) {
          tabs.forEach { tab ->
            NavigationBarItem(
              selected = currentRoute == tab.route,
              onClick = {
                navController.navigate(tab.route) {
                  popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                  }
                  launchSingleTop = true
                  restoreState = true
                }
              },
              icon = { Icon(tab.icon, contentDescription = tab.label) },
              label = { Text(tab.label) },
            )
          }
        }
      }
    },
    containerColor = Color.Transparent,
  ) { paddingValues ->
    NavHost(
      navController = navController,
      startDestination = "home",
      modifier = Modifier.padding(paddingValues),
    ) {
      composable("home") {
        HomeScreen(
          dreamText = model.dreamText,
          error = model.error,
          busy = model.busy,
          quota = model.quotaLabel(),
          email = user?.email.orEmpty(),
          showBanner = subscribeTarget,
          bannerValue = price,
          onDreamChange = model::onDreamChange,
          // The reading tab opens through resultNonce once the new reading exists.
          onInterpret = { model.interpret() },
          onSubscribe = { model.subscribe(context) },
          onLogout = model::logout,
          onAbout = { navController.navigate("about") },
        )
      }

      composable("result") {
        val currentResult = model.result
        if (currentResult != null) {
          ResultScreen(
            result = currentResult,
            assinante = !subscribeTarget,
            mostrarBanner = subscribeTarget,
            preco = price,
            onShare = onShare,
            onAnother = model::anotherReading,
            onSubscribe = { model.subscribe(context) },
          )
        } else {
          // When there is no result yet, for example when the tab is tapped before any
          // interpretation, this prompt is shown. Its action is a plain navigate to home, without
          // the tab options.
          EmptyResultScreen(
            title = "Lance um sonho",
            body = "A leitura completa aparece aqui assim que o sonho for interpretado.",
            onAction = { navController.navigate("home") },
          )
        }
      }

      composable("dictionary", content = AppRootRoutes.dictionaryRoute)

      composable("history") {
        HistoryScreen(
          recents = model.history,
          onOpenRecent = { model.interpret(fromHistory = it.texto, save = false) },
          onClear = model::clearHistory,
        )
      }

      composable("about") {
        AboutScreen(
          onBack = { navController.popBackStack() },
        )
      }
    }
  }
}

/** One tab of the bottom bar: its route, label and icon. */
private data class Tab(val route: String, val label: String, val icon: ImageVector)
