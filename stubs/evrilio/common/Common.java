/* Stand-in for the maker's library type evrilio.common.Common, written from its callers. */
package evrilio.common;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Application start and exit, the shared logger (on java.util.logging) and a few facts about the
 * running system.
 */
public final class Common
{
	/**
	 * Logs every exception that no thread caught.
	 */
	public static final Thread.UncaughtExceptionHandler DEFAULT_UNCAUGHT_EXCEPTION_HANDLER = new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(Thread thread, Throwable throwable)
		{
			getLogger().error(new MessagedThrowable("Uncaught exception in thread " + thread.getName(), throwable));
		}
	};

	private static Logger logger = new Logger("evrilio");

	private Common()
	{
	}

	/**
	 * Starts the application: names the logger after it and records its version.
	 * @param applicationName name of the application
	 * @param version version of the application
	 * @param debug true to log the debug messages too
	 */
	public static void init(String applicationName, String version, boolean debug)
	{
		logger = new Logger(applicationName);
		Level level = debug ? Level.FINE : Level.INFO;
		logger.logger.setLevel(level);
		logger.logger.setUseParentHandlers(false);
		Handler handler = new ConsoleHandler();
		handler.setLevel(level);
		logger.logger.addHandler(handler);
		logger.info(applicationName + " " + version + " started (Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + ")");
	}

	/**
	 * Logs the exit, then ends the virtual machine with the given status.
	 */
	public static void exit(int status)
	{
		getLogger().info("Exit with status " + status);
		for (Handler handler : logger.logger.getHandlers())
		{
			handler.flush();
		}
		System.exit(status);
	}

	/**
	 * @return the shared logger
	 */
	public static Logger getLogger()
	{
		return logger;
	}

	/**
	 * @return the process identifier of this virtual machine
	 */
	public static long getPID()
	{
		return ProcessHandle.current().pid();
	}

	/**
	 * @return true when the operating system is a 64-bit one (a 32-bit virtual machine on a 64-bit
	 *         Windows included)
	 */
	public static boolean is64BitOS()
	{
		String wow64Architecture = System.getenv("PROCESSOR_ARCHITEW6432");
		return System.getProperty("os.arch", "").contains("64") || (wow64Architecture != null && wow64Architecture.contains("64"));
	}

	/**
	 * The application logger: plain messages by level, errors with their stack trace and, when a
	 * parent component is given, an error dialog for the user.
	 */
	public static final class Logger
	{
		private final java.util.logging.Logger logger;

		private Logger(String name)
		{
			this.logger = java.util.logging.Logger.getLogger(name);
		}

		/**
		 * Logs a debug message.
		 */
		public void debug(String message)
		{
			logger.fine(message);
		}

		/**
		 * Logs an information message.
		 */
		public void info(String message)
		{
			logger.info(message);
		}

		/**
		 * Logs a warning message.
		 */
		public void warn(String message)
		{
			logger.warning(message);
		}

		/**
		 * Logs an error with its stack trace.
		 */
		public void error(Throwable throwable)
		{
			logger.log(Level.SEVERE, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
		}

		/**
		 * Logs an error, shows its message in an error dialog over the given component, then runs
		 * the given actions once the dialog is closed. Without a display only the log is written.
		 * @param throwable the error
		 * @param parent the component the dialog is shown over, may be null
		 * @param afterActions actions run after the dialog, in order
		 */
		public void error(Throwable throwable, Component parent, Runnable... afterActions)
		{
			error(throwable);
			if (GraphicsEnvironment.isHeadless())
			{
				for (Runnable action : afterActions)
				{
					action.run();
				}
				return;
			}
			Runnable show = new Runnable()
			{
				@Override
				public void run()
				{
					String message = throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString();
					if (throwable.getCause() != null && throwable instanceof MessagedThrowable)
					{
						message += "\n" + throwable.getCause();
					}
					JOptionPane.showMessageDialog(parent, message, throwable.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
					for (Runnable action : afterActions)
					{
						action.run();
					}
				}
			};
			if (SwingUtilities.isEventDispatchThread())
			{
				show.run();
			}
			else
			{
				SwingUtilities.invokeLater(show);
			}
		}
	}
}
