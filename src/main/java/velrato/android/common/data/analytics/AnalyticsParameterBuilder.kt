package velrato.android.common.data.analytics

/** Collects the parameters of one analytics event or screen view; a null value leaves the parameter out. */
class AnalyticsParameterBuilder {

    val parameters = LinkedHashMap<String, String>()

    fun add(parameter: AnalyticsParameterEvent, value: Any?): AnalyticsParameterBuilder {
        if (value != null) parameters[parameter.key] = value.toString()
        return this
    }

    override fun toString(): String = parameters.toString()
}
