/*
 * Renders an interpretation result as one vertically scrolling column of cards: the reading text,
 * any matched symbols, the animal groups, the strong numbers, the lottery suggestions, an action
 * row and a closing notice. Everything shown comes from the Interpretation and flags passed in,
 * and the only state held here is the scroll position. Sharing, asking for another reading and
 * subscribing are handled by the caller through the three callbacks.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltemex.app.data.Interpretation
import com.veltemex.app.ui.components.MysticalCard
import com.veltemex.app.ui.components.NumberRow
import com.veltemex.app.ui.components.SectionLabel
import com.veltemex.app.ui.components.SubscribeBanner
import com.veltemex.app.ui.theme.cream
import com.veltemex.app.ui.theme.creamMuted
import com.veltemex.app.ui.theme.gold
import com.veltemex.app.ui.theme.night

@Composable
fun ResultScreen(
    result: Interpretation,
    assinante: Boolean,
    mostrarBanner: Boolean,
    preco: Double,
    onShare: () -> Unit,
    onAnother: () -> Unit,
    onSubscribe: () -> Unit
) {
    // Scrolling is applied before padding, so the padding scrolls with the content, and
    // rememberScrollState keeps the position across recompositions; spacedBy puts 14dp between
    // every child, including the trailing Spacer.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text("Leitura", style = MaterialTheme.typography.headlineMedium,
            color = gold)

        // The banner appears only when mostrarBanner is set; it is enabled exactly when the user is
        // not a subscriber, so the same banner serves both cases.
        if (mostrarBanner) SubscribeBanner(preco, onSubscribe, enabled = !assinante)

        MysticalCard {
            Text(result.leitura, style = MaterialTheme.typography.bodyLarge, color = cream)
        }

        // The symbols label is shown only when there is at least one match, whereas the group and
        // lottery labels below are always shown, even for empty lists.
        if (result.matches.isNotEmpty()) {
            SectionLabel("Símbolos encontrados")
            // Each match gets its own card in list order, showing its title, meaning and numbers.
            result.matches.forEach { m ->
                MysticalCard {
                    Text(m.symbol.titulo, style = MaterialTheme.typography.titleLarge, color = gold)
                    Text(m.symbol.significado, style = MaterialTheme.typography.bodyMedium, color = cream)
                    NumberRow(m.symbol.dezenas)
                }
            }
        }

        SectionLabel("Jogo do bicho")
        result.grupos.forEach { g ->
            MysticalCard {
                Text("${g.emoji}  ${g.nome}", style = MaterialTheme.typography.titleLarge, color = cream)
                // The group number is zero-padded to two characters, so 5 shows as "Grupo 05"
                // while 12 stays "Grupo 12"; numbers of three or more digits are left unchanged.
                Text("Grupo ${g.numero.toString().padStart(2,'0')}",
                    style = MaterialTheme.typography.bodyMedium, color = creamMuted)
                NumberRow(g.dezenas)
            }
        }

        SectionLabel("Dezenas fortes")
        MysticalCard { NumberRow(result.dezenas) }

        SectionLabel("Loterias da Caixa")
        result.loterias.forEach { l ->
            MysticalCard {
                Text(l.nome, style = MaterialTheme.typography.titleLarge, color = gold)
                Text(l.descricao, style = MaterialTheme.typography.bodyMedium, color = creamMuted)
                // The width argument is 1 only when the name equals "Super Sete" exactly (case and
                // spacing included); every other lottery passes 2.
                NumberRow(l.numeros, width = if (l.nome == "Super Sete") 1 else 2)
                // The "Mês da sorte" line is added only when extra is non-null.
                l.extra?.let {
                    Text("Mês da sorte: $it", style = MaterialTheme.typography.bodyLarge, color = cream)
                }
            }
        }

        // Ações
        Row(
            Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedButton(onClick = onAnother, modifier = Modifier.weight(1f),
                enabled = !assinante,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = gold)) {
                Text("Outro sonho")
            }
            // Unlike the outlined button, sharing has no enabled condition and is always
            // clickable.
            Button(onClick = onShare, modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = gold, contentColor = night)) {
                Text("Compartilhar")
            }
        }

        // This notice is always shown, after the actions, regardless of which sections had
        // content.
        Text("Loterias da Caixa são oficiais. O jogo do bicho entra aqui só como folclore do livro popular. Nada disto garante prêmio.",
            style = MaterialTheme.typography.bodyMedium, color = creamMuted)
        // Adds 20dp of room after the last item, on top of the 14dp gap and the 12dp bottom
        // padding.
        Spacer(Modifier.height(20.dp))
    }
}
