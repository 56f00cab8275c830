/*
 * Keeps a list of distinct listeners, compared by identity, and calls each one in order with the
 * given source and arguments when triggered.
 */
package com.bramenia.rope.utils.event;

import com.badlogic.gdx.utils.DelayedRemovalArray;

public class Event<S, T extends EventArgs>
{
	private final DelayedRemovalArray<IEventListener<S, T>> m_listeners = new DelayedRemovalArray<IEventListener<S, T>>();

	public static <S, T extends EventArgs> Event<S, T> create()
	{
		return new Event<S, T>();
	}

	public boolean bind(IEventListener<S, T> listener)
	{
		boolean result = false;
		if (!isBound(listener))
		{
			m_listeners.add(listener);
			result = true;
		}
		return result;
	}

	public boolean isBound(IEventListener<S, T> listener)
	{
		return m_listeners.contains(listener, true);
	}

	public void trigger(S source, T args)
	{
		// begin and end defer removals made during the loop, so a listener that unbinds inside its
		// callback does not shift the indices being walked.
		m_listeners.begin();
		for (int i = 0; i < m_listeners.size; ++i)
			m_listeners.get(i).trigger(source, args);
		m_listeners.end();
	}

	public boolean unbind(IEventListener<S, T> listener)
	{
		return m_listeners.removeValue(listener, true);
	}

}
