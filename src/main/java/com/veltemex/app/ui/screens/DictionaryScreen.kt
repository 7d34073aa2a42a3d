/*
 * Shows a searchable dictionary of dream symbols alongside the bicho groups. The raw search text
 * is normalized into a key, and that key filters the symbol list. While the key is blank, the list
 * shows every bicho group with its dezenas, then every symbol. Once there is a search, only the
 * matching symbols appear.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veltemex.app.data.Bicho
import com.veltemex.app.data.DreamDictionary
import com.veltemex.app.data.DreamInterpreter
import com.veltemex.app.ui.components.MysticalCard
import com.veltemex.app.ui.components.NumberRow
import com.veltemex.app.ui.theme.cream
import com.veltemex.app.ui.theme.creamMuted
import com.veltemex.app.ui.theme.gold
import com.veltemex.app.ui.theme.night

@Composable
fun DictionaryScreen() {
    // Kept exactly as typed so the field echoes the user's input; only the derived key is
    // normalized.
    var text by remember { mutableStateOf("") }
    // Recomputed only when the text changes, so filtering always compares normalized text against
    // the normalized key.
    val key = remember(text) { DreamInterpreter.normalize(text) }
    val symbols = remember(key) {
        // A blank key returns the full list unfiltered. Otherwise a symbol matches if its
        // normalized title, any of its chaves as stored, or its normalized meaning contains the
        // key.
        if (key.isBlank()) DreamDictionary.symbols else DreamDictionary.symbols.filter {
            DreamInterpreter.normalize(it.titulo).contains(key) ||
                it.chaves.any { chave -> chave.contains(key) } ||
                DreamInterpreter.normalize(it.significado).contains(key)
        }
    }

    Column(Modifier.fillMaxSize().padding(horizontal = 18.dp)) {
        Text("Dicionário", color = gold, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(top = 12.dp))
        Text("Símbolos do livro e os 25 grupos do bicho.", color = creamMuted, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp, bottom = 12.dp))

        OutlinedTextField(value = text, onValueChange = { text = it }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("Buscar no dicionário") }, leadingIcon = { Icon(Icons.Rounded.Search, null) }, singleLine = true, shape = RoundedCornerShape(14.dp), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = cream, unfocusedTextColor = cream, focusedContainerColor = night.copy(alpha = .35f), unfocusedContainerColor = night.copy(alpha = .35f), cursorColor = gold, focusedBorderColor = gold, unfocusedBorderColor = gold.copy(alpha = .35f)))

        // weight(1f) lets the list take the height left under the header and search field, so it
        // scrolls within that space.
        LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(top = 14.dp, bottom = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The bicho groups are only listed while no search is active
            if (key.isBlank()) {
                item { Text("Jogo do Bicho", color = gold, style = MaterialTheme.typography.titleLarge) }
                // Group keys carry a "b" prefix, so group 5 becomes "b5". This keeps them distinct
                // from the symbol keys, which are bare titles in the same LazyColumn.
                items(Bicho.grupos, key = { "b${it.numero}" }) {
                    MysticalCard {
                        // The number is padded to two digits, so group 5 shows as "05".
                        Text("${it.emoji}  ${it.numero.toString().padStart(2, '0')}  ${it.nome}", color = cream, style = MaterialTheme.typography.titleLarge)
                        NumberRow(it.dezenas)
                    }
                }
                item { Text("Símbolos", color = gold, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 12.dp)) }
            }
            // Titles serve as item keys, so they must be unique within the list; LazyColumn
            // rejects duplicate keys.
            items(symbols, key = { it.titulo }) { symbol ->
                MysticalCard {
                    Text(symbol.titulo, color = gold, style = MaterialTheme.typography.titleLarge)
                    Text(symbol.significado, color = cream, style = MaterialTheme.typography.bodyMedium)
                    NumberRow(symbol.dezenas)
                }
            }
        }
    }
}
