/*
 * Shared Compose building blocks for a night-themed screen: a full-screen gradient sky with fixed
 * stars that hosts other content, a gold uppercase label, a wrapping row of number chips, a
 * translucent bordered card, and a full-width subscription button priced in Brazilian reais.
 * NumberRow formats each integer through DreamInterpreter.formatNumero and passes the text to
 * NumberChip. All colours come from the theme values, and only NightSky keeps state, its
 * remembered star list.
 */
package com.veltemex.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltemex.app.data.DreamInterpreter
import com.veltemex.app.ui.theme.cream
import com.veltemex.app.ui.theme.gold
import com.veltemex.app.ui.theme.goldSoft
import com.veltemex.app.ui.theme.night
import com.veltemex.app.ui.theme.nightCard

import java.util.Locale

import kotlin.random.Random

/** Céu estrelado: gradiente noturno profundo com estrelas pontuais. */
@Composable
fun NightSky(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // remember computes the stars once per NightSky instance, so recomposition does not move them.
    // Each Triple holds x and y fractions in [0, 1) and a radius in [0.6, 2.8), since nextFloat is
    // below 1.
    val stars = remember {
        List(48) { i ->
            // Each star gets its own deterministic seed so the sky is stable.
            val rnd = Random(i * 97L)
            Triple(
                rnd.nextFloat(),
                rnd.nextFloat(),
                rnd.nextFloat() * 2.2f + 0.6f,
            )
        }
    }
    Box(modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()) {
            // The gradient is painted first so that every star drawn afterwards lands on top of
            // it.
            drawRect(
                Brush.verticalGradient(
                    listOf(
                        night,
                        Color(0xFF1A0B33),
                        Color(0xFF0B0618),
                    ),
                ),
            )
            // Alpha grows with radius: r = 0.6 gives 0.4, while r near 2.8 gives about 0.95.
            // Multiplying y by 0.55 keeps all stars in the upper 55% of the canvas height.
            stars.forEach { (x, y, r) ->
                drawCircle(
                    color = cream.copy(alpha = 0.25f + (r / 4f)),
                    radius = r,
                    center = Offset(x * size.width, y * size.height * 0.55f),
                )
            }
        }
        // Content is declared after the Canvas inside the same Box, so it is laid out over the sky
        // and receives BoxScope for alignment.
        content()
    }
}

@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    // Kotlin's uppercase() without arguments is locale-invariant, so the label text does not
    // change with the device language.
    Text(
        text = text.uppercase(),
        modifier = modifier,
        style = MaterialTheme.typography.labelLarge,
        color = gold,
        letterSpacing = 2.sp,
    )
}

@Composable
fun NumberRow(numbers: List<Int>, width: Int = 2) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // width is forwarded unchanged to formatNumero for every number, with a default of 2.
        // FlowRow wraps the chips onto new lines with 8dp gaps on both axes.
        numbers.forEach { NumberChip(DreamInterpreter.formatNumero(it, width)) }
    }
}

@Composable
fun NumberChip(text: String) {
    // Border and background share the same 10dp rounded shape, so the fill follows the corners.
    // Padding comes last, so it spaces the text inside the border.
    Box(
        Modifier
            .border(1.dp, gold.copy(alpha = 0.7f), RoundedCornerShape(10.dp))
            .background(night.copy(alpha = 0.35f), RoundedCornerShape(10.dp))
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        Text(
            text = text,
            color = gold,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

@Composable
fun MysticalCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        modifier
            .border(1.dp, goldSoft.copy(alpha = 0.35f), RoundedCornerShape(18.dp))
            .background(nightCard.copy(alpha = 0.92f), RoundedCornerShape(18.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) { content() }
}

@Composable
fun SubscribeBanner(price: Double, onClick: () -> Unit, enabled: Boolean = true) {
    // For example, price 49.9 becomes "R$ 49,90": it is formatted to two decimals with the pt-BR
    // locale, and any dot is then turned into a comma.
    val brl = "R$ ${"%.2f".format(Locale("pt", "BR"), price).replace('.', ',')}"
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = gold, contentColor = night),
        modifier = Modifier.fillMaxWidth().height(64.dp),
    ) {
        // The Column stacks the title and the price line, left-aligned across the full width of
        // the 64dp button.
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
            Text("✦  Assinar o livro", style = MaterialTheme.typography.titleMedium)
            Text("$brl por ano · leituras ilimitadas", style = MaterialTheme.typography.bodyMedium)
        }
    }
}
