package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.DuplicateMap;

/**
 * Classe permettant de lire le fichier de sauvegarde de réactions et de tassements de nœuds TASPLAN
 * L'appel au constructeur d'un décodeur Tasplan déclenche le chargement :
 * <ul><li>des maps flèche -> effort tranchant, flèche -> moment, flèche -> réaction d'appui surfacique ou ponctuel</li>
 * <li>des maps flèche -> tassement, flèche -> réaction dans le massif élastique</li>
 * <li>du nombre de nœuds</li></ul>
 * Après le chargement, l'utilisateur a accès aux maps flèche -> tassement, flèche -> réaction, et le nombre de nœuds
 */
public class TasplanSCIDecoder extends Decoder
{
	/** Nombre de nœuds */
	private int nodesCount;
	/** Map des flèches (2e colonne des 3e lignes) */
	private final DuplicateMap<Double, Double> fleches = new DuplicateMap<Double, Double>();
	/** Map associant pour chaque fleche l'effort tranchant associé */
	private final DuplicateMap<Double, Double> effortsTranchants = new DuplicateMap<Double, Double>();
	/** Map associant pour chaque fleche (nœud sauf pour les plusieurs zones, nœud + dy) la réaction associée (via le massif élastique) */
	private final DuplicateMap<Double, Double> reactionMassifElastique = new DuplicateMap<Double, Double>();
	/** Map associant pour chaque fleche (nœud sauf pour les plusieurs zones, nœud + dy) la réaction associée (approche surfacique)*/
	private final DuplicateMap<Double, Double> reactionAppuisSurfaciques = new DuplicateMap<Double, Double>();
	/** Map associant pour chaque fleche (nœud sauf pour les plusieurs zones, nœud + dy) le tassement associé (via le massif élastique) */
	private final DuplicateMap<Double, Double> tassement = new DuplicateMap<Double, Double>();
	/** Map associant pour chaque fleche les moments fléchissants associés à une fleche */
	private final DuplicateMap<Double, Double> momentsFlechissants = new DuplicateMap<Double, Double>();
	/** Constantes de lecture */
	private static final String[] TAB_LIGNES = {"\\s*(\\d+)\\s*",
		"\\s*(\\d+)\\s*",
		"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
		"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
	};
	
	
	
	
	
