/*
 * Immutable record of one saved history item, serialized by HistoryStore.
 */
package com.veltemex.app.data

data class HistoryEntry(
    val id: Long,
    val texto: String,
    val resumo: String,
    val dezenas: List<Int>,
    val timestamp: Long
)
