// Stand-in for Anko's find (no registry serves Anko): findViewById that fails on a missing id.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id) ?: throw IllegalArgumentException("No view with id $id")

inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id) ?: throw IllegalArgumentException("No view with id $id")
