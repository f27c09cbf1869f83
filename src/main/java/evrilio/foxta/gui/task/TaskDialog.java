package evrilio.foxta.gui.task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.task.Box;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.common.task.Task;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.gui.MainFrame;

/**
 * Runs tasks one after the other on a worker thread and shows their whiteboard while they run. The
 * button stops the tasks; once they are done it closes the dialog. A modal dialog returns from its
 * constructor only when it is closed. The tasks start when the dialog opens.
 */
public class TaskDialog extends LoggedDialog
{
	private final Task[] tasks;
	private final JButton button;
	/**
	 * Both flags are written on the event thread and read by the worker, hence volatile. running
	 * turns false only after the worker has finished.
	 */
	private volatile boolean running = true;
	private volatile boolean stopped = false;

	/**
	 * Shows the dialog and starts the tasks.
	 *
	 * @param modal true to block the caller until the dialog is closed
	 * @param closeWhenFinished true to close the dialog as soon as the tasks are done (not when
	 *            stopped or on error)
	 * @param tasks the tasks, run in this order; a task on error stops the sequence
	 */
	public TaskDialog(final boolean modal, final boolean closeWhenFinished, final Task... tasks)
	{
		super(MainFrame.getMainFrame(), null, modal);
		this.tasks = tasks;
		final Box view = new Box(Color.WHITE, null);
		final JPanel viewHolder = new JPanel(new BorderLayout());
		viewHolder.setBackground(Color.WHITE);
		viewHolder.add(view.getComponent(), BorderLayout.NORTH);
		final JScrollPane scrollPane = new JScrollPane(viewHolder);
		scrollPane.setPreferredSize(new Dimension(600, 400));
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		button = new JButton(Resource.getLabel("annuler"));
		button.addActionListener(event -> stopOrClose());
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(button);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		final Thread worker = new Thread(() ->
		{
			boolean onError = false;
			try
			{
				for (final Task task : tasks)
				{
					// A stop asked between two tasks keeps the following ones from starting.
					if (stopped)
						break;
					// Each task gets a whiteboard of its own, all writing onto the same view.
					final Whiteboard board = new DefaultWhiteboard(view);
					task.setWhiteboard(board);
					task.run();
					task.updateMessages();
					board.dryInk();
					if (task.isOnError())
					{
						onError = true;
						break;
					}
				}
			}
			finally
			{
				// Read on the worker, so a stop asked after this point no longer cancels the
				// automatic close.
				final boolean close = closeWhenFinished && !onError && !stopped;
				// The end state is set on the event thread, where the button and stopOrClose also
				// run.
				SwingUtilities.invokeLater(() ->
				{
					running = false;
					view.setConsumed();
					button.setText(Resource.getLabel("fermer"));
					button.setEnabled(true);
					if (close)
						dispose();
				});
			}
		}, "thread/" + getClass().getSimpleName());
		// Closing the window goes through stopOrClose, so a close while the tasks run only stops
		// them.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(final WindowEvent event)
			{
				// Started once the dialog is shown, so the dispose queued at the end cannot come
				// before the dialog appears, even when the tasks end at once.
				worker.start();
			}

			@Override
			public void windowClosing(final WindowEvent event)
			{
				stopOrClose();
			}
		});
		pack();
		setLocationRelativeTo(getOwner());
		// For a modal dialog this call returns only when the dialog is closed.
		setVisible(true);
	}

	/** While the tasks run, stops them (the last one first); afterwards closes the dialog. */
	private void stopOrClose()
	{
		if (!running)
		{
			dispose();
			return;
		}
		// A second click while the tasks wind down does nothing; the button is disabled as well.
		if (stopped)
			return;
		stopped = true;
		button.setEnabled(false);
		for (int i = tasks.length - 1; i >= 0; i--)
			tasks[i].stop();
	}
}
