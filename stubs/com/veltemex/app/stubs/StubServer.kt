/*
 * Stand-in for the app's server, which cannot be had here: accounts, sessions, the trial quota and
 * the checkout link, on the JDK's own HTTP server at 127.0.0.1:8025 (the app's api_base_url).
 * Accounts and sessions live in memory. Billing is a plain stand-in: no payment ever completes,
 * so every account stays unpaid unless a test itself calls [StubServer.marcarAssinante].
 */
package com.veltemex.app.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object StubServer {
    const val PORT = 8025
    const val DEGUSTACAO = 5
    const val PRECO_ANUAL = 59.9

    private class Conta(val email: String, val telefone: String, val nascimento: String) {
        var senha = ""
        var usados = 0
        var assinaturaAte: String? = null
    }

    private class Recusa(val status: Int, message: String) : Exception(message)

    private val contas = ConcurrentHashMap<String, Conta>()
    private val cadastros = ConcurrentHashMap<String, Conta>()
    private val sessoes = ConcurrentHashMap<String, Conta>()
    private var server: HttpServer? = null

    /** Starts the server once per process and forgets every account and session. */
    @Synchronized
    fun start() {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
                createContext("/api/", ::handle)
                start()
            }
        }
        contas.clear()
        cadastros.clear()
        sessoes.clear()
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Only a test's own call: the account becomes a subscriber until [ate] (yyyy-MM-dd). */
    fun marcarAssinante(email: String, ate: String) {
        contas.getValue(email.lowercase()).assinaturaAte = ate
    }

    /** The birth date the server received at sign-up. */
    fun nascimento(email: String): String? = contas[email.lowercase()]?.nascimento

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            200 to route(ex)
        } catch (e: Recusa) {
            e.status to JSONObject().put("erro", e.message)
        }
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): JSONObject {
        val text = ex.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) JSONObject() else JSONObject(text)
        return when (ex.requestMethod + " " + ex.requestURI.path.removePrefix("/api/")) {
            "POST cadastro" -> {
                val email = body.getString("email").trim()
                if (contas.containsKey(email.lowercase())) {
                    throw Recusa(409, "Este e-mail já tem cadastro. Entre com sua senha.")
                }
                val token = UUID.randomUUID().toString()
                cadastros[token] = Conta(email, body.getString("telefone"), body.getString("nascimento"))
                JSONObject().put("token", token)
            }
            "POST senha" -> {
                val conta = cadastros[body.optString("token")]
                    ?: throw Recusa(400, "Cadastro não encontrado. Comece de novo.")
                val senha = body.getString("senha")
                if (senha.length < 8 || senha != body.getString("confirmar")) {
                    throw Recusa(400, "Senha inválida ou confirmação diferente.")
                }
                if (contas.putIfAbsent(conta.email.lowercase(), conta) != null) {
                    throw Recusa(409, "Este e-mail já tem cadastro. Entre com sua senha.")
                }
                cadastros.remove(body.getString("token"))
                conta.senha = senha
                abrirSessao(conta)
            }
            "POST login" -> {
                val conta = contas[body.getString("email").trim().lowercase()]
                if (conta == null || conta.senha != body.getString("senha")) {
                    throw Recusa(401, "E-mail ou senha incorretos.")
                }
                abrirSessao(conta)
            }
            "POST logout" -> {
                sessoes.remove(token(ex))
                JSONObject()
            }
            "GET me" -> usuario(sessao(ex))
            "POST leituras" -> {
                val conta = sessao(ex)
                if (conta.assinaturaAte == null) {
                    if (conta.usados >= DEGUSTACAO) {
                        throw Recusa(402, "Sua degustação acabou. Assine o livro para novas leituras.")
                    }
                    conta.usados += 1
                }
                usuario(conta)
            }
            "POST checkout" -> {
                sessao(ex)
                JSONObject().put("url", "http://127.0.0.1:$PORT/api/pagamento/${UUID.randomUUID()}")
            }
            else -> throw Recusa(404, "Caminho desconhecido.")
        }
    }

    private fun token(ex: HttpExchange) =
        ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

    private fun sessao(ex: HttpExchange): Conta =
        token(ex)?.let { sessoes[it] } ?: throw Recusa(401, "Sessão expirada. Entre de novo.")

    private fun abrirSessao(conta: Conta): JSONObject {
        val sessao = UUID.randomUUID().toString()
        sessoes[sessao] = conta
        return JSONObject().put("sessao", sessao).put("usuario", usuario(conta))
    }

    private fun usuario(conta: Conta): JSONObject {
        val assinante = conta.assinaturaAte != null
        return JSONObject()
            .put("email", conta.email)
            .put("assinante", assinante)
            .put("assinaturaAte", conta.assinaturaAte ?: JSONObject.NULL)
            .put("acessosUsados", conta.usados)
            .put("acessosDegustacao", DEGUSTACAO)
            .put("acessosRestantes", if (assinante) JSONObject.NULL else DEGUSTACAO - conta.usados)
            .put("precoAnual", PRECO_ANUAL)
    }
}
