/*
 * Builds one 3D mesh for all piles of the current TasnegVariant and hands it to the caller through
 * an O3DReference. Each pile is a 10-sided tube: a flat top cap at height 0, two wall triangles
 * per soil layer, a flat ring wherever two adjacent layers meet, and a flat bottom cap. The radius
 * of each layer is half that layer's hole diameter, and the layer heights come from the terrain's
 * cotation list measured from its reference cotation. The same terrain and pile points are read
 * again from paintInfo on each call, so the mesh follows whatever variant is current when paint
 * runs.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardNetworkPileSet
	extends AbstractFoxtaObject
	implements NetworkPileSet {
	
	public StandardNetworkPileSet(){
		super(Resource.getLabel("pieux"));
	}

	@Override
	public void paint(Graphics2D g, O3DReference o3dRef, PaintInfo paintInfo) {

		// When the object is hidden, o3dRef is null, or there are no soil layers, the method
		// returns without calling o3dRef.set, so no mesh is produced.
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
			return;
		}
		
		if (o3dRef == null) {
			return;
		}
		
		Terrain terrain = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain();
		
		// This check must come before the loops, because the top cap reads getSoilLayerAt(0) for
		// every pile.
		if (terrain.getSoilLayerCount() < 1){
			return;
		}
		
		//get pile points
		Point2D[] pilePoint = paintInfo.getCurrentVariant(TasnegVariant.class).getPilesPoints();
		//create object with the maximum polys
		Object3D o3d = new Object3D(4*terrain.getSoilLayerCount()*10*pilePoint.length);
		        //-> 4 poly per side and per layer
		        //-> 10 sides/pile
		
		//build the pieces...
		
		//for each pile
		for (int i = 0; i < pilePoint.length; ++i){
			
			//get the cotation list
			double[] cotationList = terrain.getCotationList();
			
			//get the coordinate of the pile
		    double z = pilePoint[i].getY();
			// The pile point's Y is placed on the mesh's first axis and its X on the third axis,
			// while the second axis carries height.
			double x = pilePoint[i].getX();

			// Each pile is cut into 10 segments of 36 degrees, and each segment adds 1 top
			// triangle, 2L wall triangles, 2(L-1) ring triangles and 1 bottom triangle, which is
			// 4L in total for L layers. That total exactly fills the capacity passed to Object3D;
			// for example, L = 3 gives 1 + 6 + 4 + 1 = 12 = 4*3.
			for (int c = 0; c < 10; ++c){

				double a0 = c*Math.PI/5;
				// For c = 9, a1 is 2*PI, so the last segment ends on the point where the first one
				// began and the circle closes.
				double a1 = (c+1)*Math.PI/5;
				
				//the first lamina
				double nx0 = Math.cos(a0)*terrain.getSoilLayerAt(0).getHoleDiameter()/2;
				// The top cap uses the first layer's hole radius, and it always sits at height 0,
				// not at the height of cotationList[0].
				double ny0 = Math.sin(a0)*terrain.getSoilLayerAt(0).getHoleDiameter()/2;
				double nx1 = Math.cos(a1)*terrain.getSoilLayerAt(0).getHoleDiameter()/2;
				double ny1 = Math.sin(a1)*terrain.getSoilLayerAt(0).getHoleDiameter()/2;
				//texture coordinate
				float tx0 = c/20f;
				// The wall u coordinate is c/20, so the 10 segments cover u from 0 to 0.5; for
				// example, c = 9 gives 0.45 to 0.5.
				float tx1 = (c+1)/20f;
				
				// The cap is a fan of triangles: two rim points and the centre. Its texture maps
				// the unit circle into the square [0,1] centred at (0.5, 0.5).
				o3d.addTriangle(
					new SimpleVector(nx0+z, 0    , ny0+x), 
					0.5f+(float)Math.cos(a0)/2, 
					0.5f+(float)Math.sin(a0)/2, 
					new SimpleVector(nx1+z, 0    , ny1+x),
					0.5f+(float)Math.cos(a1)/2, 
					0.5f+(float)Math.sin(a1)/2,
					new SimpleVector(z    , 0    , x),
					0.5f,
					0.5f
				);				
				
				//each side of a layer is made of 2 triangles
				
				//for each lamina --thru layer--
			    for (int i2 = 0; i2 < terrain.getSoilLayerCount(); ++i2){

			    	//for each pile side
					nx0 = Math.cos(a0)*terrain.getSoilLayerAt(i2).getHoleDiameter()/2;
					// The cotation list must hold at least layer count + 1 entries, since
					// cotationList[i2+1] is read for the last layer.
					ny0 = Math.sin(a0)*terrain.getSoilLayerAt(i2).getHoleDiameter()/2;
					// These assignments overwrite the top-cap values, so after this loop nx0..ny1
					// hold the last layer's radius, which the bottom cap reuses. The bottom cap
					// sits at the height of the last cotation entry.
					nx1 = Math.cos(a1)*terrain.getSoilLayerAt(i2).getHoleDiameter()/2;
					ny1 = Math.sin(a1)*terrain.getSoilLayerAt(i2).getHoleDiameter()/2;

					//get the z of the layer
					double sizez0 = -cotationList[i2]
		                +paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
					// The height is the reference cotation minus the cotation; for example, a
					// reference of 10 and a cotation of 7 give 3.
					double sizez1 = -cotationList[i2+1] 
		                +paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
					
			        //first coordonate of left
					float ty0 = (float)(i2)/(float)terrain.getSoilLayerCount();
					//second coordonate of left
					float ty1 = (float)(i2+1)/(float)terrain.getSoilLayerCount();
					
					// The wall quad between angles a0 and a1 and heights sizez0 and sizez1 is
					// split along its diagonal into this triangle and the next one. The v
					// coordinate runs from i2/L to (i2+1)/L, so one texture spans the whole pile
					// depth across all layers.
					o3d.addTriangle(
						new SimpleVector(nx0+z, sizez0, ny0+x), 
						tx0,
						ty0,
						new SimpleVector(nx0+z, sizez1, ny0+x),  
						tx0,
						ty1,
						new SimpleVector(nx1+z, sizez1, ny1+x),  
						tx1,
						ty1					
					);
					
					o3d.addTriangle(
						new SimpleVector(nx0+z, sizez0, ny0+x), 
						tx0,
						ty0,
						new SimpleVector(nx1+z, sizez1, ny1+x),  
						tx1,
						ty1,
						new SimpleVector(nx1+z, sizez0, ny1+x),  
						tx1,
						ty0					
					);
					
				}
				
				//rings joining consecutive layers
			    for (int i2 = 1; i2 < terrain.getSoilLayerCount(); ++i2){

			    	//position into the space
					double sizez = -cotationList[i2]
		                +paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();

					//previous lamina
					double px0 = Math.cos(a0)*terrain.getSoilLayerAt(i2-1).getHoleDiameter()/2;
					// The ring lies flat at the boundary height of layers i2-1 and i2 and joins
					// the two radii; when both diameters are equal, its triangles have no area.
					double py0 = Math.sin(a0)*terrain.getSoilLayerAt(i2-1).getHoleDiameter()/2;
					double px1 = Math.cos(a1)*terrain.getSoilLayerAt(i2-1).getHoleDiameter()/2;
					double py1 = Math.sin(a1)*terrain.getSoilLayerAt(i2-1).getHoleDiameter()/2;
					//current
					double nx2 = Math.cos(a0)*terrain.getSoilLayerAt(i2).getHoleDiameter()/2;
					double ny2 = Math.sin(a0)*terrain.getSoilLayerAt(i2).getHoleDiameter()/2;
					double nx3 = Math.cos(a1)*terrain.getSoilLayerAt(i2).getHoleDiameter()/2;
					double ny3 = Math.sin(a1)*terrain.getSoilLayerAt(i2).getHoleDiameter()/2;

					//compute texture coordinate
					float tx00;
					float tx01;
					float tx02;
					float tx03;
					float ty00;
					float ty01;
					float ty02;
					float ty03;
					//depending on which hole is the wider one
					if (terrain.getSoilLayerAt(i2).getHoleDiameter() >
					    terrain.getSoilLayerAt(i2-1).getHoleDiameter())  {
						// The current layer's hole is wider, so its edge gets the full circle
						// mapping and the previous edge's coordinates are that mapping multiplied
						// by the diameter ratio, which is below 1.
						tx01 = 0.5f+(float)Math.cos(a0)/2;
						tx02 = 0.5f+(float)Math.cos(a1)/2;
						ty01 = 0.5f+(float)Math.sin(a0)/2;
						ty02 = 0.5f+(float)Math.sin(a1)/2;
						double ratio = terrain.getSoilLayerAt(i2-1).getHoleDiameter() /
	                                   terrain.getSoilLayerAt(i2).getHoleDiameter();
						// Example: previous diameter 0.4, current 0.8, a0 = 0: tx01 = 1.0, ratio =
						// 0.5, tx00 = 0.5.
						tx00 = (float)ratio * tx01;
						tx03 = (float)ratio * tx02;
						ty00 = (float)ratio * ty01;
						ty03 = (float)ratio * ty02;
					}
					else  {
						// Equal diameters also take this branch, where the ratio is 1 and both
						// edges get the same coordinates.
						tx00 = 0.5f+(float)Math.cos(a0)/2;
						tx03 = 0.5f+(float)Math.cos(a1)/2;
						ty00 = 0.5f+(float)Math.sin(a0)/2;
						ty03 = 0.5f+(float)Math.sin(a1)/2;
						double ratio = terrain.getSoilLayerAt(i2).getHoleDiameter() /
		                               terrain.getSoilLayerAt(i2-1).getHoleDiameter();
						tx01 = (float)ratio * tx00;
						tx02 = (float)ratio * tx03;
						ty01 = (float)ratio * ty00;
						ty02 = (float)ratio * ty03;
					}
					
					//left
					o3d.addTriangle(
						new SimpleVector(px0+z, sizez, py0+x), 
						tx00,
						ty00,
						new SimpleVector(nx2+z, sizez, ny2+x),  
						tx01,
						ty01,
						new SimpleVector(nx3+z, sizez, ny3+x),  
						tx02,
						ty02					
					);

					//right
					o3d.addTriangle(
						new SimpleVector(px0+z, sizez, py0+x), 
						tx00,
						ty00,
						new SimpleVector(nx3+z, sizez, ny3+x), 
						tx02,
						ty02,
						new SimpleVector(px1+z, sizez, py1+x),  
						tx03,
						ty03					
					);
					
					
				}
				
				//the last lamina
				double sizez = -cotationList[cotationList.length-1]
                      +paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();

				//same texture coordinates as the first
				o3d.addTriangle(
					new SimpleVector(nx0+z, sizez, ny0+x), 
					0.5f+(float)Math.cos(a0)/2, 
					0.5f+(float)Math.sin(a0)/2, 
					new SimpleVector(nx1+z, sizez, ny1+x),
					0.5f+(float)Math.cos(a1)/2, 
					0.5f+(float)Math.sin(a1)/2,
					new SimpleVector(z    , sizez, x),
					0.5f,
					0.5f
				);				

			}
		}
		
		//set the good object-specific parameters
		o3d.setSpecularLighting(true);
		// With culling off, every triangle is drawn from both sides, whatever order its vertices
		// were given in.
		o3d.setCulling(false);
        o3d.setUserObject(this);
        // The mesh is handed over only after every triangle and setting is in place.
        o3dRef.set(o3d);
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paramPaintInfo) {
		// A new SimpleNameProvider is created on each call.
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paramPaintInfo) {
		// There is no thumbnail for this object, so callers receive null.
		return null;
	}
	
}
