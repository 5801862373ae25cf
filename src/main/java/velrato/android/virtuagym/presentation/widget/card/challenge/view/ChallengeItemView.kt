package velrato.android.virtuagym.presentation.widget.card.challenge.view

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * One row of the challenge card: the challenge's image and name.
 */
class ChallengeItemView(context: Context, challenge: Challenge, onClick: (Challenge) -> Unit) : LinearLayout(context) {

    @Inject
    lateinit var imageLoader: ImageLoader

    init {
        Injector.obtain(this).inject(this)
        inflate(context, R.layout.widget_challenge_item, this)
        findViewById<TextView>(R.id.challenge_name).text = challenge.name
        imageLoader.loadUrl(challenge.imageUrl).centerCrop().into(findViewById<ImageView>(R.id.challenge_image))
        setOnClickListener { onClick(challenge) }
    }
}
