package app.ui

import android.widget.ImageView

/** What the search screen loads covers with (MainActivity.loadCover by reference: view, url). */
typealias NavigationHost = (ImageView, String) -> Unit
