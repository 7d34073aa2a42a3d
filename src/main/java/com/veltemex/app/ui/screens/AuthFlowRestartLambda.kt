package com.veltemex.app.ui.screens

import androidx.compose.runtime.Composer
import com.veltemex.app.ui.AuthScreen

/** Restarts the [AuthFlow] composable with the arguments it captured. */
class AuthFlowRestartLambda(
    val authScreen: AuthScreen,
    val error: String,
    val loading: Boolean,
    val signupEmail: String,
    val onSwitchScreen: Function1<*, *>,
    val onSignup: Function3<*, *, *, *>,
    val onLogin: Function2<*, *, *>,
    val onCreatePassword: Function2<*, *, *>,
    val changed: Int,
) : (Composer, Int) -> Any? {

    /**
     * Passes the captured arguments in their original order, then the composer and flags supplied
     * at restart time, to authFlowRestart.
     */
    override fun invoke(composer: Composer, flags: Int): Any? =
        authFlowRestart(authScreen, error, loading, signupEmail, onSwitchScreen, onSignup, onLogin, onCreatePassword, changed, composer, flags)
}
