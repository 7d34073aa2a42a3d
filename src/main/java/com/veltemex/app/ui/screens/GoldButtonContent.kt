/*
 * Fills a button row with either a 22 dp spinner tinted night or the label text, chosen only by
 * the loading flag.
 */
package com.veltemex.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltemex.app.ui.theme.night

/** Content of the gold button: a spinner while loading, otherwise the label. */
@Composable
internal fun RowScope.GoldButtonContent(loading: Boolean, text: String) {
    // Loading takes precedence: when it is true the text is never drawn, whatever its value.
    if (loading) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = night,
            strokeWidth = 2.dp,
        )
    } else {
        Text(text, style = MaterialTheme.typography.titleMedium)
    }
}
