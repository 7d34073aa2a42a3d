/*
 * Runs the auth screens in the launched app through AppHarness as a user would, and checks both
 * the texts shown and what StubServer stored. The cadastro helper fills step one, picks the 15th
 * in the picker and turns that day's label into the yyyy-MM-dd the field should show. senha fills
 * step two. The tests cover a full sign-up, refusals of a short phone, a taken e-mail, short or
 * mismatched passwords and a wrong login, and the Voltar path.
 */
package com.veltemex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.veltemex.app.stubs.StubServer
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** J2 to J5: sign-up in two steps, login and moving between the auth screens. */
class AuthFlowTest : AppHarness() {

    /** Fills step 1, picking the 15th in the date picker; returns that day as the field shows it. */
    private fun cadastro(email: String, telefone: String = "(11) 98765-4321"): String {
        click("Criar conta")
        type("E-mail", email)
        type("Telefone com DDD", telefone)
        compose.onNodeWithContentDescription("Escolher data").performClick()
        // The day is found by the " 15, " in its accessible label. That label reads weekday, month
        // day, year in US English, with "Today, " in front when the 15th is today.
        val dia = compose.onNode(hasText(" 15, ", substring = true))
        val rotulo = dia.fetchSemanticsNode().config[SemanticsProperties.Text][0].text
        dia.performClick()
        click("OK")
        // The label is parsed back to a date and formatted the way the read-only field shows it.
        // Waiting for that text confirms the picker's choice reached the field.
        val iso = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
            SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).parse(rotulo.substringAfter("Today, "))!!)
        waitFor(iso)
        click("Continuar")
        return iso
    }

    private fun senha(senha: String, confirmar: String) {
        waitFor("Crie sua senha")
        type("Senha (mínimo 8 caracteres)", senha)
        type("Confirmar senha", confirmar)
        click("Criar senha e entrar")
    }

    @Test
    fun signUpSendsThePickedDayAndEntersTheApp() {
        launch()
        val dia = cadastro(EMAIL)
        waitFor("Crie sua senha")
        compose.onNodeWithText(EMAIL).assertExists()
        // Index 0 is the first password field's toggle. After the click, its description switches
        // to "Ocultar senha".
        compose.onAllNodes(hasContentDescription("Mostrar senha"))[0].performClick()
        compose.onNodeWithContentDescription("Ocultar senha").assertExists()
        senha(SENHA, SENHA)
        waitFor("Degustação 0/5 · 5 restante(s)")
        // StubServer reports the same day that the field showed, so the date is sent unchanged.
        assertEquals(dia, StubServer.nascimento(EMAIL))
    }

    @Test
    fun signUpRefusesAShortPhoneAndARegisteredEmail() {
        conta(logado = false)
        launch()
        cadastro("bia@sonho.com", telefone = "11 9876-543")
        waitFor("Preencha e-mail, telefone com DDD e data de nascimento.")
        // The refused step keeps its text, and performTextInput appends, so one more digit
        // completes the phone.
        compose.onNodeWithText("Telefone com DDD").performTextInput("2")
        click("Continuar")
        waitFor("Crie sua senha")
        click("Voltar")
        cadastro(EMAIL)
        waitFor("Este e-mail já tem cadastro. Entre com sua senha.")
    }

    @Test
    fun passwordStepRefusesAShortPasswordAndAWrongConfirmation() {
        launch()
        cadastro(EMAIL)
        // "curta" is 5 characters, below 8. Appending "-longa" makes 11 characters, but the
        // confirmation is still "curta", so the mismatch message follows.
        senha("curta", "curta")
        waitFor("A senha precisa ter pelo menos 8 caracteres.")
        compose.onNodeWithText("Senha (mínimo 8 caracteres)").performTextInput("-longa")
        click("Criar senha e entrar")
        waitFor("A confirmação da senha não confere.")
        assertFalse(shows("Interpretar sonho"))
    }

    @Test
    fun loginShowsTheServersRefusalThenEnters() {
        conta(logado = false)
        launch()
        click("Já tenho conta")
        type("E-mail", EMAIL)
        type("Senha", "errada-123")
        click("Entrar")
        waitFor("E-mail ou senha incorretos.")
        // performTextInput appends, so the wrong password is cleared before the right one is
        // typed.
        compose.onNodeWithText("Senha").performTextClearance()
        type("Senha", SENHA)
        click("Entrar")
        waitFor(EMAIL)
    }

    @Test
    fun stepsLeadBackToWelcome() {
        launch()
        click("Criar conta")
        waitFor("Data de nascimento")
        click("Voltar")
        click("Já tenho conta")
        waitFor("Entrar na conta")
        // Submitting with both fields empty still produces the refusal. Going back afterwards must
        // hide it.
        click("Entrar")
        waitFor("E-mail ou senha incorretos.")
        click("Voltar")
        waitFor("Já tenho conta")
        assertFalse(shows("E-mail ou senha incorretos."))
    }
}
