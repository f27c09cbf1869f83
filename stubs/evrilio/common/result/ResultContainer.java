package evrilio.common.result;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import evrilio.common.List2;
import evrilio.common.ProgressMonitor;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;

/**
 * Stand-in for the maker's library type evrilio.common.result.ResultContainer: the result files of
 * a project, compressed in one zip file beside it. While open, the container is locked through a
 * ".lock" file that names the user and the machine holding it, so that a second opening fails
 * with {@link UnavailableResultContainerException}. The zip file is created at the first file put
 * in it, and rewritten at each change.
 */
public class ResultContainer
{
	private final File file;
	private final File lockFile;
	private final FileChannel lockChannel;
	private final FileLock lock;

	/**
	 * Opens the container, locking it.
	 *
	 * @param file the zip file of the results (it may not exist yet)
	 * @throws UnavailableResultContainerException when the container is already open
	 */
	public ResultContainer(File file) throws UnavailableResultContainerException, IOException
	{
		this.file = file.getAbsoluteFile();
		this.lockFile = new File(this.file.getPath() + ".lock");
		lockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
		FileLock acquired;
		try
		{
			// the lock is taken beyond the data, so that others can still read who holds it
			acquired = lockChannel.tryLock(Long.MAX_VALUE - 1, 1, false);
		}
		catch (OverlappingFileLockException e)
		{
			acquired = null;
		}
		if (acquired == null)
		{
			final SmartElement lockInfo = readLockInfo();
			lockChannel.close();
			throw new UnavailableResultContainerException("Result container already open: " + this.file, lockInfo);
		}
		lock = acquired;
		final SmartElement lockInfo = new DefaultSmartElement("lock").setAttribute2("userName", System.getProperty("user.name"))
				.setAttribute2("systemName", getSystemName());
		lockChannel.truncate(0);
		lockChannel.write(ByteBuffer.wrap(new XMLOutputter().outputString(Root.plant(lockInfo)).getBytes(StandardCharsets.UTF_8)), 0);
	}

	private SmartElement readLockInfo()
	{
		try
		{
			final ByteBuffer buffer = ByteBuffer.allocate((int) lockChannel.size());
			lockChannel.read(buffer, 0);
			return XMLUtils.convertXMLTree(new SAXBuilder().build(new ByteArrayInputStream(buffer.array())).getRootElement());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static String getSystemName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (IOException e)
		{
			return "";
		}
	}

	/** @return the absolute path of the zip file */
	public String getAbsoluteStorePath()
	{
		return file.getPath();
	}

	/** @return the names of the files held */
	public synchronized List2<String> getAllFileNames()
	{
		final List2<String> names = new SmartList<>();
		if (file.exists())
		{
			try (ZipFile zip = new ZipFile(file))
			{
				for (ZipEntry entry : Collections.list(zip.entries()))
					names.add(entry.getName());
			}
			catch (IOException e)
			{
				// an unreadable container holds no readable file
			}
		}
		return names;
	}

	/** @return whether the container holds the file */
	public synchronized boolean fileExists(String name) throws IOException
	{
		if (!file.exists())
			return false;
		try (ZipFile zip = new ZipFile(file))
		{
			return zip.getEntry(name) != null;
		}
	}

	/** @return the content of the file */
	public synchronized InputStream getFileInputStream(String name) throws IOException
	{
		try (ZipFile zip = new ZipFile(file))
		{
			try (InputStream in = zip.getInputStream(getEntry(zip, name)))
			{
				return new ByteArrayInputStream(in.readAllBytes());
			}
		}
	}

	/** @return the compressed size of the file in the container */
	public synchronized long getFileSize(String name) throws IOException
	{
		try (ZipFile zip = new ZipFile(file))
		{
			return getEntry(zip, name).getCompressedSize();
		}
	}

	/** @return the size of the file before compression */
	public synchronized long getOriginalFileSize(String name) throws IOException
	{
		try (ZipFile zip = new ZipFile(file))
		{
			return getEntry(zip, name).getSize();
		}
	}

	/** @return the date of last modification of the file put */
	public synchronized Date getFileModificationDate(String name) throws IOException
	{
		try (ZipFile zip = new ZipFile(file))
		{
			return new Date(getEntry(zip, name).getTime());
		}
	}

	private ZipEntry getEntry(ZipFile zip, String name) throws FileNotFoundException
	{
		final ZipEntry entry = zip.getEntry(name);
		if (entry == null)
			throw new FileNotFoundException(name + " not found in " + file);
		return entry;
	}

	/**
	 * Puts a copy of the file, under its name, replacing any file of that name.
	 *
	 * @param monitor receives the progress of the copy
	 */
	public synchronized void putFile(File source, ProgressMonitor monitor) throws IOException
	{
		rewrite(source.getName(), source, monitor);
	}

	/** @return whether the file was held, and so removed */
	public synchronized boolean deleteFile(String name) throws IOException
	{
		if (!fileExists(name))
			return false;
		rewrite(name, null, null);
		return true;
	}

	/**
	 * Writes a new zip file with every entry but the named one, then the source under that name
	 * when given, and replaces the container by it.
	 */
	private void rewrite(String name, File source, ProgressMonitor monitor) throws IOException
	{
		final File directory = file.getParentFile();
		final File temporary = File.createTempFile("results", ".tmp", directory);
		try
		{
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temporary)))
			{
				out.setComment(ResultFormat.getDescription());
				if (file.exists())
				{
					try (ZipFile zip = new ZipFile(file))
					{
						for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();)
						{
							final ZipEntry entry = entries.nextElement();
							if (!entry.getName().equals(name))
							{
								final ZipEntry copy = new ZipEntry(entry.getName());
								copy.setTime(entry.getTime());
								out.putNextEntry(copy);
								try (InputStream in = zip.getInputStream(entry))
								{
									copy(in, out, entry.getSize(), null);
								}
								out.closeEntry();
							}
						}
					}
				}
				if (source != null)
				{
					final ZipEntry entry = new ZipEntry(name);
					entry.setTime(source.lastModified());
					out.putNextEntry(entry);
					try (InputStream in = new FileInputStream(source))
					{
						copy(in, out, source.length(), monitor);
					}
					out.closeEntry();
				}
			}
			Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		finally
		{
			Files.deleteIfExists(temporary.toPath());
		}
	}

	private static void copy(InputStream in, OutputStream out, long length, ProgressMonitor monitor) throws IOException
	{
		final byte[] buffer = new byte[65536];
		long copied = 0;
		for (int read; (read = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, read);
			copied += read;
			if (monitor != null && length > 0)
				monitor.setPercentage(100. * copied / length);
		}
	}

	/** Releases the container, removing its lock. */
	public synchronized void close() throws IOException
	{
		if (lockChannel.isOpen())
		{
			lock.release();
			lockChannel.close();
			Files.deleteIfExists(lockFile.toPath());
		}
	}
}
