package com.veltemex.app.ui.theme

import androidx.compose.ui.graphics.Color

/** Paleta noturna: fundos azul-roxo escuros, texto creme e detalhes dourados. */
val night = Color(0xFF120A2A)
val nightElevated = Color(0xFF1C1240)
val nightCard = Color(0xFF221749)
val cream = Color(0xFFF6EBD4)
val creamMuted = Color(0xFFC8BBA4)
val gold = Color(0xFFE6B84E)
val goldSoft = Color(0xFFC9A866)
