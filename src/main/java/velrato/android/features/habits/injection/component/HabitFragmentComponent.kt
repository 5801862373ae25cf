/*
 * An interface with no members, usable only as a type.
 */
package velrato.android.features.habits.injection.component

interface HabitFragmentComponent
