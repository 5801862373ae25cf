package velrato.android.virtuagym.presentation.screen.home.me.view.profile

import android.graphics.Bitmap
import rx.Subscription
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Carries requests to pick a profile picture to the Me tab, and the picked picture back to the
 * views that show it.
 */
class ProfilePickerBus @Inject constructor() {

    val pickProfileImageSubject: PublishSubject<Void?>
        get() = pickProfileImage

    fun <T> subscribe(subject: PublishSubject<T>, action: (T) -> Unit): Subscription = subject.subscribe { action(it) }

    companion object {
        private val pickProfileImage = PublishSubject.create<Void?>()

        @JvmField
        val sNewProfileImagePickedObservable: PublishSubject<Bitmap> = PublishSubject.create()

        @JvmField
        val sProfilePickerClickedObservable: PublishSubject<Void?> = pickProfileImage

        @JvmStatic
        val instance = ProfilePickerBus()
    }
}
