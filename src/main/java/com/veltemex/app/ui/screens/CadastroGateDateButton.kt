/*
 * Confirms the date picker: on click it writes the picker's selection, passed through millisToIso,
 * into the caller's birth-date state and clears the caller's dialog visibility flag.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Confirm button of the birth date picker: stores the selected date and closes the dialog. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CadastroGateDateButton(
    picker: DatePickerState,
    nascimentoState: MutableState<String>,
    showDateState: MutableState<Boolean>,
    label: @Composable RowScope.() -> Unit,
) {
    // Keyed on picker, so recompositions reuse one click lambda until the picker instance changes.
    val onConfirm = remember(picker) {
        {
            val selectedDateMillis = picker.selectedDateMillis
            // With no date selected, the previous birth date stays unchanged, yet the dialog still
            // closes.
            if (selectedDateMillis != null) {
                nascimentoState.value = millisToIso(selectedDateMillis)
            }
            showDateState.value = false
        }
    }
    TextButton(onClick = onConfirm, content = label)
}
