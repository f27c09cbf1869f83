/*
 * Turns a container's scattered 2D results into colored isovalue zones. The points are
 * Delaunay-triangulated, and each triangle takes the container's values at its three corners. A
 * RainbowManager then maps values over the color range to colors, and each triangle is split into
 * per-color subzones that go into the zone map. compileIsovalue holds the lock on
 * isovalueTriangles for the whole run, reports progress through the completness counter and polls
 * the cancel flag between phases. On cancel it clears the triangles, replaces the zone map and
 * drops the rainbow manager, so no partial result is left.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import evrilio.common.AtomicDouble;
import evrilio.common.ColorManager;
import evrilio.common.Common;
import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.RainbowManager;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.mesh.DelaunayTriangulator;
import evrilio.common.mesh.IsovalueSubzone;
import evrilio.common.mesh.IsovalueTriangle;
import evrilio.common.mesh.IsovalueZoneMap;
import evrilio.common.mesh.MessageReceiver;
import evrilio.foxta.gui.resultpanel.isovalue.AbstractIsovaluePack;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResultContainer;

public class DefaultIsovaluePack extends AbstractIsovaluePack
{
    public DefaultIsovaluePack(IsovalueResultContainer container, ColorRange colorRange, Color[] colors)
    {
        super(container, colorRange, colors);
    }
    
    @Override
    public void compileIsovalue(AtomicDouble completness, AtomicBoolean cancel)
    {
        // A null progress counter is replaced by a local one so every later set call works
        // unchanged; a caller's counter is reset to 0 for the new run.
        if(completness == null)
        {
            completness = new AtomicDouble();
        }
        else
        {
            completness.set(0);
        }

        // With no flag supplied, a fresh flag that nothing else holds is used, so the run cannot
        // be cancelled.
        if(cancel == null)
        {
            cancel = new AtomicBoolean();
        }

        // effectively final copy for use inside the lambda
        final AtomicBoolean cancelFlag = cancel;

        // Holding this lock for the whole run means two compiles on the same pack cannot
        // interleave their clearing and refilling of the triangle list.
        synchronized(isovalueTriangles)
        {
            try
            {
                long timestamp = System.currentTimeMillis();
                
                // Earlier results are discarded before the size check, so a container with too few
                // points ends with empty output instead of stale zones.
                isovalueTriangles.clear();
                isovalueZoneMap = new IsovalueZoneMap();
                rainbowManager = null;
                
                // Three points are needed for a triangle, so 0 to 2 points finish at once with
                // progress at 100.
                if(container.size() < 3)
                {
                    completness.set(100);
                    return;
                }

                completness.set(1);
                // The receiver drops every message the triangulator posts.
                DelaunayTriangulator delaunayTriangulator = new DelaunayTriangulator(new MessageReceiver()
                {
                    @Override
                    public void postMessage(String location)
                    {
                        // Do nothing
                    }
                });
                
                for(int i = 0; i < container.size(); i++)
                {
                    // The casts to ImmutablePoint further down expect the triangle corners to be
                    // these inserted instances; a ClassCastException would reach the outer catch
                    // and be logged.
                    delaunayTriangulator.insertNode(new ImmutablePoint(container.getIsovalueResult2D(i)));
                }
                
                if(cancel.get())
                {
                    isovalueTriangles.clear();
                    isovalueZoneMap = new IsovalueZoneMap();
                    rainbowManager = null;
                    return;
                }

                System.out.println("Thread time - delaunayTriangulator ready: " + (System.currentTimeMillis() - timestamp) + " ms");
                
                List2<Point2D[]> triangles = delaunayTriangulator.computeTriangles();

                System.out.println("Thread time - delaunayTriangulator.computeTriangles: " + (System.currentTimeMillis() - timestamp) + " ms");
                
                if(cancel.get())
                {
                    isovalueTriangles.clear();
                    isovalueZoneMap = new IsovalueZoneMap();
                    rainbowManager = null;
                    return;
                }

                completness.set(3);

                for(int i = 0; i < triangles.size(); i++)
                {
                    if(cancel.get())
                    {
                        isovalueTriangles.clear();
                        isovalueZoneMap = new IsovalueZoneMap();
                        rainbowManager = null;
                        return;
                    }

                    Point2D[] triangle = triangles.get(i);
                    ImmutablePoint point1 = (ImmutablePoint) triangle[0];
                    ImmutablePoint point2 = (ImmutablePoint) triangle[1];
                    ImmutablePoint point3 = (ImmutablePoint) triangle[2];

                    // Corner values are looked up again by coordinate in the container.
                    // DefaultIsovalueResultContainer matches within 0.001 per axis and returns 0
                    // when no point matches.
                    double value1 = container.getIsovalueValueAt(point1.getX(), point1.getY());
                    double value2 = container.getIsovalueValueAt(point2.getX(), point2.getY());
                    double value3 = container.getIsovalueValueAt(point3.getX(), point3.getY());

                    isovalueTriangles.add(new IsovalueTriangle(point1, point2, point3, value1, value2, value3, this));

                    // Progress moves from 3 to 18 over this loop; for example, triangle 50 of 100
                    // gives 3 + 15 * 50 / 100 = 10.5, computed in double so there is no integer
                    // truncation.
                    completness.set(3.0 + 15.0 * i / triangles.size());
                }

                System.out.println("Thread time - isovalueTriangles generated: " + (System.currentTimeMillis() - timestamp) + " ms");

                if(cancel.get())
                {
                    isovalueTriangles.clear();
                    isovalueZoneMap = new IsovalueZoneMap();
                    rainbowManager = null;
                    return;
                }                

                try
                {                    
                    // The upper bound lies slightly below the range maximum; for example, min 0
                    // and max 10.01 give 0 + 10.01 / 1.001 = 10.
                    rainbowManager = new RainbowManager( colors, colorRange.getMin(),
                            colorRange.getMin() + ( colorRange.getMax() - colorRange.getMin() ) / 1.001 );
                }
                catch(Exception e)
                {
                    // If building the manager over the real range throws, a fixed range of -2 to
                    // -1 is used so coloring can still go ahead.
                    rainbowManager = new RainbowManager( colors, -2, -1 );
                }

                if(cancel.get())
                {
                    isovalueTriangles.clear();
                    isovalueZoneMap = new IsovalueZoneMap();
                    rainbowManager = null;
                    return;
                }

                // color the triangles and add them to zone map
                final ColorManager.ValuedColor[] valuedColors = rainbowManager.getValuedColors();

                System.out.println("Thread time - colors prepared: " + (System.currentTimeMillis() - timestamp) + " ms");

                System.out.println("Number of triangles: " + isovalueTriangles.size());

                // Each triangle gets its own color-to-points map. Corner points are filed under
                // their own value's color, and the inherited addPointToListFromSegment handles
                // each edge in between. Points are therefore gathered in the order corner 1, edge
                // 1–2, corner 2, edge 2–3, corner 3, edge 3–1.
                isovalueTriangles.stream().forEach(triangle ->
                {
                    HashMap<ColorManager.ValuedColor, List2<Point2D>> colorToPointMap = new HashMap<>();

                    addToMap( colorToPointMap, ( ColorManager.ValuedColor ) rainbowManager.getColorForValue( triangle.getValue1(), true ), triangle.getPoint1() );
                    addPointToListFromSegment( colorToPointMap, triangle.getPoint1(), triangle.getPoint2(),
                            triangle.getValue1(), triangle.getValue2(), valuedColors );
                    addToMap( colorToPointMap, ( ColorManager.ValuedColor ) rainbowManager.getColorForValue( triangle.getValue2(), true ), triangle.getPoint2() );
                    addPointToListFromSegment( colorToPointMap, triangle.getPoint2(), triangle.getPoint3(),
                            triangle.getValue2(), triangle.getValue3(), valuedColors );
                    addToMap( colorToPointMap, ( ColorManager.ValuedColor ) rainbowManager.getColorForValue( triangle.getValue3(), true ), triangle.getPoint3() );
                    addPointToListFromSegment( colorToPointMap, triangle.getPoint3(), triangle.getPoint1(),
                            triangle.getValue3(), triangle.getValue1(), valuedColors );

                    // Cancellation is also checked per triangle; on cancel the shared results are
                    // reset before this triangle's subzones are added.
                    if(cancelFlag.get())
                    {
                        synchronized(triangle)
                        {
                            isovalueTriangles.clear();
                            isovalueZoneMap = new IsovalueZoneMap();
                            rainbowManager = null;
                        }

                        return;
                    }

                    List2<IsovalueSubzone> subzones = new SmartList<>();

                    for(ColorManager.ValuedColor color : colorToPointMap.keySet())
                    {
                        List2<Point2D> list = colorToPointMap.get(color);

                        // A subzone polygon needs at least three points, so shorter color lists
                        // are logged and dropped.
                        if(list.size() >= 3)
                        {
                            Point2D[] points = new Point2D[list.size()];
                            list.toArray(points);

                            subzones.add( new IsovalueSubzone( color, points ) );
                        }
                        else
                        {
                            Common.getLogger().warn("An isovalue zone is added with only " + list.size() + " points");
                        }
                    }

                    synchronized(triangle)
                    {
                        subzones.forEach(subzone -> isovalueZoneMap.add(subzone));
                    }
                });

                System.out.println("Thread time - color triangles: " + (System.currentTimeMillis() - timestamp) + " ms");
            }
            catch(Exception exception)
            {
                Common.getLogger().warn(exception + " " + Tools.getStringifiedThrowableTrace(exception, 0, 8));
            }

            // This is reached after normal completion or a caught exception, but each cancel
            // return skips it, so a cancelled run leaves progress at its last value.
            completness.set(100);
        }
    }
}
