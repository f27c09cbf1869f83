/*
 * Shows a short summary of the selected file in a file chooser's preview panel. Each
 * updateFromFile call clears the text area, writes name, type, size in bytes and modification
 * date, then, by file extension, lists the modules found inside. Files ending in .f4p or .fxp are
 * parsed as XML; .fxt files are searched line by line for marker lines. Errors while reading the
 * metadata are logged, while errors while reading the content are dropped and end the listing
 * where it stopped.
 */
package evrilio.foxta.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLUtils;

public class FoxtaProjectVisualizer extends JPanel implements FileChooser.PreviewAccessory
{
	/**
	 * One area that every update rewrites; the panel's GridLayout(1,1) gives it the whole space.
	 */
	private final JTextArea textArea = new JTextArea("");

	@SuppressWarnings("boxing")
	public FoxtaProjectVisualizer()
	{
		super( new GridLayout( 1, 1 ) );

		textArea.setFont( new Font( "Microsoft Sans Serif", Font.PLAIN, 11 ) );
		textArea.setBackground( new Color( 228, 233, 238 ) );
		textArea.setOpaque( false );
		textArea.setWrapStyleWord( true );
		textArea.setLineWrap( true );
		add( textArea );

		setBorder( new TitledBorder( Resource.getLabel( "informations" ) ) );
		// Asks for 200x100 pixels as the accessory's preferred size.
		this.setPreferredSize( new Dimension( 200, 100 ) );
	}

