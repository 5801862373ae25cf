package velrato.android.common.domain.model.message

import velrato.android.common.data.Mapper
import javax.inject.Inject

/** Mapper for messages posted to timelines and groups; they are sent, never stored. */
class MessageMapper @Inject constructor() : Mapper()
