/*
 * Draws a full-screen loading state with a gold spinner above a muted caption; it takes no
 * parameters and holds no state.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltemex.app.ui.theme.creamMuted
import com.veltemex.app.ui.theme.gold

/** Carregando: aparece sobre o céu noturno enquanto a sessão salva é consultada. */
@Composable
fun BootScreen() {
    // spacedBy with CenterVertically puts 16dp between the two items and centres the pair, which
    // needs fillMaxSize to have height to centre in.
    Column(
        Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        CircularProgressIndicator(color = gold)
        Text("Consultando o oráculo…", color = creamMuted, style = MaterialTheme.typography.bodyMedium)
    }
}
