package evrilio.foxta.gui.print;

import javax.swing.plaf.basic.BasicTreeUI;

/**
 * <code>TreeUI</code> pour l'arbre de la <code>PrintWizard</code>.<br>
 * Crée un arbre qui est plaqué sur la gauche au lieu d'être indenté.
 */
public class PrintTreeUI extends BasicTreeUI {
	/**
	 * Redéfinition de la méthode pour que l'abscisse de chaque ligne soit nulle.<br>
	 * Cela met l'arbre en un seul bloc sur la gauche.
	 * 
	 * @see BasicTreeUI#getRowX(int, int)
	 */
	protected int getRowX(int row, int depth) {
		// Each row is placed at x = 0 whatever its depth, which removes the indentation of nested
		// nodes.
		return 0;
	}
}
