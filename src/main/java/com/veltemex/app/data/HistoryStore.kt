/*
 * Keeps each owner's history entries as one JSON array string in private shared preferences.
 * setOwner picks the key that load, add and clear use, so call it first. add reloads, prepends the
 * entry, drops duplicate ids and saves at most 40.
 */
package com.veltemex.app.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Histórico local, limitado às 40 entradas mais recentes. Chaveado por usuário.
 */
class HistoryStore(context: Context) {

    private val prefs = context.getSharedPreferences("historico", Context.MODE_PRIVATE)
    /**
     * Used until setOwner is called, and also when email is null.
     */
    private var owner: String = "anon"

    fun setOwner(email: String?) {
        owner = (email ?: "anon").lowercase()
    }

    fun load(): List<HistoryEntry> {
        val raw = prefs.getString(storageKey(), "[]") ?: "[]"
        // Malformed JSON or a missing field yields an empty list, not an exception.
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                HistoryEntry(
                    id = o.getLong("id"),
                    texto = o.getString("texto"),
                    resumo = o.getString("resumo"),
                    dezenas = o.getJSONArray("dezenas").toIntList(),
                    timestamp = o.getLong("timestamp")
                )
            }
        }.getOrDefault(emptyList())
    }

    fun add(entry: HistoryEntry) {
        val seen = HashSet<Long>()
        // Putting the entry first means it wins over a stored item with the same id.
        val items = (listOf(entry) + load()).filter { seen.add(it.id) }
        save(items.take(40))
    }

    fun clear() {
        prefs.edit().putString(storageKey(), "[]").apply()
    }

    private fun save(items: List<HistoryEntry>) {
        val arr = JSONArray()
        items.forEach {
            arr.put(
                JSONObject()
                    .put("id", it.id)
                    .put("texto", it.texto)
                    .put("resumo", it.resumo)
                    .put("dezenas", JSONArray(it.dezenas))
                    .put("timestamp", it.timestamp)
            )
        }
        prefs.edit().putString(storageKey(), arr.toString()).apply()
    }

    private fun storageKey() = "itens:$owner"

    private fun JSONArray.toIntList() = List(length()) { getInt(it) }
}
