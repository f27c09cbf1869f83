/*
 * Stand-in for the maker's task progress monitor (evrilio.common.ProgressMonitor, not served),
 * written from the calls of the first commit.
 */
package evrilio.common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Suivi d'avancement d'une tâche longue, qui porte aussi son drapeau d'arrêt.
 */
public class ProgressMonitor
{
	private final AtomicBoolean stopped;
	private volatile double percentage;

	/** @param stopped Drapeau levé quand la tâche doit s'arrêter. */
	public ProgressMonitor(final AtomicBoolean stopped)
	{
		this.stopped = stopped;
	}

	/** Vrai quand l'arrêt de la tâche est demandé. */
	public boolean isStopped()
	{
		return stopped.get();
	}

	/** L'avancement, de 0 à 100. */
	public double getPercentage()
	{
		return percentage;
	}

	/** Fixe l'avancement, ramené entre 0 et 100. */
	public void setPercentage(final double percentage)
	{
		this.percentage = Math.max(0, Math.min(100, percentage));
	}
}
