/*
 * Drives AppViewModel and ApiClient under Robolectric against StubServer, which is started before
 * each test. Results are waited for with await, which polls a condition while running the main
 * looper. cadastrado signs up a fresh account, and reiniciado builds a second view model that
 * reloads the saved session as the app does after a restart. The tests cover the session across
 * restarts, error texts from refusals and from a missing server, the trial quota and subscriber
 * reads, and the share text.
 */
package com.veltemex.app

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.veltemex.app.data.api.ApiClient
import com.veltemex.app.data.api.ApiException
import com.veltemex.app.stubs.StubServer
import com.veltemex.app.ui.AppViewModel
import com.veltemex.app.ui.AuthScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** AppViewModel and ApiClient against the stand-in server: the session and the error paths. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun startServer() = StubServer.start()

    /**
     * Polls every 5ms for up to 10 seconds. Each turn idles the main looper so that posted state
     * changes apply. A timeout fails through check with "timed out".
     */
    private fun AppViewModel.await(done: AppViewModel.() -> Boolean): AppViewModel {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return this
    }

    /** Signs up through the view model, as the auth flow does. */
    private fun cadastrado(email: String = "caio@sonho.com"): AppViewModel = AppViewModel(app).apply {
        // The phone is typed with formatting, and 1988-02-29 is a leap-year day.
        cadastrar(email, "(21) 99876-5432", "1988-02-29")
        await { authScreen == AuthScreen.Senha }
        // The password is 12 characters and its confirmation matches, so the 8-character minimum
        // is met.
        criarSenha("estrela-guia", "estrela-guia")
        await { user != null }
    }

    /**
     * A new view model on the same Application reads the same "sessao" preferences, so
     * refreshAccount finds the token the first one saved.
     */
    private fun reiniciado() = AppViewModel(app).apply { refreshAccount() }.await { ready }

    @Test
    fun theSessionSurvivesARestartAndA401EndsIt() {
        cadastrado()
        val depois = reiniciado()
        assertEquals("caio@sonho.com", depois.user!!.email)
        // With the server stopped, refreshing fails at the connection. The user stays, so a failed
        // request does not end the session. There is no state change to wait for, hence the fixed
        // sleep before idling.
        StubServer.stop()
        depois.refreshAccount()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("caio@sonho.com", depois.user?.email)
        StubServer.start() // forgets every session
        // The restarted server no longer knows the token, so the 401 it returns is what clears
        // user.
        depois.refreshAccount()
        depois.await { user == null }
    }

    @Test
    fun theServersRefusalsReachTheScreens() {
        cadastrado().logout()
        val vm = AppViewModel(app)
        vm.login("caio@sonho.com", "senha-errada")
        vm.await { !authBusy && authError != null }
        assertEquals("E-mail ou senha incorretos.", vm.authError)
        // The upper-case address is refused as already registered, so the stub matches e-mails
        // without regard to case. The unformatted phone is accepted.
        vm.cadastrar("CAIO@sonho.com", "21998765432", "1988-02-29")
        vm.await { !authBusy && authError != null }
        assertEquals("Este e-mail já tem cadastro. Entre com sua senha.", vm.authError)
        assertEquals(AuthScreen.Welcome, vm.authScreen)
    }

    @Test
    fun theTrialRunsOutThenASubscriberReadsWithoutCounting() {
        val vm = cadastrado()
        // The label shows used/total, then the remaining count: 0 of 5 used leaves 5.
        assertEquals("Degustação 0/5 · 5 restante(s)", vm.quotaLabel())
        repeat(5) {
            vm.onDreamChange("sonhei com um cavalo branco número $it")
            vm.interpret()
            // resultNonce counts completed readings, so after the reading for it = 0..4 it equals
            // it + 1.
            vm.await { resultNonce == it + 1 }
        }
        assertEquals("Degustação 5/5 · 0 restante(s)", vm.quotaLabel())
        val ultimo = vm.result
        vm.onDreamChange("sonhei com uma cobra verde no rio")
        vm.interpret()
        // The sixth request is refused. The previous result and the five history entries stay
        // unchanged.
        vm.await { error != null }
        assertEquals("Sua degustação acabou. Assine o livro para novas leituras.", vm.error)
        assertEquals(ultimo, vm.result)
        assertEquals(5, vm.history.size)
        StubServer.marcarAssinante("caio@sonho.com", "2027-03-09")
        // The draft text is still set, so this resends it. It succeeds as reading 6, while
        // acessosUsados stays at 5 because subscriber reads are not counted.
        vm.interpret()
        vm.await { resultNonce == 6 }
        assertEquals("Assinante até 09/03/2027", vm.quotaLabel())
        assertEquals(5, vm.user!!.acessosUsados)
    }

    @Test
    fun withoutAServerTheViewModelSaysSoAndLogoutStillForgetsTheSession() {
        val vm = cadastrado()
        StubServer.stop()
        // ApiClient.logout swallows the failed request and still removes the token. That is why me
        // then throws 401 before any request is made.
        vm.logout()
        vm.await { user == null }
        val e = runCatching { ApiClient(app).me() }.exceptionOrNull() as ApiException
        assertEquals(401, e.status)
        vm.login("caio@sonho.com", "estrela-guia")
        vm.await { authError != null }
        assertEquals("Sem conexão com o oráculo. Tente de novo.", vm.authError)
        assertNull(reiniciado().user)
    }

    @Test
    fun shareTextCarriesTheWholeReading() {
        val vm = cadastrado()
        vm.onDreamChange("rascunho sem leitura")
        // Before any reading, the share text is just the draft.
        assertEquals("rascunho sem leitura", vm.shareText())
        vm.onDreamChange("contei 47 e 3 baixinho")
        vm.interpret()
        vm.await { result != null }
        val texto = vm.shareText()
        val r = vm.result!!
        assertTrue(texto.contains("Sonho: contei 47 e 3 baixinho"))
        assertTrue(texto.contains("Dezenas fortes: 47  03"))
        assertTrue(texto.contains("${r.grupos[0].emoji} ${r.grupos[0].nome}  grupo 12  45 46 47 48"))
        // "47 e 3" gives the dezenas 47 and 03, grupo 12 covering 45 to 48, and Super Sete 4 7 0
        // 3.
        assertTrue(texto.contains("Super Sete: 4  7  0  3"))
        assertTrue(texto.contains("Dia de Sorte: ") && texto.contains("  ·  ${r.loterias[5].extra}"))
    }
}
