/*
 * One table row: group number, name, emoji and its four dezenas.
 */
package com.veltemex.app.data

data class BichoGrupo(
    val numero: Int,
    val nome: String,
    val emoji: String,
    val dezenas: List<Int>
)