	@Override
	public void updateFromFile( File file, FileChooser fc )
	{
		// Cleared before the null check, so a null file leaves an empty panel.
		textArea.setText( "" );

		if( file == null )
			return;

		try
		{
			FileSystemView fsv = fc.getFileSystemView();

			textArea.setText( "" );

			textArea.append( Resource.getLabel( "nom" ) + " : " + fsv.getSystemDisplayName( file ) + "\n" );

			String type = null;
			// Exclusive project filters come first; a file they accept gets their description even
			// if another filter also accepts it.
			for( FoxtaFileFilter fileFilter : fc.getAllFileFilters() )
				if( fileFilter.isExclusive() && fileFilter.accept( file ) )
				{
					type = fileFilter.getDescription();
					break;
				}
			// Otherwise the first filter of any kind that accepts the file names it; with none,
			// the system's type description is shown.
			if( type == null )
				for( FileFilter fileFilter : fc.getAllFileFilters() )
				{
					if( fileFilter.accept( file ) )
					{
						type = fileFilter.getDescription();
						break;
					}
				}
			if( type == null )
			{
				textArea.append( Resource.getLabel( "type" ) + " : " + fsv.getSystemTypeDescription( file ) + "\n" );
			}
			else
			{
				textArea.append( Resource.getLabel( "type" ) + " : " + type + "\n" );
			}

			// Raw byte count from File.length, which is 0 for a file that does not exist.
			textArea.append( Resource.getLabel( "taille" ) + " : " + ( file.length() ) + " " + Resource.getLabel( "octets" ) + "\n" );

			DateFormat df = DateFormat.getDateInstance( DateFormat.MEDIUM );
			textArea.append( Resource.getLabel( "modifie_le" ) + " : " + df.format( new Date( file.lastModified() ) ) + "\n" );
		}
		catch( Exception exception )
		{
			// Metadata failures are logged and the module listing below still runs.
			Common.getLogger().error( exception, MainFrame.getMainFrame() );
		}

		// The extension test ignores case, so "PLAN.FXP" matches.
		if( file.getName().toLowerCase().endsWith( ".f4p".toLowerCase() ) || file.getName().toLowerCase().endsWith( ".fxp".toLowerCase() ) )
		{
			try
			{
				// These features are off so parsing a previewed file reads no external entity or
				// DTD.
				SAXBuilder builder = new SAXBuilder();
				// do not resolve external entities or DTDs of previewed files
				builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				builder.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
				Document document = builder.build( file );
				SmartElement element = XMLUtils.convertXMLTree( document.getRootElement() );

				// A root named "foxta" marks the old format, whose modules are not listed.
				if( element.getName().equals( "foxta" ) )
				{
					// ancien format
					textArea.append( Resource.getLabel( "ancien_format" ) + "\n" );
				}
				else // format actuel ou un des anciens formats
				{
					// Files whose root has a true "exemple" attribute are tagged as examples.
					if( element.getAttributeValue2( XMLExportablePrototype.BOOLEAN, "exemple" ) )
						textArea.append( Resource.getLabel( "fichier_exemple" ) + "\n" );

					textArea.append( "\n" + Resource.getLabel( "modules" ) + " :\n" );
					for( Iterator iterator = element.getChildren2( "module" ).iterator(); iterator.hasNext(); )
					{
						SmartElement moduleElement = ( SmartElement ) iterator.next();
						// Current files name the module class in "type", older ones in "class";
						// the text after the last dot is shown, so "a.b.Tasneg" gives "Tasneg",
						// and a name with no dot is shown whole since lastIndexOf gives -1 and
						// substring starts at 0.
						String className = moduleElement.attributeExists2( "type" ) ? moduleElement.getAttributeValue2( "type" ) : moduleElement.getAttributeValue2( "class" ); // format actuel ou ancien format
						String moduleName = className.substring( className.lastIndexOf( "." ) + 1 );
						textArea.append( " - " + moduleName + "\n" );
					}
				}
			}
			catch( Exception exception )
			{
			}
		}
		else if( file.getName().toLowerCase().endsWith( ".fxt".toLowerCase() ) )
		{
			try
			{
				// The whole file is read into memory before any marker search.
				BufferedReader reader = new BufferedReader( new FileReader( file ) );
				List2< String > lines = new SmartList();
				String aLine;
				while( ( aLine = reader.readLine() ) != null )
				{
					lines.add( aLine );
				}
				reader.close();
				textArea.append( "\n" + Resource.getLabel( "modules" ) + " :\n" );
				// Each block below finds the first line containing its marker and lists the module
				// only when the next line, trimmed, is exactly "1"; a marker on the last line
				// makes get throw, and the catch ends the listing there.
				int indiceTasseldo = -1;
				for( int i = 0; i < lines.size(); i++ )
					if( lines.get( i ).contains( "DONNEES TASSELDO" ) )
					{
						indiceTasseldo = i;
						break;
					}
				if( ( indiceTasseldo != -1 ) && lines.get( indiceTasseldo + 1 ).trim().equals( "1" ) )
				{
					textArea.append( " - " + "Tasseldo" + "\n" );
				}
				int indiceTasneg = -1;
				for( int i = 0; i < lines.size(); i++ )
					if( lines.get( i ).contains( "DONNEES TASNEG" ) )
					{
						indiceTasneg = i;
						break;
					}
				if( ( indiceTasneg != -1 ) && lines.get( indiceTasneg + 1 ).trim().equals( "1" ) )
				{
					textArea.append( " - " + "Tasneg" + "\n" );
				}
				int indiceTaspie = -1;
				for( int i = 0; i < lines.size(); i++ )
					if( lines.get( i ).contains( "DONNEES TASPIE" ) )
					{
						indiceTaspie = i;
						break;
					}
				if( ( indiceTaspie != -1 ) && lines.get( indiceTaspie + 1 ).trim().equals( "1" ) )
				{
					textArea.append( " - " + "Taspie" + "\n" );
				}
				int indiceTaspiecoef = -1;
				for( int i = 0; i < lines.size(); i++ )
					if( lines.get( i ).contains( "DONNEES PIECOEF" ) )
					{
						indiceTaspiecoef = i;
						break;
					}
				if( ( indiceTaspiecoef != -1 ) && lines.get( indiceTaspiecoef + 1 ).trim().equals( "1" ) )
				{
					textArea.append( " - " + "Piecoef" + "\n" );
				}
				int indiceGroupie = -1;
				for( int i = 0; i < lines.size(); i++ )
					if( lines.get( i ).contains( "DONNEES GROUPIE" ) )
					{
						indiceGroupie = i;
						break;
					}
				if( ( indiceGroupie != -1 ) && lines.get( indiceGroupie + 1 ).trim().equals( "1" ) )
				{
					textArea.append( " - " + "Groupie" + "\n" );
				}
				int indiceTaspoutre = -1;
				for( int i = 0; i < lines.size(); i++ )
					if( lines.get( i ).contains( "DONNEES TASPOUTRE" ) )
					{
						indiceTaspoutre = i;
						break;
					}
				if( ( indiceTaspoutre != -1 ) && lines.get( indiceTaspoutre + 1 ).trim().equals( "1" ) )
				{
					textArea.append( " - " + "Taspoutre" + "\n" );
				}
				// Matched without the "DONNEES" prefix used by the markers above, so any line
				// containing FONDSUP counts.
				int indiceFondsup = -1;
				for( int i = 0; i < lines.size(); i++ )
					if( lines.get( i ).contains( "FONDSUP" ) )
					{
						indiceFondsup = i;
						break;
					}
				if( ( indiceFondsup != -1 ) && lines.get( indiceFondsup + 1 ).trim().equals( "1" ) )
				{
					textArea.append( " - " + "Fondsup" + "\n" );
				}
				int indiceFondprof = -1;
				for( int i = 0; i < lines.size(); i++ )
					if( lines.get( i ).contains( "FONDPROF" ) )
					{
						indiceFondprof = i;
						break;
					}
				if( ( indiceFondprof != -1 ) && lines.get( indiceFondprof + 1 ).trim().equals( "1" ) )
				{
					textArea.append( " - " + "Fondprof" + "\n" );
				}
			}
			catch( Exception exception )
			{
			}
		}
	}
}
