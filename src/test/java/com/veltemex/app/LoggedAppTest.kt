/*
 * Drives the logged-in app through Compose UI actions and checks both the screen text and the view
 * model that model() returns. The areas covered are logout, dream validation, the reading screen,
 * a redraw, sharing, the trial quota and checkout, dictionary search, history and tab navigation.
 * Counts such as one used access or one history entry assume each test starts with no earlier
 * readings on its account.
 */
package com.veltemex.app

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.veltemex.app.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J6 to J15: the app once logged in, against the stand-in server. */
class LoggedAppTest : AppHarness() {

    /**
     * Polls for up to ten seconds, letting Compose settle each round, until Robolectric records an
     * activity start. It then takes that Intent off the queue, so a later call sees only later
     * starts.
     */
    private fun started(): Intent {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        compose.waitUntil(10_000) {
            compose.waitForIdle()
            app.peekNextStartedActivity() != null
        }
        return app.nextStartedActivity
    }

    @Test
    fun logoutReturnsToWelcomeAndClearsTheAccountsView() {
        entrar()
        sonhar()
        waitFor("Dezenas fortes", substring = true)
        click("Sonho")
        click("Sair")
        waitFor("Já tenho conta")
        // Checked on the model and not on screen, because the welcome screen would look the same
        // even if the old account's reading, draft and history were still held.
        val model = model()
        assertNull(model.result)
        assertEquals("", model.dreamText)
        assertTrue(model.history.isEmpty())
    }

    @Test
    fun aShortDreamIsRefusedOnHomeAndAFullOneIsReadSavedAndOpened() {
        entrar()
        sonhar("gato")
        waitFor("Conte o sonho com um pouco mais de detalhe (pelo menos uma frase).")
        compose.onNodeWithText("Interpretar sonho").assertExists()
        // The field is found by the text it already holds, and the words are typed after it to
        // form a full sentence.
        compose.onNodeWithText("gato").performTextInput(" preto no telhado")
        click("Interpretar sonho")
        waitFor("SÍMBOLOS ENCONTRADOS")
        // Only the accepted second attempt counts, which gives one history entry and one used
        // access, so the refused short dream was neither saved nor charged.
        assertEquals(1, model().history.size)
        assertEquals(1, model().user!!.acessosUsados)
    }

    @Test
    fun theReadingShowsSymbolsGroupsNumbersAndTheSevenLotteries() {
        entrar()
        sonhar()
        waitFor("SÍMBOLOS ENCONTRADOS")
        val r = model().result!!
        waitFor(r.leitura)
        waitFor("Gato")
        waitFor("${r.grupos[0].emoji}  ${r.grupos[0].nome}")
        // Group numbers are shown zero-padded to two digits, so group 1 reads Grupo 01.
        waitFor("Grupo ${r.grupos[0].numero.toString().padStart(2, '0')}")
        assertEquals(
            listOf("Mega-Sena", "Quina", "Lotofácil", "Lotomania", "Dupla Sena", "Dia de Sorte", "Super Sete"),
            r.loterias.map { it.nome })
        waitFor("Super Sete")
        // Index 5 is Dia de Sorte, whose extra value is shown as its lucky month.
        waitFor("Mês da sorte: ${r.loterias[5].extra}")
        // Index 6 is Super Sete, whose columns each hold a single digit.
        assertTrue(r.loterias[6].numeros.all { it in 0..9 })
    }

    @Test
    fun anotherReadingDrawsAgainWithoutChargingOrSaving() {
        entrar()
        sonhar()
        waitFor("Outro sonho")
        val antes = model().result!!
        click("Outro sonho")
        // A salt of 1 marks the redraw: the same text must give different lotteries, with no
        // second charge and no new history entry.
        compose.waitUntil(10_000) { model().result!!.salt == 1 }
        assertNotEquals(antes.loterias, model().result!!.loterias)
        assertEquals(antes.textoOriginal, model().result!!.textoOriginal)
        assertEquals(1, model().user!!.acessosUsados)
        assertEquals(1, model().history.size)
    }

