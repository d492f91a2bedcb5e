/*
 * Holds one notification action: its id, title, whether it needs typed input, its neutral,
 * positive or negative type, and whether it dismisses.
 */
package com.garmin.android.gncs.persistence

data class GncsNotificationAction @JvmOverloads constructor(
    val id: Int,
    @JvmField val title: String,
    val requiresInput: Boolean,
    @JvmField var actionType: ActionType = ActionType.NEUTRAL,
    var dismissAction: Boolean = false
) {
    enum class ActionType {
        NEUTRAL,
        POSITIVE,
        NEGATIVE
    }

    /**
     * Prints the label GNCSNotificationAction instead of the class's own name.
     */
    override fun toString(): String =
        "GNCSNotificationAction(id=$id, title=$title, requiresInput=$requiresInput, actionType=$actionType, dismissAction=$dismissAction)"
}
