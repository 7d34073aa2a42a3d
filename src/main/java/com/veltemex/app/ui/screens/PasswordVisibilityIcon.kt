/*
 * Draws the password field's eye icon in gold, reading the shared visibility flag to pick both the
 * glyph and its accessibility description.
 */
package com.veltemex.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.veltemex.app.ui.theme.gold

/** Eye icon of the password field, reflecting whether the password is shown. */
@Composable
internal fun PasswordVisibilityIcon(visibleState: MutableState<Boolean>) {
    // When the password is shown, the icon is the crossed-out eye with "Ocultar senha"; when it is
    // hidden, the icon is the open eye with "Mostrar senha".
    Icon(
        imageVector = if (visibleState.value) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
        contentDescription = if (visibleState.value) "Ocultar senha" else "Mostrar senha",
        tint = gold,
    )
}
