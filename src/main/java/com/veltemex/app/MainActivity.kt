/*
 * Starts the app: turns on edge-to-edge drawing, then gives the whole screen to the AppRoot
 * composable.
 */
package com.veltemex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import com.veltemex.app.ui.AppRoot

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // Set after enableEdgeToEdge so it stays; false gives light status-bar icons for dark
            // content.
            isAppearanceLightStatusBars = false
        }
        setContent { AppRoot() }
    }
}