	/**
	 * Constructeur
	 * @param is flux d'entrée à partir d'un fichier SCI
	 */
	public TasplanSCIDecoder(InputStream is) throws IOException
	{
		// Closed in the finally block on every exit, including the early return.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String ligne;
		Pattern pattern;
		Matcher match;
		try
		{
			try
			{
				// Lecture du nombre de nœuds
				ligne = br.readLine();
				// Null or empty first line is turned into a NullPointerException so the outer
				// catch ends decoding quietly.
				if((ligne == null) || ligne.isEmpty())
					throw new NullPointerException("impossible de lire le nombre de noeuds");
				pattern = Pattern.compile(TAB_LIGNES[0]);
				match = pattern.matcher(ligne);
				if(match.matches())
					nodesCount = Integer.parseInt(match.group(1));
				else
					throw new NullPointerException("impossible d'identifier le nombre de noeuds");
				
				// lecture d'une ligne ignorée
				br.readLine();
				
				// Lecture des 3e lignes (comprend les moments fléchissants, efforts tranchants et réactions d'appui surfaciques ou ponctuels)
				pattern = Pattern.compile(TAB_LIGNES[2]);
				// (n-1)*3 lines of five values; e.g. 11 nodes gives 30 lines. Each line's first
				// value is the key in all four maps.
				for(int i = 0; i< (nodesCount-1)*3; i++)
				{
					ligne = br.readLine();
					if((ligne == null) || ligne.isEmpty())
						throw new NullPointerException("impossible de lire les infos sur la 3e ligne");
					match = pattern.matcher(ligne);
					if(match.matches())
					{
						// DuplicateMap is used because the key, the first column, can repeat
						// across lines.
						fleches.put(smartParseDouble(match.group(1)), smartParseDouble(match.group(2)));
						effortsTranchants.put(smartParseDouble(match.group(1)), smartParseDouble(match.group(3)));
						momentsFlechissants.put(smartParseDouble(match.group(1)), smartParseDouble(match.group(4)));
						reactionAppuisSurfaciques.put(smartParseDouble(match.group(1)), smartParseDouble(match.group(5)));
					}
					else
						throw new NullPointerException("impossible d'identifier les infos sur la 3e ligne");
				}
				
				// Lecture des 4e lignes (comprend les réactions massif élastique et tassements nœuds - ou flèches - au cas où les nœuds et
				// les fleches ne coïncident pas, approche non-surfacique
				pattern = Pattern.compile(TAB_LIGNES[3]);
				// (n-1)*4 lines of three values read right after the previous block; with 11
				// nodes, 40 lines.
				for(int i = 0; i< (nodesCount-1)*4; i++)
				{
					ligne = br.readLine();
					if((ligne == null) || ligne.isEmpty())
						throw new NullPointerException("impossible de lire les infos sur la 4e ligne");
					match = pattern.matcher(ligne);
					if(match.matches())
					{
						reactionMassifElastique.put(smartParseDouble(match.group(1)), smartParseDouble(match.group(2)));
						tassement.put(smartParseDouble(match.group(1)), smartParseDouble(match.group(3)));
					}
					else
						throw new NullPointerException("impossible d'identifier les infos sur la 4e ligne");
				}
			}
			catch (NumberFormatException e) {throw new NullPointerException("impossible de lire un nombre");}
		}
		// Fichier incomplet ou illisible : on conserve ce qui a déjà été lu
		catch (NullPointerException e) {return;}
		finally
		{
			br.close();
		}
	}
	
	
	
	
	/**
	 * Retourner la map d'efforts tranchants "phi approché"
	 * @return la map fleche -> effort tranchant
	 */
	public DuplicateMap<Double, Double> getEffortsTranchants()
	{
		// Returns the live map, not a copy; callers changing it change the decoder's state.
		return effortsTranchants;
	}
	
	
	/**
	 * Retourner la map fleches (nœud ou nœud + dy)
	 * @return la map fleches
	 */
	public DuplicateMap<Double, Double> getFleches()
	{
		return fleches;
	}
	
	
	/**
	 * Retourner la map des moments fléchissants (Mx)
	 * @return la map fleche -> Mx
	 */
	public DuplicateMap<Double, Double> getMomentsX()
	{
		return momentsFlechissants;
	}
	
	
	/**
	 * Retourner le nombre de nœuds
	 * @return le nombre de nœuds
	 */
	public int getNodesCount()
	{
		return nodesCount;
	}
	
	
	/**
	 * Retourner le nombre d'éléments
	 * @return Le nombre d'éléments
	 */
	public int getElementCount()
	{
		// Returns -1 when no node count was read.
		return nodesCount - 1;
	}
	
	
	/**
	 * Retourner la map des réactions d'appui surfaciques, phi approché réel
	 * @return la map fleche -> réaction
	 */
	public DuplicateMap<Double, Double> getReactionAppuisSurfaciques()
	{
		return reactionAppuisSurfaciques;
	}
	
	
	/**
	 * Retourner la map des réactions du massif élastique, obtenues dans les calculs non-surfaciques
	 * Le massif élastique interprète chaque réaction comme étant associée à 1 nœud (pas à l'association de nœud + "dy")
	 * @return la map fleche -> réaction
	 */
	public DuplicateMap<Double, Double> getReactionMassifElastique()
	{
		return reactionMassifElastique;
	}
	
	
	/**
	 * Retourner la map fleche -> tassement, obtenue dans les calculs non-surfaciques
	 * Le massif élastique interprète chaque réaction comme étant associée à 1 nœud (pas à l'association de nœud + "dy")
	 * @return la map fleche -> tassement
	 */
	public DuplicateMap<Double, Double> getTassement()
	{
		return tassement;
	}
}
