/*
 * Renders the entry screens: a fixed header, then one step chosen by authScreen, then an optional
 * error line and a back button. Each step keeps its own field text and hands only the submitted
 * values up through the callbacks. The caller performs sign-up, login, password creation and
 * screen switching, and passes the outcome back as authScreen, error, loading and signupEmail.
 * Every input is built from AuthField and every submit from GoldButton, which ignores taps while
 * loading. The file also formats a picker's milliseconds as yyyy-MM-dd and holds the restart
 * helper that AuthFlowRestartLambda calls.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veltemex.app.ui.AuthScreen
import com.veltemex.app.ui.theme.cream
import com.veltemex.app.ui.theme.creamMuted
import com.veltemex.app.ui.theme.gold
import com.veltemex.app.ui.theme.night
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Entrada do app: boas-vindas, cadastro (e-mail, telefone, nascimento), criação da senha e login.
 * Stateless quanto à conta: o que muda a conta sobe pelos callbacks.
 */
@Composable
fun AuthFlow(
    authScreen: AuthScreen,
    error: String?,
    loading: Boolean,
    signupEmail: String,
    onSwitchScreen: (AuthScreen) -> Unit,
    onSignup: (String, String, String) -> Unit,
    onLogin: (String, String) -> Unit,
    onCreatePassword: (String, String) -> Unit,
) {
    // verticalScroll lets the taller steps, such as cadastro with the date field, scroll on small
    // screens. spacedBy puts 12dp between every child, including the error line and the back
    // button.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = 22.dp, vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(Icons.Outlined.AutoStories, contentDescription = null, tint = gold)
        Text("Oraculo25", style = MaterialTheme.typography.displaySmall, color = gold)
        // Only the branch for the current authScreen is in composition. A step's remembered field
        // text is dropped when the screen changes, so returning to a step starts it empty.
        when (authScreen) {
            AuthScreen.Welcome -> {
                Text("O oráculo dos números. Conte seu sonho e receba a leitura do livro.",
                    color = creamMuted, style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center)
                GoldButton("Criar conta", false) { onSwitchScreen(AuthScreen.Cadastro) }
                TextButton(onClick = { onSwitchScreen(AuthScreen.Login) }) {
                    Text("Já tenho conta", color = gold)
                }
            }
            // Only this step and SenhaStep receive loading. The Welcome buttons just switch
            // screens and never wait on the server.
            AuthScreen.Cadastro -> CadastroStep(loading, onSignup)
            // signupEmail is used only here, to show which address the new password belongs to.
            AuthScreen.Senha -> SenhaStep(signupEmail, loading, onCreatePassword)
            AuthScreen.Login -> LoginStep(loading, onLogin)
        }
        // The error is drawn under whichever step is showing. Clearing it is up to the caller,
        // which owns error.
        if (error != null) {
            Text(error, color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium, modifier = Modifier.fillMaxWidth())
        }
        // Back always leads to Welcome, never to the previous step, so leaving the password step
        // returns to Welcome and not to cadastro.
        if (authScreen != AuthScreen.Welcome) {
            TextButton(onClick = { onSwitchScreen(AuthScreen.Welcome) }) {
                Text("Voltar", color = creamMuted)
            }
        }
    }
}

@Composable
private fun CadastroStep(loading: Boolean, onSignup: (String, String, String) -> Unit) {
    // rememberSaveable keeps the typed text across activity recreation. showDate uses plain
    // remember, so an open date dialog is closed after recreation.
    val email = rememberSaveable { mutableStateOf("") }
    val telefone = rememberSaveable { mutableStateOf("") }
    val nascimento = rememberSaveable { mutableStateOf("") }
    val showDate = remember { mutableStateOf(false) }
    Text("Criar conta", color = cream, style = MaterialTheme.typography.titleLarge)
    AuthField(email.value, { email.value = it }, "E-mail", KeyboardType.Email)
    AuthField(telefone.value, { telefone.value = it }, "Telefone com DDD", KeyboardType.Phone)
    // The field is read-only and its onChange does nothing. The only code here that is given the
    // nascimento state is CadastroGateDateButton, so the picker is the only way the date changes.
    AuthField(nascimento.value, {}, "Data de nascimento", readOnly = true, trailing = {
        CadastroGateDateIcon(showDate) {
            Icon(Icons.Outlined.CalendarMonth, contentDescription = "Escolher data", tint = gold)
        }
    })
    if (showDate.value) {
        // The picker state is remembered inside the if, so it leaves composition each time the
        // dialog closes. Every opening therefore starts with a fresh picker that has no selection.
        val picker = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = { showDate.value = false },
            confirmButton = { CadastroGateDateButton(picker, nascimento, showDate) { Text("OK") } },
            dismissButton = { TextButton(onClick = { showDate.value = false }) { Text("Cancelar") } },
        ) { DatePicker(picker) }
    }
    // The email is trimmed, but the phone and date go up as they are. No check happens here, so
    // empty or short values are still sent and any refusal comes back through error.
    GoldButton("Continuar", loading) { onSignup(email.value.trim(), telefone.value, nascimento.value) }
}

