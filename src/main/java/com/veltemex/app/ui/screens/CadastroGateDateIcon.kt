package com.veltemex.app.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Trailing icon of the birth date field; opens the date picker. */
@Composable
internal fun CadastroGateDateIcon(
    showDateState: MutableState<Boolean>,
    icon: @Composable () -> Unit,
) {
    // Remembered without keys, so the lambda keeps the showDateState from the first composition.
    val onOpen = remember { { showDateState.value = true } }
    IconButton(onClick = onOpen, content = icon)
}
