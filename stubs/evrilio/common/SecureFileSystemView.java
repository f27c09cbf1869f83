/*
 * Stand-in for the maker's file system view (evrilio.common.SecureFileSystemView, not served),
 * written from the calls of the first commit.
 */
package evrilio.common;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Vue du système de fichiers qui délègue à celle de la plateforme mais ne laisse passer aucune
 * exception d'exécution des fichiers illisibles ou disparus : elle rend alors une valeur neutre.
 */
public class SecureFileSystemView extends FileSystemView
{
	private static final SecureFileSystemView INSTANCE = new SecureFileSystemView(FileSystemView.getFileSystemView());

	private final FileSystemView view;

	private SecureFileSystemView(final FileSystemView view)
	{
		this.view = view;
	}

	/** La vue partagée. */
	public static FileSystemView getFileSystemView()
	{
		return INSTANCE;
	}

	@Override
	public File createNewFolder(final File containingDir) throws IOException
	{
		return view.createNewFolder(containingDir);
	}

	@Override
	public File getParentDirectory(final File dir)
	{
		try
		{
			return view.getParentDirectory(dir);
		}
		catch (final RuntimeException exception)
		{
			return dir == null ? null : dir.getAbsoluteFile().getParentFile();
		}
	}

	@Override
	public String getSystemDisplayName(final File file)
	{
		try
		{
			return view.getSystemDisplayName(file);
		}
		catch (final RuntimeException exception)
		{
			return file == null ? "" : file.getName();
		}
	}

	@Override
	public Icon getSystemIcon(final File file)
	{
		try
		{
			return view.getSystemIcon(file);
		}
		catch (final RuntimeException exception)
		{
			return UIManager.getIcon(file != null && file.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
		}
	}

	@Override
	public File getDefaultDirectory()
	{
		try
		{
			return view.getDefaultDirectory();
		}
		catch (final RuntimeException exception)
		{
			return new File(System.getProperty("user.home"));
		}
	}

	@Override
	public boolean isRoot(final File file)
	{
		try
		{
			return view.isRoot(file);
		}
		catch (final RuntimeException exception)
		{
			return file != null && file.getAbsoluteFile().getParentFile() == null;
		}
	}

	@Override
	public File[] getFiles(final File dir, final boolean useFileHiding)
	{
		try
		{
			return view.getFiles(dir, useFileHiding);
		}
		catch (final RuntimeException exception)
		{
			return new File[0];
		}
	}
}
