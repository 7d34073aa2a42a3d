/*
 * Draws a static about page: a transparent top bar with a back arrow above a scrollable column
 * holding a title, a version line and three MysticalCard blocks of fixed Portuguese text. The only
 * interaction is the back button, which calls the caller's onBack, and the only state kept is the
 * scroll position.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.veltemex.app.ui.components.MysticalCard
import com.veltemex.app.ui.theme.cream
import com.veltemex.app.ui.theme.gold

/**
 * Navigation is left to the caller through onBack; the screen never touches a back stack itself.
 */
@Composable
fun AboutScreen(onBack: () -> Unit) {
  Column(modifier = Modifier.fillMaxSize()) {
    // A transparent container lets whatever background sits behind this Column show through the
    // bar.
    TopAppBar(
      title = { Text("Sobre", color = gold) },
      navigationIcon = {
        IconButton(onClick = onBack) {
          // With contentDescription set to null, accessibility services read no label for this
          // back button.
          Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
        }
      },
      colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
    )
    // verticalScroll comes before padding, so the 18dp inset scrolls with the content, and
    // rememberScrollState keeps the position across recompositions.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(state = rememberScrollState())
        .padding(18.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      // Title and version are literal strings, so a version change means editing this text by
      // hand.
      Text(text = "Oraculo25", color = gold, style = MaterialTheme.typography.headlineMedium)
      Text(text = "Versão 0.2.1", color = cream, style = MaterialTheme.typography.bodyMedium)
      // The 12dp gaps between cards come from spacedBy on the parent Column.
      MysticalCard {
        // The second literal begins with a space so the joined sentences do not run together.
        Text(text =
            "Este aplicativo utiliza três tabelas: PALAVRAS (dicionário), SIMBOLOS e ALIASES (relacionamentos entre palavras)."
            + " O importador oficial lê exclusivamente a planilha oficial com essas três abas e permite escolher se o lote é de tabelas novas ou substitutas.",
            color = cream)
      }
      MysticalCard {
        Text(text =
            "A experiência visual usa cards adaptativos, bottom bar refinada, avatares e transições suaves para navegação,"
            + " busca, simbolos e indexacao semantica.",
            color = cream)
      }
      MysticalCard {
        Text(text =
            "A indexacao local nesta versao combina nucleo leve de significado, expansao por similaridade quando houver"
            + " documentos vetoriais compativeis, remocao progressiva de stopwords por indexação e busca assistida por contexto.",
            color = cream)
      }
    }
  }
}
