package com.veltemex.app.ui

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.veltemex.app.data.DreamInterpreter
import com.veltemex.app.data.HistoryEntry
import com.veltemex.app.data.HistoryStore
import com.veltemex.app.data.Interpretation
import com.veltemex.app.data.api.ApiClient
import com.veltemex.app.data.api.ApiException
import com.veltemex.app.data.api.Usuario
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Estado global do app: autenticação, leitura do sonho (DreamInterpreter), histórico local
 * e assinatura.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * History entries are stored per owner. enterApp points the store at the signed-in email and
     * logout clears the owner, so load() returns only the current account's entries.
     */
    private val historyStore = HistoryStore(application)
    private val api = ApiClient(application)

    /**
     * Becomes true when the first refreshAccount finishes, whatever its outcome, or earlier
     * through enterApp after any successful sign-in.
     */
    var ready by mutableStateOf(false)
        private set
    var user by mutableStateOf<Usuario?>(null)
        private set

    /**
     * Separates the first session check from later ones. Only the first check clears user on any
     * failure; later checks clear it only on a 401.
     */
    private var booted = false

    /** Tela de auth atual. */
    var authScreen by mutableStateOf(AuthScreen.Welcome)
        private set
    var authError by mutableStateOf<String?>(null)
        private set
    var authBusy by mutableStateOf(false)
        private set

    // Transferência entre etapas do cadastro (e-mail capturado → criar senha).
    var signupToken by mutableStateOf("")
        private set
    var signupEmail by mutableStateOf("")
        private set

    /**
     * Switching screens clears any pending auth error, so a message from one form does not carry
     * over to the next.
     */
    fun go(screen: AuthScreen) {
        authError = null
        authScreen = screen
    }

    /** Recupera a sessão salva e, com sucesso, entra direto. */
    fun refreshAccount() {
        // Read before the coroutine starts, because the finally block sets booted. For example, on
        // a cold start without network user becomes null, but a later offline refresh keeps the
        // current user.
        val firstBoot = !booted
        viewModelScope.launch {
            try {
                // On success, enterApp sets user and reloads the history for that email.
                val u = withContext(Dispatchers.IO) { api.me() }
                enterApp(u)
            } catch (err: ApiException) {
                // Só desloga se o próprio servidor recusou a sessão (401). Sem conexão ≠ sessão ruim.
                if (firstBoot || err.status == 401) user = null
            } catch (_: Exception) {
                if (firstBoot) user = null
            } finally {
                // Runs after success and after every failure, so anything waiting on ready is
                // always released.
                booted = true
                ready = true
            }
        }
    }

    /** Etapa 1 do cadastro: e-mail + telefone + nascimento → token para criar a senha. */
    fun cadastrar(email: String, telefone: String, nascimento: String) {
        // Only digits count toward the phone length: "(11) 98765-4321" has 11 digits and passes,
        // while "9876-5432" has 8 and fails. Validation failures return before the coroutine
        // starts, so authBusy is never set.
        val tel = telefone.filter { it.isDigit() }
        if (email.isBlank() || tel.length < 10 || nascimento.isBlank()) {
            authError = "Preencha e-mail, telefone com DDD e data de nascimento."
            return
        }
        viewModelScope.launch {
            authBusy = true
            authError = null
            try {
                // The token is kept for criarSenha. The screen moves to Senha only after the token
                // arrives.
                val token = withContext(Dispatchers.IO) { api.cadastro(email, telefone, nascimento) }
                signupToken = token
                signupEmail = email
                authScreen = AuthScreen.Senha
            } catch (err: ApiException) {
                authError = err.message
            } catch (_: Exception) {
                authError = "Sem conexão com o oráculo. Tente de novo."
            } finally {
                authBusy = false
            }
        }
    }

    /** Etapa 2 do cadastro: cria a senha e loga. */
    fun criarSenha(senha: String, confirmar: String) {
        // Length is checked before equality, so a short password gets the length message even when
        // the confirmation also differs.
        if (senha.length < 8) {
            authError = "A senha precisa ter pelo menos 8 caracteres."
            return
        }
        if (senha != confirmar) {
            authError = "A confirmação da senha não confere."
            return
        }
        viewModelScope.launch {
            authBusy = true
            authError = null
            try {
                // Sends the token saved by cadastrar. On success the user is signed in directly
                // through enterApp.
                val u = withContext(Dispatchers.IO) { api.criarSenha(signupToken, senha, confirmar) }
                enterApp(u)
            } catch (err: ApiException) {
                authError = err.message
            } catch (_: Exception) {
                authError = "Sem conexão com o oráculo. Tente de novo."
            } finally {
                authBusy = false
            }
        }
    }

    /**
     * There is no local validation here. Empty fields go to the server, and its rejection reaches
     * authError through the ApiException message.
     */
    fun login(email: String, senha: String) {
        viewModelScope.launch {
            authBusy = true
            authError = null
            try {
                val u = withContext(Dispatchers.IO) { api.login(email, senha) }
                enterApp(u)
            } catch (err: ApiException) {
                authError = err.message
            } catch (_: Exception) {
                authError = "Sem conexão com o oráculo. Tente de novo."
            } finally {
                authBusy = false
            }
        }
    }

    /**
     * Ends the server session first, then clears the user, the current reading, the draft and the
     * history owner, and returns to Welcome.
     */
    fun logout() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { api.logout() }
            user = null
            result = null
            dreamText = ""
            historyStore.setOwner(null)
            history = emptyList()
            authScreen = AuthScreen.Welcome
        }
    }

    /** Rascunho do sonho digitado. */
    var dreamText by mutableStateOf("")
        private set
    /**
     * Typing clears an interpretation error so the message disappears as soon as the draft
     * changes.
     */
    fun onDreamChange(value: String) {
        dreamText = value
        if (error != null) error = null
    }

    var result by mutableStateOf<Interpretation?>(null)
        private set
    var history by mutableStateOf<List<HistoryEntry>>(emptyList())
        private set
    var error by mutableStateOf<String?>(null)
        private set
    var busy by mutableStateOf(false)
        private set

    /** Incrementa a cada leitura nova do sonho ([anotherReading] não incrementa). */
    var resultNonce by mutableIntStateOf(0)
        private set

    /** Variação do sorteio local; [anotherReading] incrementa a cada chamada. */
    private var salt by mutableIntStateOf(0)

    /**
     * Interpreta o sonho digitado ou [fromHistory]. [save] registra a leitura no servidor e no
     * histórico local; [keepSalt] mantém a variação atual do sorteio; [openResult] sinaliza uma
     * leitura nova via [resultNonce].
     */
    fun interpret(
        fromHistory: String? = null,
        save: Boolean = true,
        keepSalt: Boolean = false,
        openResult: Boolean = true,
    ) {
        // A history text takes precedence over the draft. Trimming happens before the length
        // check, so "   sonho   " counts as 5 characters and is rejected.
        val text = (fromHistory ?: dreamText).trim()
        if (text.length < 8) {
            error = "Conte o sonho com um pouco mais de detalhe (pelo menos uma frase)."
            return
        }
        viewModelScope.launch {
            busy = true
            error = null
            try {
                if (save) {
                    // The server records the reading and returns the updated user, whose counters
                    // quotaLabel reads. If this call throws, nothing is interpreted or saved
                    // locally.
                    val novo = withContext(Dispatchers.IO) { api.criarLeitura(text) }
                    user = novo
                }
                // Fresh readings reset the variation to 0, so the same text gives the same first
                // result. anotherReading passes keepSalt so its incremented salt survives.
                if (!keepSalt) salt = 0
                // Copies the reopened history text into the draft so anotherReading and the draft
                // fallback of shareText use it.
                if (fromHistory != null) dreamText = fromHistory
                val r = DreamInterpreter.interpret(text, salt)
                result = r
                if (save) {
                    // The id and timestamp both come from the wall clock. The summary joins the
                    // titles of at most three matches with " · " and falls back to "Leitura livre"
                    // when there are none; at most six dezenas are stored.
                    historyStore.add(
                        HistoryEntry(
                            id = System.currentTimeMillis(),
                            texto = text,
                            resumo = r.matches.take(3).joinToString(" · ") { it.symbol.titulo }
                                .ifBlank { "Leitura livre" },
                            dezenas = r.dezenas.take(6),
                            timestamp = System.currentTimeMillis(),
                        )
                    )
                    // Reloads from the store instead of appending in memory, so the list shows
                    // exactly what the store kept.
                    history = historyStore.load()
                }
                // Only fresh readings bump the nonce. anotherReading passes openResult = false, so
                // it replaces result without signalling a new reading.
                if (openResult) resultNonce += 1
            } catch (err: ApiException) {
                error = err.message
            } catch (_: Exception) {
                error = "Sem conexão com o oráculo. Tente de novo."
            } finally {
                busy = false
            }
        }
    }

    /** Refaz o sorteio do mesmo sonho com outra variação, sem registrar nova leitura. */
    fun anotherReading() {
        // Raises the salt before interpreting, e.g. from 0 to 1 on the first tap. The call reads
        // dreamText, so editing the draft first changes what is re-read.
        salt += 1
        interpret(save = false, keepSalt = true, openResult = false)
    }

    /**
     * Clears both the stored entries and the in-memory list.
     */
    fun clearHistory() {
        historyStore.clear()
        history = emptyList()
    }

    /** Abre o checkout do Asaas numa Custom Tab. */
    fun subscribe(context: Context) {
        // Shares busy and error with interpret, so a checkout failure shows in the same error slot
        // as a reading failure.
        viewModelScope.launch {
            busy = true
            error = null
            try {
                // The server supplies the checkout URL. The Custom Tab is launched back on the
                // coroutine's original dispatcher after the IO call returns.
                val url = withContext(Dispatchers.IO) { api.checkoutAsaas() }
                CustomTabsIntent.Builder().build()
                    .launchUrl(context, Uri.parse(url))
            } catch (err: ApiException) {
                error = err.message
            } catch (_: Exception) {
                error = "Não foi possível abrir o pagamento."
            } finally {
                busy = false
            }
        }
    }

    fun quotaLabel(): String {
        // Returns an empty label when nobody is signed in.
        val u = user ?: return ""
        return if (u.assinante) {
            // Shows the end date only when it parses; otherwise the label is just "Assinante".
            val ate = u.assinaturaAte?.let { formatDate(it) }
            if (ate != null) "Assinante até $ate" else "Assinante"
        } else {
            // A missing remaining count shows as 0; with values 2, 5 and 3 the label reads
            // "Degustação 2/5 · 3 restante(s)".
            val restantes = u.acessosRestantes ?: 0
            "Degustação ${u.acessosUsados}/${u.acessosDegustacao} · $restantes restante(s)"
        }
    }

    fun shareText(): String {
        // With no result yet, the raw draft is shared as is.
        val r = result ?: return dreamText
        val dezenas = r.dezenas.joinToString("  ") { DreamInterpreter.formatDezena(it) }
        // Group numbers are zero-padded to two digits, so group 5 prints as "05".
        val bichos = r.grupos.joinToString("\n") { "${it.emoji} ${it.nome}  grupo ${it.numero.toString().padStart(2, '0')}  ${it.dezenas.joinToString(" ") { d -> DreamInterpreter.formatDezena(d) }}" }
        // Super Sete numbers are formatted with width 1 and every other lottery with width 2. An
        // optional extra is appended after " · ".
        val caixa = r.loterias.joinToString("\n") { l ->
            val nums = l.numeros.joinToString("  ") { DreamInterpreter.formatNumero(it, if (l.nome == "Super Sete") 1 else 2) }
            "${l.nome}: $nums" + (l.extra?.let { "  ·  $it" } ?: "")
        }
        // Each appendLine() without an argument inserts the blank line between sections.
        return buildString {
            appendLine("Oraculo25")
            appendLine()
            appendLine("Sonho: ${r.textoOriginal}")
            appendLine()
            appendLine(r.leitura)
            appendLine()
            appendLine("Dezenas fortes: $dezenas")
            appendLine()
            appendLine("Jogo do bicho")
            appendLine(bichos)
            appendLine()
            appendLine("Loterias da Caixa")
            appendLine(caixa)
            appendLine()
            appendLine("Leitura para entretenimento. Jogue com responsabilidade.")
        }
    }

    /**
     * All three sign-in paths and the session restore succeed through here. It also sets ready, so
     * a login that finishes before refreshAccount still ends the waiting state.
     */
    private fun enterApp(u: Usuario) {
        user = u
        historyStore.setOwner(u.email)
        history = historyStore.load()
        ready = true
    }

    /**
     * Parses only the first ten characters, the yyyy-MM-dd prefix, in UTC and reformats them as
     * dd/MM/yyyy. Any parse failure yields null, which quotaLabel treats as no date.
     */
    private fun formatDate(iso: String): String? = runCatching {
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale("pt", "BR")).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val d = parser.parse(iso.take(10)) ?: return null
        SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(d)
    }.getOrNull()
}
