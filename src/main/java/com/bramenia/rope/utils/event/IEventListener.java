/*
 * Callback that Event.trigger calls with the event's source and arguments.
 */
package com.bramenia.rope.utils.event;

public interface IEventListener<S, T extends EventArgs>
{
	void trigger(S source, T args);
}
