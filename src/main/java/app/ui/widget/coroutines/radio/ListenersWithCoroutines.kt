/*
 * Adapts RadioGroup's checked-change callback to coroutines, forwarding the group and checked id
 * into the suspending handler.
 */
package app.ui.widget.coroutines.radio

import android.widget.RadioGroup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

// Launches the suspending handler in GlobalScope on every checked change.
fun RadioGroup.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(RadioGroup, Int) -> Unit) {
    // Any listener set earlier is replaced, and coroutines from rapid changes can overlap once a
    // handler suspends.
    setOnCheckedChangeListener { group, checkedId ->
        GlobalScope.launch(context, CoroutineStart.DEFAULT) { handler(group, checkedId) }}}
