/*
 * Moves the parent's activity task to the background when invoked, leaving its activities alive
 * rather than finishing them.
 */
package com.fennotix.vpn.ui.main

class HelpDialogToHomeCallback internal constructor(private val parent: HelpDialogConsumer) : Function0<Unit> {
    override operator fun invoke() {
        parent.activity.moveTaskToBack(true)
    }
}
