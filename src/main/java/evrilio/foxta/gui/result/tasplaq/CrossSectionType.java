/*
 * Lists the three kinds of cross-section line and gives each one a mapper from a point to a
 * coordinate. The horizontal line reads x and the vertical line reads y.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;
import java.util.function.ToDoubleFunction;

public enum CrossSectionType {
	HORIZONTAL {
		@Override
		public ToDoubleFunction<Point2D> getCoordinateMapper() {
			return Point2D::getX;
		}
	},		// 水平線(Y=0)
	VERTICAL {
		@Override
		public ToDoubleFunction<Point2D> getCoordinateMapper() {
			return Point2D::getY;
		}
	},		// 垂直線(X=0)
	ARBITRARY {
		@Override
		public ToDoubleFunction<Point2D> getCoordinateMapper() {
			// An arbitrary line maps every point to 0.
			return point -> 0;
		}
	},		// 任意線
	;
	
	/**
	 * 点を根拠とした座標変換器を取得します。
	 * 
	 * @return 座標変換器
	 */
	public abstract ToDoubleFunction<Point2D> getCoordinateMapper();
}
