/*
 * Immutable bundle pairing the original text with its matched symbols and suggestions.
 */
package com.veltemex.app.data

data class Interpretation(
    val textoOriginal: String,
    val matches: List<SymbolMatch>,
    val dezenas: List<Int>,
    val grupos: List<BichoGrupo>,
    val loterias: List<LotterySuggestion>,
    val leitura: String,
    val salt: Int
)
