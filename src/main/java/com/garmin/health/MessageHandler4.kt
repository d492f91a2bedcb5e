package com.garmin.health

/**
 * One overload per message type. The overload used depends on the argument's static type.
 */
interface MessageHandler4 {
    fun handle(mesg: RecordMessage)
    fun handle(mesg: LapMessage)
    fun handle(mesg: FileIdMessage)
    fun handle(mesg: EventMesg)
    fun handle(mesg: SessionInfoMessage)
    fun handle(mesg: SummaryMessage)
    fun handle(mesg: SessionMessage)
}
