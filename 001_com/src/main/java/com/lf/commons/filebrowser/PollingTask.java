/*
 * Advances the owner's frame, sleeps for owner.delay, and repeats until sleep throws, such as on
 * interrupt.
 */
package com.lf.commons.filebrowser;

/**
 * Advances the owner's animation frame until interrupted.
 * 
 */
class PollingTask implements Runnable
{
	PollingTask(final AnimatedIconPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		while (true)
		{
			this.owner.advanceFrame();
			try
			{
				Thread.sleep(this.owner.delay);
			}
			catch (final Exception ex)
			{
				break;
			}
		}
	}

	final AnimatedIconPanel owner;
}
