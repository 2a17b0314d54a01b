/*
 * Callback the host implements to receive new messages, session stops and unread counts.
 */
package com.galravex.customerservice.callback

interface NewMsgCallback {
    fun onHandleNewMsg(msgJsonStr: String)

    fun sessionStopNotify()

    fun unReadMessageNum(num: Int)
}
