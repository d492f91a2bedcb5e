package com.garmin.health

/**
 * One overload per message type. The overload used depends on the argument's static type. Records,
 * laps and definitions arrive as RecordData, LapMesg and MessageDefinition, the types their
 * listeners take.
 */
interface MessageHandler4 {
    fun handle(mesg: RecordData)
    fun handle(mesg: LapMessage)
    fun handle(mesg: FileIdMessage)
    fun handle(mesg: EventMesg)
    fun handle(mesg: SessionInfoMessage)
    fun handle(mesg: SummaryMessage)
    fun handle(mesg: LapMesg)
    fun handle(mesg: MessageDefinition)
}