    @Test
    fun shareSendsTheReadingAsPlainText() {
        entrar()
        sonhar()
        click("Compartilhar")
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(model().shareText(), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun trialQuotaCheckoutAndSubscriberLabel() {
        val api = conta()
        launch()
        // Zero used of five matches the server's trial size of five.
        waitFor("Degustação 0/5 · 5 restante(s)")
        waitFor("R$ 59,90 por ano · leituras ilimitadas")
        click("✦  Assinar o livro")
        assertTrue(started().dataString!!.startsWith("http://127.0.0.1:${StubServer.PORT}/api/pagamento/"))
        // The five readings are spent through the API object that conta() returned, not through
        // the UI. That way the sixth, from sonhar(), meets the server's quota refusal.
        repeat(5) { api.criarLeitura("sonho de teste $it") }
        sonhar()
        waitFor("Sua degustação acabou. Assine o livro para novas leituras.")
        StubServer.marcarAssinante(EMAIL, "2027-03-09")
        launch()
        // The server's year-month-day value must be shown as day/month/year, and the subscribe
        // button must be gone.
        waitFor("Assinante até 09/03/2027")
        assertFalse(shows("✦  Assinar o livro"))
    }

    @Test
    fun dictionaryListsGroupsAndSymbolsAndSearchIgnoresAccents() {
        entrar()
        click("Livro")
        waitFor("🦢  01  Avestruz")
        // Neither query is the Água title itself, so the search must match other text tied to that
        // symbol, in any letter case. Entries such as Chuva and the Jogo do Bicho text must
        // disappear while it filters.
        type("Buscar no dicionário", "CACHOEIRA")
        waitFor("Água")
        assertFalse(shows("Jogo do Bicho"))
        assertFalse(shows("Chuva"))
        compose.onNodeWithText("CACHOEIRA").performTextClearance()
        // The field is found again by its placeholder, since the old text that identified it has
        // been cleared.
        compose.onNodeWithText("Buscar no dicionário").performTextInput("renovação")
        waitFor("Água")
    }

    @Test
    fun historyReopensAReadingWithoutChargingAndClears() {
        entrar()
        sonhar()
        waitFor("SÍMBOLOS ENCONTRADOS")
        val leitura = model().result!!
        click("Histórico")
        waitFor(SONHO)
        waitFor(model().history[0].resumo)
        click("Livro")
        click("Histórico")
        click(SONHO)
        waitFor("SÍMBOLOS ENCONTRADOS")
        // Reopening from history must restore an equal reading without spending another access.
        assertEquals(leitura, model().result)
        assertEquals(1, model().user!!.acessosUsados)
        click("Histórico")
        click("Limpar histórico")
        waitFor("Nenhuma leitura guardada ainda.")
        assertTrue(model().history.isEmpty())
    }

    @Test
    fun aboutOpensWithoutTheBottomBarAndGoesBack() {
        entrar()
        click("ⓘ")
        waitFor("Versão 0.2.1")
        waitFor("Sobre")
        assertFalse(shows("Livro"))
        // The back control is taken to be the only clickable node on this screen. Any other
        // clickable there would make onNode fail on multiple matches.
        compose.onNode(hasClickAction()).performClick()
        waitFor("Interpretar sonho")
        waitFor("Livro")
    }

    @Test
    fun tabsMoveAroundAndLeituraWaitsForADream() {
        entrar()
        click("Leitura")
        // With no dream read yet, the Leitura tab shows a prompt instead of a reading.
        waitFor("Lance um sonho")
        click("Contar um sonho")
        waitFor("Interpretar sonho")
        click("Livro")
        waitFor("Dicionário")
        click("Histórico")
        waitFor("Nenhuma leitura guardada ainda.")
        click("Sonho")
        waitFor("Interpretar sonho")
    }
}
