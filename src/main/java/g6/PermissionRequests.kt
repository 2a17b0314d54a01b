package g6

/** Pending permission requests; the index of each is its request code. */
object PermissionRequests {

    class Request(var callback: PermissionRequester.Callback?)

    @JvmStatic
    val requests: MutableList<Request> = mutableListOf()
}
