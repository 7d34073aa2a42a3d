package com.veltemex.app.data

/** Sugestão derivada para uma loteria específica. */
data class LotterySuggestion(
    val nome: String,
    val descricao: String,
    val numeros: List<Int>,
    val extra: String? = null
)
