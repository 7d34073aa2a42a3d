package com.veltemex.app.data

/**
 * Uma entrada do dicionário de símbolos de sonhos.
 *
 * - dezenas: dezenas (00-99) associadas a essa imagem.
 * - chaves: palavras/frases que disparam este símbolo após leitura do sonho.
 */
data class DreamSymbol(
    val titulo: String,
    val chaves: List<String>,
    val dezenas: List<Int>,
    val significado: String
)
