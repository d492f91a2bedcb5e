package com.garmin.health

/**
 * A basic rejection rule
 * @param shouldReject Function to determine a device should be rejected
 * @param minSecondsElapsed Minimum seconds elapsed for the rule
 * @param ruleIdentifier Optional identifier for the rule
 */
data class BasicRejectRule(val shouldReject: (device: DeviceIdentity) -> Boolean,
                           private val minSecondsElapsed: Long = 0L,
                           private val ruleIdentifier: String? = null) : DeviceOperation {

    /**
     * The predicate only ever yields REJECT or NOT_MATCH, never a positive match.
     */
    private val resultFunction: (DeviceIdentity) -> CriteriaMatch = {
        if (shouldReject(it)) CriteriaMatch.REJECT else CriteriaMatch.NOT_MATCH
    }

    /**
     * The minimum elapsed seconds are reported as the timeout, defaulting to 0.
     */
    override val timeout get() = minSecondsElapsed
    override val name get() = ruleIdentifier
    override val builder get() = resultFunction


    /**
     * An empty supported set rejects nothing; otherwise any product number that is not listed is
     * rejected.
     */
    companion object Factory {

        /**
         * Creates a rule object based on the specified supported product numbers.
         * Rejects the device if its product number is not in the supplied set;
         * an empty set rejects nothing.
         */
        fun createUnsupportedProductRule(supportedProductNumbers: Collection<String>) =
                BasicRejectRule(
                        shouldReject = { device ->
                            supportedProductNumbers.isNotEmpty() && !supportedProductNumbers.contains(device.productNumber)
                        },
                        ruleIdentifier = "UnsupportedProductNumber")
    }
}
