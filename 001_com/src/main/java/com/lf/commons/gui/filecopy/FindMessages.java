package com.lf.commons.gui.filecopy;

/**
 * The key class of the texts the find (search) jobs of the file-system browser report:
 * <code>Messages.getString(FindMessages.class, key)</code> reads <code>FindMessages.key</code>.
 */
public final class FindMessages
{
	private FindMessages()
	{
	}
}
