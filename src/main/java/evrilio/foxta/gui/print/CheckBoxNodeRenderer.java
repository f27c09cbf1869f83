package evrilio.foxta.gui.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import evrilio.common.Resource;

/**
 * Composant de renderer personnalisé pour l'arbre du PrintWizard.<br>
 * Affiche une case à cocher pour les noeuds.
 */
@SuppressWarnings("serial")
public class CheckBoxNodeRenderer implements TreeCellRenderer {

	/**
	 * Composant utilisé pour les feuilles.
	 */
	private final CheckBoxAvecElement leafRenderer;
	
	/**
	 * Composant utilisé pour les noeuds internes et les feuilles ne contenant pas de <code>CheckBoxNode</code>.
	 */
	private final DefaultTreeCellRenderer nonLeafRenderer;
	
	/**
	 * Couleur liées à la sélection.
	 */
	private final Color selectionBorderColor, selectionForeground, selectionBackground, textForeground, textBackground;

	/**
	 * Constructeur de <code>CheckBoxNodeRenderer</code>.
	 * 
	 * @param printWizard le Wizard implémentant cette CheckBoxNodeRenderer.
	 */
	public CheckBoxNodeRenderer(PrintWizard printWizard) {
	    this.nonLeafRenderer = new DefaultTreeCellRenderer();
	    // A single component serves every leaf, so each call must reset every property it shows.
	    this.leafRenderer = new CheckBoxAvecElement(printWizard);
	    
	    Font fontValue = UIManager.getFont("Tree.font");
	    if (fontValue != null) {
	    	leafRenderer.getCheckBox().setFont(fontValue);
	    }
	    Boolean booleanValue = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");
	    // The focus border is painted only when the look and feel explicitly asks for it; a
	    // missing key counts as false.
	    leafRenderer.getCheckBox().setFocusPainted((booleanValue != null) && (booleanValue.booleanValue()));
	    
	    this.selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
	    this.selectionForeground = UIManager.getColor("Tree.selectionForeground");
	    this.selectionBackground = UIManager.getColor("Tree.selectionBackground");
	    this.textForeground = UIManager.getColor("Tree.textForeground");
	    this.textBackground = UIManager.getColor("Tree.textBackground");
	}

	/**
	 * @return le composant géré par leafRenderer.
	 */
	public CheckBoxAvecElement getLeafRenderer() {
		return leafRenderer;
	}

	/**
	 * Configure le renderer basé sur la valeur passée et si elle est feuille ou non.
	 *
	 * @return Le composant utilisé pour dessiner le noeud passé en valeur.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Component returnValue;
	    if (leaf) {
	      	// The default text and the unchecked state are set first so a leaf without a
	      	// CheckBoxNode carries nothing over from the previous row.
	      	String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, false);
	      	leafRenderer.getCheckBox().setText(stringValue);
	      	leafRenderer.getCheckBox().setSelected(false);
	      	leafRenderer.getCheckBox().setEnabled(tree.isEnabled());
	      	if (selected) {
	        	leafRenderer.getCheckBox().setForeground(selectionForeground);
	        	leafRenderer.getCheckBox().setBackground(selectionBackground);
	      	} else {
		        leafRenderer.getCheckBox().setForeground(textForeground);
		        leafRenderer.getCheckBox().setBackground(textBackground);
		    }
	      	if ((value != null) && (value instanceof DefaultMutableTreeNode)) {
	        	Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
	        	if (userObject instanceof CheckBoxNode) {
	          		CheckBoxNode node = (CheckBoxNode) userObject;
	          		leafRenderer.getCheckBox().setText(node.getText());
	          		leafRenderer.getCheckBox().setSelected(node.isSelected());
	          		// Setting the element here also refreshes the configure button's visibility
	          		// for this row.
	          		leafRenderer.setElement(node.getPrintElement());
	        	} else {
	          		// The "no result" label leaf is drawn small and plain, while any other leaf
	          		// that is not a CheckBoxNode is drawn as a bold heading.
	          		if((((DefaultMutableTreeNode)value).getUserObject()).equals(Resource.getLabel("aucun_resultat"))) {
	          			this.nonLeafRenderer.setFont(new Font("Arial", Font.PLAIN, 11));
	          		} else {
	          			this.nonLeafRenderer.setFont(new Font("Arial", Font.BOLD, 13));
	          		}
	          		return nonLeafRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		        }
	      	}
	      	returnValue = leafRenderer;
	    } else {
	      	returnValue = nonLeafRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	    }
	    return returnValue;
	}
	
}
