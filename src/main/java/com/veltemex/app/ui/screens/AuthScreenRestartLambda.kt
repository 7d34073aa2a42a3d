package com.veltemex.app.ui.screens

import androidx.compose.runtime.Composer
import com.veltemex.app.ui.AuthScreen

/** Restarts the auth screen composable with the arguments it captured. */
class AuthScreenRestartLambda(
    val screen: AuthScreen,
    val text: String,
    val flag: Boolean,
    val secondText: String,
    val callback: Function1<*, *>,
    val content: Function3<*, *, *, *>,
    val firstSlot: Function2<*, *, *>,
    val secondSlot: Function2<*, *, *>,
    val changed: Int,
) : (Composer, Int) -> Any? {

    /**
     * Passes the captured arguments in their original order, then the composer and flags supplied
     * at restart time, to authScreenRestart.
     */
    override fun invoke(composer: Composer, flags: Int): Any? =
        authScreenRestart(screen, text, flag, secondText, callback, content, firstSlot, secondSlot, changed, composer, flags)
}
