package com.veltemex.app.data

/** Um símbolo encontrado no sonho digitado. */
data class SymbolMatch(val symbol: DreamSymbol, val chave: String)
