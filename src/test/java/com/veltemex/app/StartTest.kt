package com.veltemex.app

import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Test

/** J1, and the README's start command: MainActivity in its host with the stand-in server. */
class StartTest : AppHarness() {
    @Test
    fun withoutSessionTheAuthFlowShowsAndASavedSessionGoesStraightIn() {
        launch()
        waitFor("Já tenho conta")
        println(compose.onRoot().printToString())
        conta()
        launch()
        waitFor(EMAIL)
        waitFor("Degustação 0/5 · 5 restante(s)")
        println(compose.onRoot().printToString())
    }
}
