package offerwall

/**
 * Listener type of OfferwallSdk.setLifeCycleListener; the manager keeps none.
 */
interface LifeCycleListener
