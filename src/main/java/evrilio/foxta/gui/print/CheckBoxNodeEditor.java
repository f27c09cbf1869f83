package evrilio.foxta.gui.print;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Editeur de Cellule pour le composant de renderer personnalisé.<br>
 * Cet éditeur est appelé dès qu'une case à cocher est activable.<br>
 * Les modules rédigés ici sont donc relatifs à la validité de la case sélectionnée et à la fonction associée à l'activation.
 */
@SuppressWarnings("serial")
public class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor {

	/**
	 * <code>PrintWizard</code> porteur.
	 */
	private final PrintWizard printWizard;
	
	/**
	 * Renderer associé à cet éditeur.
	 */
	private final CheckBoxNodeRenderer renderer;

	/**
	 * Listener actuellement posé sur la case à cocher partagée.
	 */
	private ItemListener currentItemListener;

	/**
	 * Constructeur de CheckBoxNodeEditor.
	 * 
	 * @param printWizard la Wizard portant cet éditeur.
	 */
	public CheckBoxNodeEditor(PrintWizard printWizard) {
		this.printWizard = printWizard;
	    this.renderer = new CheckBoxNodeRenderer(printWizard);
	}

	/**
	 * Retourne la valeur éditée, construite à partir de l'élément et de l'état de la case à cocher.
	 *
	 * @return La valeur éditée.
	 */
	public Object getCellEditorValue() {
	    CheckBoxAvecElement leaf = renderer.getLeafRenderer();
	    // A new node is built from the shared leaf component, so the value reflects the checkbox
	    // state at the moment editing stops.
	    return new CheckBoxNode(leaf.getElement(), leaf.getCheckBox().isSelected());
	}

	/**
	 * Retourne vrai si l'événement est un clic de souris sur une feuille contenant un <code>CheckBoxNode</code>.
	 * 
	 * @return vrai si l'objet en cours d'édition est uniquement une CheckBox.
	 */
	public boolean isCellEditable(EventObject event) {
	    boolean returnValue = false;
	    if (event instanceof MouseEvent) {
	      	MouseEvent mouseEvent = (MouseEvent) event;
	      	// The clicked location is mapped to a tree path; a click outside any row gives null
	      	// and is not editable.
	      	TreePath path = printWizard.getTree().getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
	      	if (path != null) {
	        	Object node = path.getLastPathComponent();
	        	if ((node != null) && (node instanceof DefaultMutableTreeNode)) {
		        	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
		        	Object userObject = treeNode.getUserObject();
		        	// Only leaves holding a CheckBoxNode are editable; inner nodes and plain
		        	// leaves such as labels stay read-only.
		        	returnValue = ((treeNode.isLeaf()) && (userObject instanceof CheckBoxNode));
	        	}
	      	}
    	}
    	return returnValue;
	}

	/**
	 * Appelé pour instancier une telle cellule, retourne le composant fourni par le renderer.
	 * Ajoute un listener pour contrôler les changements de valeur (cases cochées ou décochées).
	 * 
	 * @return le composant CheckBoxAvecElement correspondant à une DefaultMutableTreeNode contenant un CheckBoxNode (sinon le composant du DefaultTreeCellRenderer).
	 */
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
	    // The editor reuses the renderer's single leaf component and always asks for it to be
	    // drawn selected and focused.
	    Component editor = renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
	    ItemListener itemListener = new ItemListener() {
	    	/* Détermine les conséquences du changement d'état de la checkBox. */
	    	public void itemStateChanged(ItemEvent itemEvent) {
		        // Editing is stopped first so that the tree model receives the new CheckBoxNode
		        // before the wizard recomputes its pages.
		        if (stopCellEditing()) {
		          fireEditingStopped();
		        }
		        printWizard.updatePages();
		        printWizard.resizeAndRefresh();
		        printWizard.update();
	    	}
	    };
	    // The previous listener is replaced on every call, so only one stays on the shared checkbox.
	    if (editor instanceof CheckBoxAvecElement) {
	    	((CheckBoxAvecElement) editor).getCheckBox().removeItemListener(currentItemListener);
	    	currentItemListener = itemListener;
	    	((CheckBoxAvecElement) editor).getCheckBox().addItemListener(itemListener);
	    }
	    return editor;
	}
}
