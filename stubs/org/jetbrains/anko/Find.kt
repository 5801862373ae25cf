// Stand-in for Anko's find (no registry serves Anko): findViewById that fails on a missing id.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id) as T

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T
