/*
 * Base argument type for events; the shared empty instance carries no data.
 */
package com.bramenia.rope.utils.event;

public class EventArgs
{
	public static final EventArgs empty = new EventArgs();

}
