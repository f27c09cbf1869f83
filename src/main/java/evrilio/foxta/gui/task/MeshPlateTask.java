/*
 * Meshes a plate variant on a worker thread. It clears both previous meshes, builds a Mesher over
 * the variant's entities minus loads and imposed-node roles, and computes a rectangular mesh when
 * both the mesher and the variant's options allow it, otherwise a triangular one. The raw mesh is
 * passed to TasplaqTPLEncoder.populateMesh, and its simplified form is stored in mesh1
 * (triangular) or mesh2 (rectangular), with the other left null. Element and node counts go to the
 * label, the main frame is asked to redraw, and counts and elapsed time go to the whiteboard.
 */
package evrilio.foxta.gui.task;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedRectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedTriangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.foxta.gui.MainFrame;

/**
 * Maillage de la plaque.
 */
public class MeshPlateTask extends SimpleTask {
	private final TasplaqVariant  variant;          // Variante à mailler
	private final JLabel          meshInfoLabel;    // Le composant à mettre à jour
	/**
	 * Built on the inherited stopped flag, which this task shares with it.
	 */
	private final ProgressMonitor progressMonitor;
	/**
	 * Null until run creates it; stop() checks for that.
	 */
	private       Mesher          mesher;
	
	/**
	 * Crée une nouvelle tâche.
	 * @param variant Variante à mailler.
	 * @param meshInfoLabel Le composant à mettre à jour.
	 */
	public MeshPlateTask(TasplaqVariant variant, JLabel meshInfoLabel) {
		super(true);
		this.variant       = variant;
		this.meshInfoLabel = meshInfoLabel;
		progressMonitor    = new ProgressMonitor(stopped);}
	
                                                                // Arrêt d'urgence, demandé par l'utilisateur
    public void stop() {
    	super.stop();
    	// A stop before the mesher exists only raises the inherited flag.
    	if (mesher != null) mesher.stop();}

// Exécution de la tâche
// ------------------------------------------------------------------------------    
    
	@Override
	public void run() {
		BufferedWriter          bw = null;
		DataOutputStream        dos = null;
		try {                                                           // Génère le maillage
			// Both meshes are cleared first, so a failure before storing leaves neither set.
			variant.mesh1      = null;
			variant.mesh2      = null;
			whiteboard.addContent(new Text(
				"Génération du maillage pour un pas nominal de " +
				variant.getMaximalStep() + "...", Styles.NORMAL_STYLE));
			// A stop here returns through finally, skipping the final line, so finished stays
			// false.
			if (stopped.get()) return;
			long                startTime = System.currentTimeMillis();
			// Keeps entities whose role is neither ExternalLoad, ImposedNode nor
			// ImposedMeshDensityNode, nor an InGroupRole that wraps an ImposedNode.
			mesher             = new Mesher(variant).prepare(entity->
					(! (entity.getRole() instanceof ExternalLoad)) &&
					(! (entity.getRole() instanceof ImposedNode)) && 
					(! (entity.getRole() instanceof ImposedMeshDensityNode)) &&
					(! ((entity.getRole() instanceof InGroupRole) && 
						(((InGroupRole)entity.getRole()).getRole() instanceof ImposedNode)))
					);
			Sequence            nodes;
			Sequence            edges;
			Sequence            triangles;
			Sequence            rectangles;
			// Rectangular only when the mesher accepts it and the variant's mesh options ask for
			// it.
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				RectangularMesh mesh = mesher.computeRectangularMesh();
				TasplaqTPLEncoder.populateMesh(mesh, variant);
				RectangularMesh smesh = new SimplifiedRectangularMesh(mesh);
				nodes          = smesh.getNodes();
				edges          = smesh.getEdges();
				triangles      = null;
				rectangles     = smesh.getRectangles();
				variant.mesh1   = null;
				variant.mesh2   = smesh;}
			else {
				TriangularMesh  mesh = mesher.computeTriangularMesh();
				TasplaqTPLEncoder.populateMesh(mesh, variant);
				TriangularMesh  smesh = new SimplifiedTriangularMesh(mesh);
				nodes          = smesh.getNodes();
				edges          = smesh.getEdges();
				triangles      = smesh.getTriangles();
				rectangles     = null;
				variant.mesh1   = smesh;
				variant.mesh2   = null;}
			
			if (variant.mesh1 != null) {
				// If the smallest triangle area is 0.001 or less, a warning replaces the counts.
				if (variant.mesh1.getSmallestTriangleArea() > 0.001)
					 meshInfoLabel.setText(Resource.getLabel("nombre_elements") + " " + variant.mesh1.getTriangles().size() + ", " +
					      Resource.getLabel("nombre_noeuds") + " " + variant.mesh1.getNodes().size());
				else meshInfoLabel.setText(Resource.getLabel("avertissement_triangle_trop_petit"));}
			else if (variant.mesh2 != null) {
				meshInfoLabel.setText(Resource.getLabel("nombre_elements") + " " + variant.mesh2.getRectangles().size() + ", " +
						 Resource.getLabel("nombre_noeuds") + " " + variant.mesh2.getNodes().size());}

			// The redraw is queued on the Swing event thread without waiting for it.
			SwingUtilities.invokeLater(()-> {
				MainFrame.getMainFrame().updateGraphics();});
			progressMonitor.setPercentage(100);
			Thread.sleep(100);
			whiteboard.addContent(new Text(nodes.size() + " noeuds générés", Styles.NORMAL_STYLE));
			whiteboard.addContent(new Text(edges.size() + " segments générés", Styles.NORMAL_STYLE));
			if (triangles != null) {
				whiteboard.addContent(new Text(triangles.size() + " triangles générés", Styles.NORMAL_STYLE));}
			if (rectangles != null) {
				whiteboard.addContent(new Text(rectangles.size() + " rectangles générés", Styles.NORMAL_STYLE));}
			whiteboard.addContent(new Text("Maillage généré en " + (System.currentTimeMillis() - startTime) + " ms", Styles.NORMAL_STYLE));}
		catch (InterruptedException ex) { /* ok */ }
		catch (Exception ex) {
			whiteboard.addContent(new Text(ex.toString(), Styles.ERROR_STYLE));
			ex.printStackTrace();
			onError    = true;}
		finally {
			try { if (bw != null) bw.close(); } catch (IOException ex) {}
			try { if (dos != null) dos.close(); } catch (IOException ex) {}}
		// Reached after the try ends normally or after an InterruptedException; on error finished
		// stays false.
		if (! onError) finished = true;}
		
// Gestion des messages
// ------------------------------------------------------------------------------		
	
	public void updateMessages() {}
}
