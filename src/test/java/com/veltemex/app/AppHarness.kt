package com.veltemex.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import com.veltemex.app.data.api.ApiClient
import com.veltemex.app.ui.AppViewModel
import com.veltemex.app.stubs.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity in Robolectric against the stand-in server, driven as a user drives it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    @get:Rule
    val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun startServer() {
        StubServer.start()
        // The view model factory keeps the first test's Application for the whole process; each
        // test has its own, as each run of the app has.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeApp() {
        scenario?.close()
    }

    fun launch() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun shows(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { shows(text, substring) }

    fun click(text: String) {
        waitFor(text)
        // Scrolled into view first where it sits in a scrolling column.
        compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
    }

    fun type(label: String, value: String) = compose.onNodeWithText(label).performTextInput(value)

    /** Makes an account through the app's own ApiClient, which keeps its session on the device. */
    fun conta(email: String = EMAIL, logado: Boolean = true): ApiClient {
        val api = ApiClient(ApplicationProvider.getApplicationContext())
        api.criarSenha(api.cadastro(email, "11987654321", "1990-05-17"), SENHA, SENHA)
        if (!logado) api.logout()
        return api
    }

    fun model(): AppViewModel {
        lateinit var model: AppViewModel
        scenario!!.onActivity { model = ViewModelProvider(it)[AppViewModel::class.java] }
        return model
    }

    /** Types a dream on home and asks for its reading. */
    fun sonhar(texto: String = SONHO) {
        type("Descreva o sonho que voce teve…", texto)
        click("Interpretar sonho")
    }

    /** Starts the app with a saved session and waits for home. */
    fun entrar() {
        conta()
        launch()
        waitFor("Interpretar sonho")
    }

    companion object {
        const val EMAIL = "ana@sonho.com"
        const val SENHA = "lua-cheia-25"
        const val SONHO = "Sonhei com um gato preto no telhado e o numero 47"
    }
}
