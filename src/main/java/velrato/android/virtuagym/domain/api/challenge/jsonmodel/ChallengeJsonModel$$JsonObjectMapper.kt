package velrato.android.virtuagym.domain.api.challenge.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ChallengeJsonModel$$JsonObjectMapper` : JsonMapper<ChallengeJsonModel>() {
    override fun parse(parser: JsonParser): ChallengeJsonModel? {
        val `object` = ChallengeJsonModel()
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: ChallengeJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "challenge_id" -> `object`.challengeId = parser.valueAsLong
            "name" -> `object`.name = parser.getValueAsString(null)
            "image" -> `object`.image = parser.getValueAsString(null)
            "is_pro" -> `object`.isPro = parser.valueAsBoolean
            "joined" -> `object`.joined = parser.valueAsBoolean
            "personal" -> `object`.personal = parser.valueAsBoolean
            "cancelled" -> `object`.cancelled = parser.valueAsBoolean
            "has_leaderboard" -> `object`.hasLeaderboard = parser.valueAsBoolean
            "joinable" -> `object`.joinable = parser.valueAsBoolean
            "score" -> `object`.score = parser.valueAsDouble
            "unit" -> `object`.unit = parser.getValueAsString(null)
            "progress" -> `object`.progress = parser.valueAsInt
            "ranked_user_count" -> `object`.rankedUserCount =
                if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsInt
            "start" -> `object`.start = parser.valueAsLong
            "end" -> `object`.end = parser.valueAsLong
        }
    }

    override fun serialize(`object`: ChallengeJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeNumberField("challenge_id", `object`.challengeId)
        `object`.name?.let { jsonGenerator.writeStringField("name", it) }
        `object`.image?.let { jsonGenerator.writeStringField("image", it) }
        jsonGenerator.writeBooleanField("is_pro", `object`.isPro)
        jsonGenerator.writeBooleanField("joined", `object`.joined)
        jsonGenerator.writeBooleanField("personal", `object`.personal)
        jsonGenerator.writeBooleanField("cancelled", `object`.cancelled)
        jsonGenerator.writeBooleanField("has_leaderboard", `object`.hasLeaderboard)
        jsonGenerator.writeBooleanField("joinable", `object`.joinable)
        jsonGenerator.writeNumberField("score", `object`.score)
        `object`.unit?.let { jsonGenerator.writeStringField("unit", it) }
        jsonGenerator.writeNumberField("progress", `object`.progress)
        `object`.rankedUserCount?.let { jsonGenerator.writeNumberField("ranked_user_count", it) }
        jsonGenerator.writeNumberField("start", `object`.start)
        jsonGenerator.writeNumberField("end", `object`.end)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
