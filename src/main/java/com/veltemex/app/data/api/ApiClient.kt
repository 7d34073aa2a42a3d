package com.veltemex.app.data.api

import android.content.Context
import com.veltemex.app.R
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Cliente do servidor do oráculo: JSON sobre HTTP. A sessão fica salva no aparelho, então
 * [me] a recupera depois de reiniciar o app. Chamadas bloqueantes: rode fora da main thread.
 */
class ApiClient(context: Context) {

    private val prefs = context.getSharedPreferences("sessao", Context.MODE_PRIVATE)
    private val baseUrl = context.getString(R.string.api_base_url)

    fun me(): Usuario {
        if (prefs.getString(TOKEN, null) == null) throw ApiException(401, "Entre na sua conta.")
        return Usuario.fromJson(request("GET", "me"))
    }

    /** Etapa 1 do cadastro; devolve o token que cria a senha. */
    fun cadastro(email: String, telefone: String, nascimento: String): String =
        request("POST", "cadastro", JSONObject()
            .put("email", email).put("telefone", telefone).put("nascimento", nascimento))
            .getString("token")

    fun criarSenha(token: String, senha: String, confirmar: String): Usuario =
        openSession(request("POST", "senha", JSONObject()
            .put("token", token).put("senha", senha).put("confirmar", confirmar)))

    fun login(email: String, senha: String): Usuario =
        openSession(request("POST", "login", JSONObject().put("email", email).put("senha", senha)))

    /** Esquece a sessão no aparelho mesmo quando o servidor não responde. */
    fun logout() {
        runCatching { request("POST", "logout") }
        prefs.edit().remove(TOKEN).apply()
    }

    /** Registra uma leitura nova (gasta um acesso da degustação) e devolve a conta atualizada. */
    fun criarLeitura(texto: String): Usuario =
        Usuario.fromJson(request("POST", "leituras", JSONObject().put("texto", texto)))

    /** URL do checkout da assinatura anual. */
    fun checkoutAsaas(): String = request("POST", "checkout").getString("url")

    private fun openSession(body: JSONObject): Usuario {
        prefs.edit().putString(TOKEN, body.getString("sessao")).apply()
        return Usuario.fromJson(body.getJSONObject("usuario"))
    }

    /** A non-2xx answer becomes an [ApiException] with the server's message; I/O errors pass on. */
    private fun request(method: String, path: String, body: JSONObject? = null): JSONObject {
        val conn = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            conn.connectTimeout = 10_000
            conn.readTimeout = 20_000
            conn.setRequestProperty("Accept", "application/json")
            prefs.getString(TOKEN, null)?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val status = conn.responseCode
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            val json = if (text.isBlank()) JSONObject() else JSONObject(text)
            if (status !in 200..299) {
                throw ApiException(status, json.optString("erro", "O oráculo recusou o pedido ($status)."))
            }
            return json
        } finally {
            conn.disconnect()
        }
    }

    private companion object {
        const val TOKEN = "token"
    }
}
