package velrato.android.common.data

// Do not confuse this class with the platform's Queue! This is one we use internally and is not a
// platform object.
abstract class Queue<TaskType> {
    /**
     * Open so subclasses can replace the backing list.
     */
    open var tasks: MutableList<TaskType> = mutableListOf()
    var running: Boolean = false
}
