/*
 * Shows recents as tappable cards in the order given, under a title and a hint whose text depends
 * on whether the list is empty. Each card shows the summary, up to three lines of the dream, its
 * numbers through NumberRow and the entry's time. Tapping a card hands the whole entry to
 * onOpenRecent, and the clear button calls onClear. The list on screen changes only when the
 * caller passes a new one.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.veltemex.app.data.HistoryEntry
import com.veltemex.app.ui.components.MysticalCard
import com.veltemex.app.ui.components.NumberRow
import com.veltemex.app.ui.theme.cream
import com.veltemex.app.ui.theme.creamMuted
import com.veltemex.app.ui.theme.gold
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Últimas leituras da conta. Abrir uma mostra a leitura de novo, sem gastar acesso. */
@Composable
fun HistoryScreen(
    recents: List<HistoryEntry>,
    onOpenRecent: (HistoryEntry) -> Unit,
    onClear: () -> Unit,
) {
    // A new formatter is built on each recomposition. It uses the device's default time zone, so
    // one timestamp can show a different hour on another device.
    val format = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR"))
    Column(Modifier.fillMaxSize().padding(horizontal = 18.dp)) {
        Text("Histórico", color = gold, style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier.padding(top = 12.dp))
        Text(
            if (recents.isEmpty()) "Nenhuma leitura guardada ainda."
            else "Toque numa leitura para vê-la de novo, sem gastar acesso.",
            color = creamMuted, style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
        )
        // weight(1f) gives the list only the height left by the headers and the clear button, so a
        // long history scrolls while the button stays visible below it.
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Ids must be unique within recents, because LazyColumn rejects duplicate keys. The
            // keys also keep each card tied to its entry when the list changes.
            items(recents, key = { it.id }) { entry ->
                MysticalCard(Modifier.fillMaxWidth().clickable { onOpenRecent(entry) }) {
                    Text(entry.resumo, color = gold, style = MaterialTheme.typography.titleLarge)
                    // Long dreams are cut to three lines with an ellipsis. The full text is
                    // reached by opening the entry.
                    Text(entry.texto, color = cream, style = MaterialTheme.typography.bodyMedium,
                        maxLines = 3, overflow = TextOverflow.Ellipsis)
                    NumberRow(entry.dezenas)
                    // entry.timestamp is read as epoch milliseconds, as Date expects.
                    Text(format.format(Date(entry.timestamp)), color = creamMuted,
                        style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        // The clear button appears only when there is something to clear.
        if (recents.isNotEmpty()) {
            OutlinedButton(
                onClick = onClear,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = gold),
            ) { Text("Limpar histórico") }
        }
    }
}
