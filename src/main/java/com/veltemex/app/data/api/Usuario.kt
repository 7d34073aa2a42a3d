/*
 * Describes one account as the server's JSON reports it, with the plan, the trial counters and the
 * annual price, and builds it only through fromJson.
 */
package com.veltemex.app.data.api

import org.json.JSONObject

/** Conta do usuário como o servidor a descreve: plano, degustação e preço da assinatura. */
data class Usuario(
    val email: String,
    val assinante: Boolean,
    val assinaturaAte: String?,
    val acessosUsados: Int,
    val acessosDegustacao: Int,
    val acessosRestantes: Int?,
    val precoAnual: Double?,
) {
    companion object {
        /**
         * email is required, so getString throws JSONException when it is missing. A missing
         * boolean or count reads as false or 0. The three nullable fields become null both when
         * the key is absent and when it holds JSON null, because isNull is true in both cases.
         */
        fun fromJson(o: JSONObject) = Usuario(
            email = o.getString("email"),
            assinante = o.optBoolean("assinante"),
            assinaturaAte = if (o.isNull("assinaturaAte")) null else o.getString("assinaturaAte"),
            acessosUsados = o.optInt("acessosUsados"),
            acessosDegustacao = o.optInt("acessosDegustacao"),
            acessosRestantes = if (o.isNull("acessosRestantes")) null else o.getInt("acessosRestantes"),
            precoAnual = if (o.isNull("precoAnual")) null else o.getDouble("precoAnual"),
        )
    }
}
