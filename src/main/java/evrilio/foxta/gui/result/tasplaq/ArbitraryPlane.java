/*
 * Describes a cut through a plate mesh along a line that passes through basePoint at
 * planeOrientation degrees from the x axis. getTFunction gives each point's signed position along
 * that line. Both computeTopViewLine overloads use it to size the drawn line so that it spans
 * every mesh node, with one unit of margin at each end. isNodeOnPlane and getCCWForNode both test
 * a node against a unit segment that starts at the point of the line nearest the origin.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.commons.math3.analysis.BivariateFunction;
import org.apache.commons.math3.analysis.UnivariateVectorFunction;
import org.apache.commons.math3.util.FastMath;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/**
 * 任意の軸の断面座標を制御するクラスです。
 */
public class ArbitraryPlane implements Plane {
	/** ベースの点 */
	private final Point2D basePoint;
	
	/** 断面設定直線の直線の向き */
	private final double planeOrientation;
	
	/**
	 * {@code ArbitraryPlane}を構築します。
	 * 
	 * @param basePoint ベースの点
	 * @param planeOrientation 断面設定直線の向き
	 */
	public ArbitraryPlane(Point2D basePoint, double planeOrientation) {
		this.basePoint = basePoint;
		this.planeOrientation = planeOrientation;
	}

	// 以下Override
	@Override
	public Line2D computeTopViewLine(TriangularMesh triangularMesh) {
		// With no nodes these bounds stay unchanged, and the returned line spans an enormous
		// range.
		double min = 1.0e100;
		double max = -1.0e100;
		
		BivariateFunction tFunction = getTFunction();

		for (Node n : triangularMesh.getNodes()) {
			double vt = tFunction.value(n.getX(), n.getY());
			
			if (vt < min) min = vt;
			if (vt > max) max = vt;
		}
		
		UnivariateVectorFunction toPoint;
		toPoint = t -> new double[] {
				t * FastMath.cos(Math.PI*planeOrientation/180) + basePoint.getX(), 
				t * FastMath.sin(Math.PI*planeOrientation/180) + basePoint.getY()
		};
		
		// Widening t by 1 on each side lengthens the line by 2; for orientation 0, base (0,0) and
		// node x values from 2 to 5, the line runs from (1,0) to (6,0).
		double[] min_point = toPoint.value(min - 1);
		double[] max_point = toPoint.value(max + 1);
		
		return new Line2D.Double(min_point[0], min_point[1], max_point[0], max_point[1]);
	}

	@Override
	public Line2D computeTopViewLine(RectangularMesh rectangularMesh) {
		double min = 1.0e100;
		double max = -1.0e100;
		
		BivariateFunction tFunction = getTFunction();

		for (Node n : rectangularMesh.getNodes()) {
			double vt = tFunction.value(n.getX(), n.getY());
			
			if (vt < min) min = vt;
			if (vt > max) max = vt;
		}
		
		UnivariateVectorFunction toPoint;
		toPoint = t -> new double[] {
				t * FastMath.cos(Math.PI*planeOrientation/180) + basePoint.getX(), 
				t * FastMath.sin(Math.PI*planeOrientation/180) + basePoint.getY()
		};
		
		double[] min_point = toPoint.value(min - 1);
		double[] max_point = toPoint.value(max + 1);
		
		return new Line2D.Double(min_point[0], min_point[1], max_point[0], max_point[1]);
	}

	@Override
	public BivariateFunction getTFunction() {
		// Dot product of (x, y) minus basePoint with the unit direction (cos, sin), so basePoint
		// maps to 0 and each unit moved along the line adds 1.
		return (x, y) -> (x-basePoint.getX())*FastMath.cos(Math.PI*planeOrientation/180)
				+ (y-basePoint.getY())*FastMath.sin(Math.PI*planeOrientation/180);
	}

	@Override
	public boolean isNodeOnPlane(Node n) {
		// gamma is basePoint projected on the line direction, so basePoint minus gamma times the
		// direction is the line's point nearest the origin.
		double gamma = basePoint.getX()*FastMath.cos(-Math.PI*planeOrientation/180)
				- basePoint.getY()*FastMath.sin(-Math.PI*planeOrientation/180);
		double p_1_x = basePoint.getX() - gamma*FastMath.cos(-Math.PI*planeOrientation/180);
		double p_1_y = basePoint.getY() + gamma*FastMath.sin(-Math.PI*planeOrientation/180);

		double distance = new Point2D.Double().distance(p_1_x, p_1_y);
		// The distance takes a sign from the side of the line the origin lies on; for orientation
		// 0 and base (0,5) it becomes -5, and the check below reduces to |y - 5| < 1.0e-6.
		if (Line2D.relativeCCW(p_1_x, p_1_y,
				basePoint.getX() + (1-gamma)*FastMath.cos(-Math.PI*planeOrientation/180),
				basePoint.getY() - (1-gamma)*FastMath.sin(-Math.PI*planeOrientation/180),
				0, 0) > 0) {
			distance = -distance;
		}

		return FastMath.abs(n.getX()*FastMath.sin(-Math.PI*planeOrientation/180) + n.getY()*FastMath.cos(-Math.PI*planeOrientation/180) + distance) < 1.0e-6;
	}

	@Override
	public int getCCWForNode(Node n) {
		double gamma = basePoint.getX()*FastMath.cos(-Math.PI*planeOrientation/180)
				- basePoint.getY()*FastMath.sin(-Math.PI*planeOrientation/180);
		
		// Uses the same unit segment as isNodeOnPlane, so nodes off the line on opposite sides get
		// opposite signs.
		return Line2D.relativeCCW(basePoint.getX() - gamma*FastMath.cos(-Math.PI*planeOrientation/180),
				basePoint.getY() + gamma*FastMath.sin(-Math.PI*planeOrientation/180),
				basePoint.getX() + (1-gamma)*FastMath.cos(-Math.PI*planeOrientation/180),
				basePoint.getY() - (1-gamma)*FastMath.sin(-Math.PI*planeOrientation/180),
				n.getX(), n.getY());
	}
}
