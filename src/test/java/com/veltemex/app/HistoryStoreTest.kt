/*
 * Checks HistoryStore on Robolectric's application context: each owner keeps a separate history,
 * owners match whatever their letter case, entries come newest first capped at 40, re-adding an id
 * replaces the old entry, and clear empties it.
 */
package com.veltemex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.veltemex.app.data.HistoryEntry
import com.veltemex.app.data.HistoryStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = HistoryStore(context)

    private fun entry(id: Long) = HistoryEntry(id, "sonho $id", "resumo $id", listOf(1, 2), id * 1000)

    @Test
    fun eachAccountKeepsItsOwnNewestFirstCappedHistory() {
        store.setOwner("Ana@Sonho.com")
        (1L..45L).forEach { store.add(entry(it)) }
        store.add(entry(45).copy(resumo = "de novo"))
        val itens = store.load()
        assertEquals(40, itens.size)
        // After 45 adds the cap drops ids 1 to 5; if the repeated id 45 were kept twice, id 6
        // would fall out too.
        assertEquals((45L downTo 6L).toList(), itens.map { it.id })
        assertEquals("de novo", itens[0].resumo)
        store.setOwner("bia@sonho.com")
        assertTrue(store.load().isEmpty())
        store.setOwner("ana@sonho.com")
        assertEquals(40, store.load().size)
        store.clear()
        assertTrue(store.load().isEmpty())
    }

    @Test
    fun aBrokenStoreReadsAsEmpty() {
        context.getSharedPreferences("historico", Context.MODE_PRIVATE).edit()
            .putString("itens:anon", "[{\"id\": 1}").commit()
        assertTrue(store.load().isEmpty())
    }
}
