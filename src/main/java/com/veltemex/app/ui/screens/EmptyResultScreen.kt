/*
 * Draws a centred placeholder with an icon, a title and body given by the caller, and one button.
 * The button label stays "Contar um sonho" whatever title and body are passed. Tapping it only
 * calls onAction, and the screen holds no state.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veltemex.app.ui.theme.creamMuted
import com.veltemex.app.ui.theme.gold
import com.veltemex.app.ui.theme.night

/** Aba Leitura antes de qualquer leitura: título, explicação e um caminho de volta. */
@Composable
fun EmptyResultScreen(title: String, body: String, onAction: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
    ) {
        // contentDescription is null, so accessibility services skip the decorative icon and read
        // the title first.
        Icon(Icons.Outlined.AutoStories, contentDescription = null, tint = gold)
        Text(title, style = MaterialTheme.typography.headlineMedium, color = gold)
        Text(body, style = MaterialTheme.typography.bodyMedium, color = creamMuted,
            textAlign = TextAlign.Center)
        // onAction is passed straight through with no loading guard. The button is never disabled,
        // and each tap calls onAction again.
        Button(
            onClick = onAction,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = gold, contentColor = night),
        ) { Text("Contar um sonho") }
    }
}