@Composable
private fun SenhaStep(signupEmail: String, loading: Boolean, onCreatePassword: (String, String) -> Unit) {
    // This state is separate from the cadastro step. Both password fields start empty every time
    // this step is entered.
    val senha = rememberSaveable { mutableStateOf("") }
    val confirmar = rememberSaveable { mutableStateOf("") }
    Text("Crie sua senha", color = cream, style = MaterialTheme.typography.titleLarge)
    Text(signupEmail, color = creamMuted, style = MaterialTheme.typography.bodyMedium)
    PasswordField(senha.value, { senha.value = it }, "Senha (mínimo 8 caracteres)")
    PasswordField(confirmar.value, { confirmar.value = it }, "Confirmar senha")
    // Both values are sent untrimmed and without comparison. The 8-character minimum and the match
    // between them are not checked in this composable.
    GoldButton("Criar senha e entrar", loading) { onCreatePassword(senha.value, confirmar.value) }
}

@Composable
private fun LoginStep(loading: Boolean, onLogin: (String, String) -> Unit) {
    val email = rememberSaveable { mutableStateOf("") }
    val senha = rememberSaveable { mutableStateOf("") }
    Text("Entrar na conta", color = cream, style = MaterialTheme.typography.titleLarge)
    AuthField(email.value, { email.value = it }, "E-mail", KeyboardType.Email)
    PasswordField(senha.value, { senha.value = it }, "Senha")
    // Only the email is trimmed. Spaces in the password are kept and sent.
    GoldButton("Entrar", loading) { onLogin(email.value.trim(), senha.value) }
}

@Composable
private fun PasswordField(value: String, onChange: (String) -> Unit, label: String) {
    // Each PasswordField has its own toggle, so showing one password leaves the other masked.
    // Plain remember resets it to hidden after recreation.
    val visible = remember { mutableStateOf(false) }
    // The field uses the password keyboard. The mask is swapped between
    // PasswordVisualTransformation and None each time the toggle flips.
    AuthField(value, onChange, label, KeyboardType.Password,
        visual = if (visible.value) VisualTransformation.None else PasswordVisualTransformation(),
        trailing = {
            IconButton(onClick = { visible.value = !visible.value }) { PasswordVisibilityIcon(visible) }
        })
}

@Composable
private fun AuthField(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    keyboard: KeyboardType = KeyboardType.Text,
    readOnly: Boolean = false,
    visual: VisualTransformation = VisualTransformation.None,
    trailing: (@Composable () -> Unit)? = null,
) {
    // singleLine stops Enter from adding line breaks. The 14dp shape matches GoldButton, so fields
    // and buttons share the same corners.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        readOnly = readOnly,
        visualTransformation = visual,
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        trailingIcon = trailing,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = cream, unfocusedTextColor = cream,
            focusedContainerColor = night.copy(alpha = 0.35f),
            unfocusedContainerColor = night.copy(alpha = 0.35f),
            focusedBorderColor = gold, unfocusedBorderColor = gold.copy(alpha = 0.35f),
            cursorColor = gold, focusedLabelColor = gold, unfocusedLabelColor = creamMuted,
        ),
    )
}

/** Gold action button; taps are ignored while [loading], when the spinner shows. */
@Composable
private fun GoldButton(text: String, loading: Boolean, onClick: () -> Unit) {
    // The button stays enabled and keeps its gold colors while loading. The guard sits in the
    // click handler rather than in enabled = false.
    Button(
        onClick = { if (!loading) onClick() },
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = gold, contentColor = night),
    ) { GoldButtonContent(loading, text) }
}

/** The picked day as yyyy-MM-dd; the date picker gives that day's midnight in UTC. */
internal fun millisToIso(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(millis))

/**
 * Runs [AuthFlow] again on [composer] with the arguments [AuthFlowRestartLambda] captured; as in
 * the compiler's own restart lambdas, the group runs with [changed] and the restart's flags go unused.
 */
@Suppress("UNCHECKED_CAST")
internal fun authFlowRestart(
    authScreen: AuthScreen,
    error: String,
    loading: Boolean,
    signupEmail: String,
    onSwitchScreen: Function1<*, *>,
    onSignup: Function3<*, *, *, *>,
    onLogin: Function2<*, *, *>,
    onCreatePassword: Function2<*, *, *>,
    changed: Int,
    composer: Composer,
    flags: Int,
): Any? = composableLambdaInstance(-1781262309, false, @Composable {
    // Each captured function is cast back to the type AuthFlow declares. The casts are unchecked,
    // so a function of another shape fails only when AuthFlow calls it.
    AuthFlow(
        authScreen, error, loading, signupEmail,
        onSwitchScreen as (AuthScreen) -> Unit,
        onSignup as (String, String, String) -> Unit,
        onLogin as (String, String) -> Unit,
        onCreatePassword as (String, String) -> Unit,
    )
}).invoke(composer, changed or 1)
