/*
 * Draws a scrollable home screen where the user types a dream and asks for an interpretation. It
 * holds no state of its own: the text, error, busy flag, quota and email come in as parameters,
 * and every user action leaves through a callback, so the caller must pass updated values back for
 * anything to change. The busy flag disables logout, the subscribe banner and the interpret
 * button, and swaps the button label for a spinner. The banner and the error line appear only when
 * their inputs ask for them.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veltemex.app.ui.components.SubscribeBanner
import com.veltemex.app.ui.theme.cream
import com.veltemex.app.ui.theme.creamMuted
import com.veltemex.app.ui.theme.gold
import com.veltemex.app.ui.theme.night

/**
 * The caller decides how quota and bannerValue are formatted or used; this function passes them on
 * unchanged.
 */
@Composable
fun HomeScreen(
    dreamText: String,
    error: String?,
    busy: Boolean,
    quota: String,
    email: String,
    showBanner: Boolean,
    bannerValue: Double,
    onDreamChange: (String) -> Unit,
    onInterpret: () -> Unit,
    onSubscribe: () -> Unit,
    onLogout: () -> Unit,
    onAbout: () -> Unit,
) {
    // The column scrolls so the 220dp text field, the optional banner and the footer stay
    // reachable on short screens. Padding comes after verticalScroll, so it scrolls with the
    // content.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = 22.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // top bar: quota + account
        Row(
            Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives this column all leftover width, which pushes the two buttons to the
            // right edge even though the row is arranged from the start.
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Text(quota, color = gold, style = MaterialTheme.typography.bodyMedium)
                Text(email, color = creamMuted, style = MaterialTheme.typography.bodyMedium)
            }
            // Disabled while busy, so a logout cannot start while a request is still running.
            TextButton(onClick = onLogout, enabled = !busy) { Text("Sair") }
            // Unlike the other actions, the about button stays enabled while busy.
            IconButton(onClick = onAbout) { Text("ⓘ", color = creamMuted) }
        }

        // A null contentDescription marks the icon as decorative, so screen readers skip it.
        Icon(Icons.Outlined.AutoStories, contentDescription = null, tint = gold,
            modifier = Modifier.padding(top = 4.dp))
        Spacer(Modifier.height(10.dp))
        Text("Oraculo25", style = MaterialTheme.typography.displaySmall, color = gold,
            textAlign = TextAlign.Center)
        Text("O oráculo dos números", color = creamMuted,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 4.dp, bottom = 16.dp))

        // The spacer sits inside the check, so a hidden banner leaves no gap.
        if (showBanner) {
            SubscribeBanner(bannerValue, onSubscribe, enabled = !busy)
            Spacer(Modifier.height(16.dp))
        }

        // The field is controlled: it shows dreamText, and each edit goes to onDreamChange. If the
        // caller does not feed the new string back, typing appears to do nothing.
        OutlinedTextField(
            value = dreamText,
            onValueChange = onDreamChange,
            modifier = Modifier.fillMaxWidth().height(220.dp),
            placeholder = { Text("Descreva o sonho que voce teve…") },
            shape = RoundedCornerShape(18.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = cream, unfocusedTextColor = cream,
                focusedContainerColor = night.copy(alpha = 0.35f),
                unfocusedContainerColor = night.copy(alpha = 0.35f),
                focusedBorderColor = gold, unfocusedBorderColor = gold.copy(alpha = 0.35f),
                cursorColor = gold,
                focusedPlaceholderColor = creamMuted, unfocusedPlaceholderColor = creamMuted,
            ),
        )

        // Only null hides the line. An empty string still adds its top padding.
        if (error != null) {
            Text(error, color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp))
        }

        Spacer(Modifier.height(18.dp))
        Button(
            onClick = onInterpret, enabled = !busy,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = gold, contentColor = night),
        ) {
            // The 22dp spinner fits inside the 52dp button, so the button keeps its height when
            // the label is swapped.
            if (busy) {
                CircularProgressIndicator(Modifier.size(22.dp), color = night, strokeWidth = 2.dp)
            } else {
                Text("Interpretar sonho", style = MaterialTheme.typography.titleMedium)
            }
        }

        Spacer(Modifier.height(16.dp))
        // This usage rule is only displayed. Nothing on this screen counts or enforces it.
        Text(
            "Cada interpretação nova gasta 1 acesso da degustação. “Outra leitura” do mesmo " +
                "sonho, o dicionário e o histórico não cobram de novo.",
            color = creamMuted, style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        // Gives the content room at the end of the scroll.
        Spacer(Modifier.height(28.dp))
    }
}
